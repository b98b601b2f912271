/*
 * Purchase order: a BusinessOrder subtype that adds only a serialization version.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

/**
 * 采购订单
 */
public class PurchaseOrder extends BusinessOrder
{
    private static final long serialVersionUID = 1L;

}
