/*
 * A plain holder whose four fields all start null and change only through its setters; the three
 * amounts are boxed Doubles, so a supplier without a computed amount keeps null rather than 0.0.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;

/**
 * 供货商往来汇总视图: per supplier, the business amount, returned amount and balance
 * recomputed from the orders; headquarters copies them onto ProductSupplier.
 */
public class ProductSupplierView extends BasicPersistObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * The only non-amount field, so it alone tells which supplier the amounts belong to.
	 */
	private String clientName = null;
	private Double businessAmountReal = null;
	private Double returnAmountReal = null;
	private Double balReal = null;

	public String getClientName()
	{
		return clientName;
	}

	public void setClientName(String clientName)
	{
		this.clientName = clientName;
	}

	public Double getBusinessAmountReal()
	{
		return businessAmountReal;
	}

	public void setBusinessAmountReal(Double businessAmountReal)
	{
		this.businessAmountReal = businessAmountReal;
	}

	public Double getReturnAmountReal()
	{
		return returnAmountReal;
	}

	public void setReturnAmountReal(Double returnAmountReal)
	{
		this.returnAmountReal = returnAmountReal;
	}

	public Double getBalReal()
	{
		return balReal;
	}

	public void setBalReal(Double balReal)
	{
		this.balReal = balReal;
	}
}
