/*
 * Retail order: a BusinessOrder subtype that overrides the database page size with 500.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

/**
 * 零售订单
 */
public class RetailOrder extends BusinessOrder
{
    private static final long serialVersionUID = 1L;
    protected int getDBPageSize()
    {
        return 500;
    }
}
