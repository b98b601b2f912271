/*
 * Logic for InboundOrder that can produce a payment order for an inbound order with money already
 * paid. createRelatedOrders returns a list holding either that InboundPayment or nothing, built
 * from the order's number, partner, branch and amounts. Loading fetches partner fees and copies
 * the refreshed reference list into the old one.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.model.InboundPayment;
import com.fenronor.swing.core.datasource.model.InboundPaymentItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InboundOrderLogic extends BusinessLogic {
    public InboundOrderLogic(BasicOrder order) {
        super(order);
    }

    public void doAfterLoadOrder() {
        loadPartnerFee();
		List orderList = m_order.getRefreshOrderList();
		// A null list leaves the old reference list as it was.
		if (orderList != null) {
			m_order.setOldReferNumList(orderList);
		}
    }

    protected List createRelatedOrders() {
        List orders = new ArrayList();

        BasicOrder order = createRelatedOrder();

        if (order != null) {
            orders.add(order);
        }

        return orders;
    }

    private BasicOrder createRelatedOrder() {
        InboundOrder inboundOrder = (InboundOrder) m_order;
        List recievedList = inboundOrder.getRecieves();
        Double paid = inboundOrder.getPaid();

        // A payment is built only when paid is above zero, the status is not "draft" and no
        // receives are attached; paid is checked first, so a null paid yields null without reading
        // the rest.
        if ((paid != null) && (paid.doubleValue() > 0) &&
                !inboundOrder.getStatusE().equals("draft") &&
                ((recievedList == null) || (recievedList.size() == 0))) {
            InboundPayment inboundPayment = new InboundPayment();
            inboundPayment.setOrderNumber(OrderNumberGenerator.getPaymentOrderNumber());
            inboundPayment.setBranchID(inboundOrder.getBranchID());
            inboundPayment.setOrderDate(new Date());
            // The creator is the current user's name, and the date is the moment the payment is
            // built, not the order date.
            inboundPayment.setCreator(DataSourceFactory.getCurrentUser().getUserName());

            inboundPayment.setPartnerName(inboundOrder.getPartnerName());
            inboundPayment.setHandlePerson(inboundOrder.getHandlePerson());
            inboundPayment.setReferOrderNumber(inboundOrder.getOrderNumber());

            double unpaid = 0;

            double amount = 0;

            // A null amount counts as 0.
            if (inboundOrder.getAmount() != null) {
                amount = inboundOrder.getAmount().doubleValue();
            }

            unpaid = amount;

            if (inboundOrder.getUnpaid() != null) {
                // The payment's unpaid is the earlier debt plus this order's amount, e.g. 100 + 50
                // = 150. If getUnpaid() is null, unpaid is this order's amount alone.
                unpaid = inboundOrder.getUnpaid().doubleValue() + amount;
            }

            inboundPayment.setUnpaid(new Double(unpaid));

            // For amount 50 and paid 30 the single line carries amount 50, paid 0, unpaid 50 and
            // payment 30, so the whole order amount is still open on the line.
            InboundPaymentItem orderItem = new InboundPaymentItem();
            orderItem.setReferOrderDate(inboundOrder.getOrderDate());
            orderItem.setReferOrderNum(inboundOrder.getOrderNumber());
            orderItem.setPartnerName(inboundOrder.getPartnerName());
            orderItem.setAmount(inboundOrder.getAmount());
            orderItem.setPaid(new Double(0));
            orderItem.setUnpaid(inboundOrder.getAmount());
            orderItem.setPayment(paid);

            List orderItems = new ArrayList();
            orderItems.add(orderItem);
            
            // The payment receives its line through needCallBeforeSave here, before the caller
            // sees it.
            inboundPayment.needCallBeforeSave(orderItems);
            return inboundPayment;
        }

        return null;
    }
}
