/*
 * Retail booking order: a BusinessOrder subtype that adds only a serialization version.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

/**
 * 零售预订单
 */
public class RetailBookOrder extends BusinessOrder
{
    private static final long serialVersionUID = 1L;

}
