/*
 * A plain holder whose four fields all start null and change only through its setters; cost and
 * profit are boxed Doubles, so a row without a value keeps null rather than 0.0.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;

/**
 * 需要重算成本利润的单据视图: per order (class name and order number), the cost and profit
 * recomputed from its items.
 */
public class NeedCalOrderChecker extends BasicPersistObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Together with orderNumber this names the order the row belongs to.
	 */
	private String className = null;
	private String orderNumber = null;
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
