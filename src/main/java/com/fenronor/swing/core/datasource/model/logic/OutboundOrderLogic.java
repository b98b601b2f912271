/*
 * Computes the partner balance for an outbound order as earlier unpaid minus this order's amount
 * plus this payment, with each null value counting as 0.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

public class OutboundOrderLogic extends BusinessLogic {
    public OutboundOrderLogic(BasicOrder order) {
        super(order);
    }
    
    public Double getAccountBal() {
        double beforeAmts = 0;

        if (m_order.getUnpaid() != null) {
            beforeAmts = m_order.getUnpaid().doubleValue();
        }

        double balance = beforeAmts;

        if (m_order.getAmount() != null) {
            balance -= m_order.getAmount().doubleValue(); //本次销售金额
        }

        if (m_order.getPaid() != null) {
            balance += m_order.getPaid().doubleValue(); //本次收款金额
        }

        // For unpaid 200, amount 80 and paid 50 the balance is 170.
        return new Double(balance);
    }
}
