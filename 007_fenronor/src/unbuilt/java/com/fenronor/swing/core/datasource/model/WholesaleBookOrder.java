/*
 * Sales booking order: a BusinessOrder whose constructor fixes its business type and starts it in
 * normal status.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

/**
 * 销售定单
 */
@SuppressWarnings("serial")
public class WholesaleBookOrder extends BusinessOrder  {
	
	private static final long serialVersionUID = 1L;
	
	public WholesaleBookOrder()
	{
		super();
		// Set after super() so these values replace any defaults set by the parent constructors.
		setBusinessType(BasicOrder.WHOLESALE_BOOK_ORDER);
		
		setStatusE(BasicOrder.ORDER_NORMAL_STATUS_E);
		
		
	}
	
	public boolean needRefreshPayInfo()
	{
		return true;
	}
}
