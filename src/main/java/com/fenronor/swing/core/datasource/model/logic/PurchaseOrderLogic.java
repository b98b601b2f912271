/*
 * Purchase order logic that loads partner fees after loading and totals the finished and
 * unfinished quantities of all lines onto the order after adjusting items. It reports the earlier
 * unpaid amount as the balance.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderLogic extends BusinessLogic {
    public PurchaseOrderLogic(BasicOrder order) {
        super(order);
    }
    
    public void doAfterLoadOrder() {
        loadPartnerFee();
    }
    
    // 以 IntegerField2 作为已完成数量，以 IntegerField1 作为未完成数量，并汇总到订单上
    protected void adjustOrderItems(List orderItems) {
		super.adjustOrderItems(orderItems);

		// Iterates a copy of every order line, not just the argument list.
		List tempList = new ArrayList(m_order.getOrderItems());
		int integerField1 = 0;
		int integerField2 = 0;
		
		for (int i = 0; i < tempList.size(); i++) {
			BusinessOrderItem item = (BusinessOrderItem)tempList.get(i);

			Integer finished = item.getIntegerField2();
			if (finished == null) {
				finished = new Integer(0);
				item.setIntegerField2(new Integer(0));
			}
			// A line with nothing finished gets its whole amount as unfinished; other lines keep
			// their stored unfinished value.
			if (finished.intValue() <= 0) {//当已完成数量为零时
				item.setIntegerField1(item.getAmount());
			}
			integerField1 += finished.intValue();
			integerField2 += item.getIntegerField1().intValue();
		}
		// Lines (finished 0, amount 5) and (finished 3, unfinished 2) give order IntegerField1 7
		// and IntegerField2 3.
		BusinessOrder order = (BusinessOrder)m_order;
		order.setIntegerField1(new Integer(integerField2));
		order.setIntegerField2(new Integer(integerField1));
	}
    
    public Double getAccountBal() {
    	//余额即此前欠款
        double beforeAmts = 0;

        if (m_order.getUnpaid() != null) {
            beforeAmts = m_order.getUnpaid().doubleValue();
        }

        double balance = beforeAmts;
        
        return new Double(balance);
    }
}
