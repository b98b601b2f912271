/*
 * Holds one summed payment amount and its percent share for a payment report row. The constructor
 * fills the inherited per-class configuration only when none exists, with a PaymentRecord as
 * default base and paymentShowAmount registered as the one Double property to sum.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.core.datasource.model.PaymentRecord;

@SuppressWarnings("unchecked")
public class SumupRowPayment extends Sumupable {

    private static final long serialVersionUID = 1L;

    public SumupRowPayment() {
        ClassOwnData data = getChildClassPrivate(false);
        if (data == null) {
            data = getChildClassPrivate(true);

            // The percent field is not registered, so it only changes through its setter.
            data.m_defaultBase = new PaymentRecord();
            data.sumPropMap.put("paymentShowAmount", Double.class);

        }
    }

    private Double paymentShowAmount = null;
    private Double paymentShowAmountPercent = null;

    public Double getPaymentShowAmount() {
        return paymentShowAmount;
    }

    public void setPaymentShowAmount(Double paymentShowAmount) {
        this.paymentShowAmount = paymentShowAmount;
    }

    public Double getPaymentShowAmountPercent() {
        return paymentShowAmountPercent;
    }

    public void setPaymentShowAmountPercent(Double paymentShowAmountPercent) {
        this.paymentShowAmountPercent = paymentShowAmountPercent;
    }
}
