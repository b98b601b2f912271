package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;

/**
 * 待处理的调出单视图: the numbers of branch move-out orders that headquarters has still to process.
 */
public class BranchMoveOutOrderChecker extends BasicPersistObject
{
	private static final long serialVersionUID = 1L;

	private String orderNumber = null;

	public String getOrderNumber()
	{
		return orderNumber;
	}

	/**
	 * The number is stored as given, without trimming or checks.
	 */
	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}
}
