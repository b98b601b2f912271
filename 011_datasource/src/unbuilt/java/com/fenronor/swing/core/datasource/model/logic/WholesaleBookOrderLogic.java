/*
 * Booking-order logic that runs after the base adjustment. It sets each line's remaining quantity,
 * puts the order's remaining and finished totals on the order, and sums line cost and profit onto
 * it. The account balance it reports is just the unpaid amount.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.model.WholesaleBookOrder;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrderItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.ArrayList;
import java.util.List;

public class WholesaleBookOrderLogic extends BusinessLogic {

	public WholesaleBookOrderLogic(BasicOrder order) {
		super(order);		 
	}

	/**
	 * 计算订单总数，总已定数，每行的剩余
	 */
	protected void adjustOrderItems(List list){		
		super.adjustOrderItems(list);
		WholesaleBookOrder order = (WholesaleBookOrder) m_order;
		List itemsList = new ArrayList(m_order.getOrderItems());
		
		int orderFinisehd = 0;
		int unfinished = 0;
		for(int i=0;i<itemsList.size();i++){
			BusinessOrderItem item = (BusinessOrderItem) itemsList.get(i);			
			// IntegerField2 is the finished quantity; a null is stored back as 0 so later passes
			// see a number.
			Integer finished = item.getIntegerField2();
			if(finished == null){
				finished = new Integer(0);
				item.setIntegerField2(new Integer(0));
			}			
			// A line with nothing finished gets its full amount as remaining; a partly finished
			// line keeps its stored remaining. Example: amounts 10 and 5, finished 0 and 2, with
			// the second storing 3 remaining, give order remaining 13 and finished 2.
			if(finished.intValue() <= 0){
				// 尚未处理的行，剩余数量即为全部数量
				item.setIntegerField1(item.getAmount());
			}
			orderFinisehd += finished.intValue();
			unfinished +=  item.getIntegerField1().intValue();			
		}
		order.setIntegerField1(new Integer(unfinished));
		order.setIntegerField2(new Integer(orderFinisehd));
		
		double profit = 0.0;
		double cost = 0.0;
		for(int i=0;i<itemsList.size();i++){
			WholesaleBookOrderItem item = (WholesaleBookOrderItem) itemsList.get(i);
			item.calculateProfit();
			// A null cost skips both sums for that line, while a null profit skips only the
			// profit.
			try{
				cost += item.getDoubleField1().doubleValue();
				profit += item.getDoubleField2().doubleValue();
			}
			catch(NullPointerException ex){ }
		}
		order.setDoubleField1(new Double(cost));
		order.setDoubleField2(new Double(profit));
	}
	
	public Double getAccountBal(){		
		double prevBalance = 0;
		// A null unpaid amount reads as 0.
		if(m_order.getUnpaid() != null)
			prevBalance = m_order.getUnpaid().doubleValue();
		return new Double(prevBalance);	
	}
}
