/*
 * A plain holder whose six fields all start null and change only through its setters; the three
 * amounts are boxed Doubles, so a missing value stays null rather than 0.0.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;

/**
 * 需要重算成本利润的单据明细视图: per order item (class name, order number and product), the
 * average buying price, cost and profit recomputed for it.
 */
public class NeedCalOrderItemChecker extends BasicPersistObject
{
	private static final long serialVersionUID = 1L;

	private String className = null;
	private String orderNumber = null;
	/**
	 * With className and orderNumber this picks the item row; productID adds the product within
	 * that order.
	 */
	private String productID = null;
	private Double avgBuying = null;
	private Double cost = null;
	private Double profit = null;

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	public String getOrderNumber()
	{
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}

	public String getProductID()
	{
		return productID;
	}

	public void setProductID(String productID)
	{
		this.productID = productID;
	}

	public Double getAvgBuying()
	{
		return avgBuying;
	}

	public void setAvgBuying(Double avgBuying)
	{
		this.avgBuying = avgBuying;
	}

	public Double getCost()
	{
		return cost;
	}

	public void setCost(Double cost)
	{
		this.cost = cost;
	}

	public Double getProfit()
	{
		return profit;
	}

	public void setProfit(Double profit)
	{
		this.profit = profit;
	}
}
