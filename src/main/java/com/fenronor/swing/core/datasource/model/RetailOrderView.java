/*
 * Retail order view that returns no status for summary and group-by rows, so only ordinary order
 * rows report one from BusinessOrder.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

/**
 * <p>Title: 零售订单视图</p>
 */
public class RetailOrderView extends BusinessOrder
{
    private static final long serialVersionUID = 1L;

    public String getStatus()
    {
        if (!this.isSumupRow() && !this.isGroupByRow())
        {
            return super.getStatus();
        }
        else
        {
            return null;
        }
    }
}
