/*
 * Wholesale return order: a BusinessOrder with its return business type set on construction that
 * always requests a pay-info refresh.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

public  class WholesaleOrderReturn extends BusinessOrder
{
	static final private long serialVersionUID = 1L;
	public WholesaleOrderReturn()
    {
		super();
        setBusinessType("批发退货单");
	}

	public boolean needRefreshPayInfo(){
	    return true;
    }

}
