/*
 * Header for a cash flow order: a new instance starts in normal status, holds the partner's
 * previous balance, and totals its items by summing their payments.
 */
package com.fenronor.swing.core.datasource.reuse;

import java.util.List;

public class CashFlowOrder extends BasicOrder
{

    private static final long serialVersionUID = 1L;

    public CashFlowOrder()
    {
        setStatusE("normal");

    }

    public void setAccountBal(Double d)
    {
    }

    /**
     * 上次结余: the partner's balance before this order.
     */
    private Double prevBalance = null;

    public Double getPrevBalance()
    {
        return prevBalance;
    }

    public void setPrevBalance(Double prevBalance)
    {
        this.prevBalance = prevBalance;
    }

    /**
     * Every element must be a CashFlowOrderItem or the cast throws; null and zero payments are
     * skipped and an empty list gives 0.0. E.g. payments 100, null and 50 total 150.0.
     */
    public Double computeOrderTotalAmount(List items)
    {

        double total = 0.0;

        for (int i = 0; i < items.size(); i++)
        {

            CashFlowOrderItem item = (CashFlowOrderItem)items.get(i);
            Double payment = item.getPayment();

            if (payment == null || 0.0 == payment.doubleValue()) continue;

            total += payment.doubleValue();

        }

        return new Double(total);

    }

}
