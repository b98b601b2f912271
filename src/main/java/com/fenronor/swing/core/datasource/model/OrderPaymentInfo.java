package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;

/**
 * 单据付款视图: the amount really paid for one order (class name and order number), which
 * makeDataConsistent copies onto the order's paid field.
 */
public class OrderPaymentInfo extends BasicPersistObject
{
	private static final long serialVersionUID = 1L;

	private String className = null;
	private String orderNumber = null;
	/**
	 * Boxed, so null stays distinct from a real zero payment. This class applies no default.
	 */
	private Double paidReal = null;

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

	public Double getPaidReal()
	{
		return paidReal;
	}

	public void setPaidReal(Double paidReal)
	{
		this.paidReal = paidReal;
	}
}
