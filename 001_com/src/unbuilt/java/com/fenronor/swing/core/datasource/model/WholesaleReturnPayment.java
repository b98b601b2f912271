/*
 * Declares its own payment order type, with every field and behaviour inherited from
 * CashFlowOrder.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

public class WholesaleReturnPayment extends CashFlowOrder {

    private static final long serialVersionUID = 1L;

}
