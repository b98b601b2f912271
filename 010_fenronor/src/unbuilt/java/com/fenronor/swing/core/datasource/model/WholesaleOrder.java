/*
 * Wholesale sale order: a BusinessOrder with its business type set on construction that always
 * requests a pay-info refresh.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

public  class WholesaleOrder extends BusinessOrder
{
    static final private long serialVersionUID = 1L;
    public WholesaleOrder()
    {
        super();
        setBusinessType("批发单");
    }

    public boolean needRefreshPayInfo(){
        return true;
    }

}
