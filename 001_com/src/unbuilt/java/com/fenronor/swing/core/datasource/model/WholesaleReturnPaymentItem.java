/*
 * Declares its own payment item type, with every field and behaviour inherited from
 * CashFlowOrderItem.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;

public class WholesaleReturnPaymentItem extends CashFlowOrderItem {

    private static final long serialVersionUID = 1L;

}
