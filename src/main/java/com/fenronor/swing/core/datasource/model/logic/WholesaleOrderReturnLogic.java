/*
 * Handles wholesale return orders. Line adjustment sums each line's cost and profit into the
 * order's DoubleField1 and DoubleField2. getAccountBal derives a balance from the order's unpaid,
 * amount and paid values.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.model.WholesaleOrderReturn;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturnItem;

import java.util.ArrayList;
import java.util.List;

public class WholesaleOrderReturnLogic
    extends com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic {

    // constructor
    public WholesaleOrderReturnLogic(com.fenronor.swing.core.datasource.reuse.
                                     BasicOrder order) {
        super(order);
    }

    protected void adjustOrderItems(List list) {

        WholesaleOrderReturn order = (WholesaleOrderReturn) m_order;
        super.adjustOrderItems(list);
        java.util.List itemsList = new ArrayList(m_order.getOrderItems());
        double profit = 0;
        double cost = 0;
        WholesaleOrderReturnItem item;
        for (int i = 0; i < itemsList.size(); i++) {
            item = (WholesaleOrderReturnItem) itemsList.get(i);
            item.calculateProfit();
            cost += item.getDoubleField1().doubleValue();
            profit += item.getDoubleField2().doubleValue();
        }

        order.setDoubleField1(new Double(cost));
        order.setDoubleField2(new Double(profit));
    }

    /**
     * The balance is unpaid minus the return amount plus paid, with each null treated as 0.
     * Example: unpaid 100, amount 30 and paid 10 give 80.
     */
    public Double getAccountBal() {
        double prevBalance = 0;
        if (null != m_order.getUnpaid()) {
            prevBalance = m_order.getUnpaid().doubleValue();
        }

        double bal = prevBalance;

        if (null != m_order.getAmount()) {
            bal -= m_order.getAmount().doubleValue();
        }

        if (null != m_order.getPaid()) {
            bal += m_order.getPaid().doubleValue();
        }

        return new Double(bal);
    }

}
