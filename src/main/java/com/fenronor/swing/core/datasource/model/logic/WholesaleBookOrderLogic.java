/*
 * Derives quantity and money totals for wholesale booking orders after the base line adjustment.
 * Each line's unfinished and finished quantities are filled in and totalled on the order, then
 * line cost and profit are summed into the order. getAccountBal reports the order's unpaid amount,
 * or 0 when it is null.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.model.WholesaleBookOrder;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrderItem;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.ArrayList;
import java.util.List;

public class WholesaleBookOrderLogic
    extends com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic {

    // constructor
    public WholesaleBookOrderLogic(com.fenronor.swing.core.datasource.reuse.
                                   BasicOrder order) {
        super(order);
    }

    protected void adjustOrderItems(List list) {
        super.adjustOrderItems(list);

        WholesaleBookOrder order = (WholesaleBookOrder) m_order;
        java.util.List itemsList = new ArrayList(m_order.getOrderItems());
        WholesaleBookOrderItem item;

        // unfinished quantity is the full amount until something is finished
        int totalUnfinished = 0, totalFinished = 0;
        // IntegerField2 is read as finished and IntegerField1 as unfinished. A null finished
        // becomes 0, and any line with 0 or less finished gets its unfinished set to its amount.
        // Example: amount 10 finished 0, plus amount 5 finished 2 with unfinished 3, gives totals
        // of 13 unfinished and 2 finished.
        for (int i = 0; i < itemsList.size(); i++) {
            BusinessOrderItem orderItem = (BusinessOrderItem) itemsList.get(i);
            Integer finished = orderItem.getIntegerField2();
            if (null == finished) {
                finished = new Integer(0);
                orderItem.setIntegerField2(new Integer(0));
            }
            if (finished.intValue() <= 0) {
                orderItem.setIntegerField1(orderItem.getAmount());
            }
            totalFinished += finished.intValue();
            totalUnfinished += orderItem.getIntegerField1().intValue();
        }

        order.setIntegerField1(new Integer(totalUnfinished));
        order.setIntegerField2(new Integer(totalFinished));

        double profit = 0;
        double cost = 0;

        // A line whose cost or profit is null throws NullPointerException, which is caught so the
        // line adds nothing further. If only profit is null, its cost has already been added.
        for (int i = 0; i < itemsList.size(); i++) {
            item = (WholesaleBookOrderItem) itemsList.get(i);

            item.calculateProfit();

            try {
                cost += item.getDoubleField1().doubleValue();
                profit += item.getDoubleField2().doubleValue();
            }
            catch (NullPointerException ex) {
            }
        }
        order.setDoubleField1(new Double(cost));
        order.setDoubleField2(new Double(profit));

    }

    /**
     * Unlike the return logic, amount and paid are not applied; the balance is the unpaid value
     * alone.
     */
    public Double getAccountBal() {
        double prevBalance = 0;
        if (null != m_order.getUnpaid()) {
            prevBalance = m_order.getUnpaid().doubleValue();
        }

        return new Double(prevBalance);
    }

}
