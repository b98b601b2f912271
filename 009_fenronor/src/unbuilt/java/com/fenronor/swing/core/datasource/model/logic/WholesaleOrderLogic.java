/*
 * Handles wholesale orders across load, line adjustment and save. After load it reloads partner
 * fee data and keeps the refreshed list of referred order numbers. On line adjustment it sums each
 * line's cost and profit into the order. On save it may supply one receipt as a related order.
 * That receipt is made only for a non-draft order with a positive paid amount and no receipts yet.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.model.WholesaleOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleRecieve;
import com.fenronor.swing.core.datasource.model.WholesaleRecieveItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;

import java.util.ArrayList;
import java.util.List;

public class WholesaleOrderLogic
    extends com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic {

    public WholesaleOrderLogic(com.fenronor.swing.core.datasource.reuse.
                               BasicOrder order) {
        super(order);
    }

    public void doAfterLoadOrder() {
        loadPartnerFee();

        // A null list leaves the previously stored old refer-number list in place.
        List list = m_order.getRefreshOrderList();
        if (null != list) {
            m_order.setOldReferNumList(list);
        }

        super.doAfterLoadOrder();
    }

    /**
     * After the base adjustment, each line computes its profit. DoubleField1 is summed as cost and
     * DoubleField2 as profit, and the totals go to the order's same fields. Example: lines with
     * cost 10 and 20 and profit 3 and 4 give the order 30 and 7.
     */
    protected void adjustOrderItems(List list) {
        WholesaleOrder order = (WholesaleOrder) m_order;
        super.adjustOrderItems(list);
        java.util.List itemsList = new ArrayList(m_order.getOrderItems());
        double profit = 0;
        double cost = 0;
        WholesaleOrderItem item;
        for (int i = 0; i < itemsList.size(); i++) {
            item = (WholesaleOrderItem) itemsList.get(i);
            item.calculateProfit();
            cost += item.getDoubleField1().doubleValue();
            profit += item.getDoubleField2().doubleValue();
        }

        order.setDoubleField1(new Double(cost));
        order.setDoubleField2(new Double(profit));
    }

    /**
     * Returns an empty list, never null, when no receipt is needed.
     */
    protected List createRelatedOrders() {
        List list = new ArrayList();
        BasicOrder border = createRelatedOrder();
        if (null != border) {
            list.add(border);
        }
        return list;
    }

    // a receipt for the paid part of a non-draft order without receipts
    private BasicOrder createRelatedOrder() {

        // Builds one receipt with a single line that pays this order, or returns null.
        WholesaleOrder order = (WholesaleOrder) m_order;
        java.util.List recieves = order.getRecieves();

        Double paid = order.getPaid();
        // A null, zero or negative paid amount or a draft status means no receipt; so does an
        // order that already has receipts.
        if (null == paid || !(paid.doubleValue() > 0) ||
            order.getStatusE().equals("draft")) {
            return null;
        }
        if (null != recieves && recieves.size() > 0) {
            return null;
        }

        // The receipt gets a new receipt number, today's date and the current user. It takes the
        // order's branch, partner and handler, and the order number as its reference.
        WholesaleRecieve receive = new WholesaleRecieve();
        receive.setOrderNumber(OrderNumberGenerator.getRecieveOrderNumber());
        receive.setBranchID(order.getBranchID());
        receive.setOrderDate(new java.util.Date());
        receive.setCreator(DataSourceFactory.getCurrentUser().getUserName());
        receive.setPartnerName(order.getPartnerName());
        receive.setPartnerID(order.getPartnerID());
        receive.setReferOrderNumber(order.getOrderNumber());
        receive.setHandlePerson(order.getHandlePerson());

        double prevBalance = 0;
        double amount = 0;
        if (null != order.getAmount()) {
            amount = order.getAmount().doubleValue();
        }
        prevBalance = amount;
        if (null != order.getUnpaid()) {
            // The receipt's previous balance includes this order's amount; for example unpaid 100
            // plus amount 50 gives 150; a null unpaid gives this order's amount alone.
            prevBalance = order.getUnpaid().doubleValue() + amount;
        }
        receive.setUnpaid(new Double(prevBalance));

        // The single line refers to this order: its amount and unpaid are the order amount, its
        // earlier paid is 0, and this payment is the order's paid amount. Example: amount 50 and
        // paid 30 give a line owing 50, 0 paid before, 30 paid now.
        WholesaleRecieveItem item = new WholesaleRecieveItem();
        item.setReferOrderDate(order.getOrderDate());
        item.setReferOrderNum(order.getOrderNumber());
        item.setAmount(order.getAmount());
        item.setPaid(new Double(0));
        item.setUnpaid(order.getAmount());
        item.setPayment(paid);

        java.util.List itemList = new ArrayList();
        itemList.add(item);

        receive.needCallBeforeSave(itemList);

        return receive;
    }

}
