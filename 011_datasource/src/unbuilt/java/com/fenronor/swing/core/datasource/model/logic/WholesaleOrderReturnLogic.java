/*
 * Return-order logic that totals line cost and profit onto the order after the base adjustment. It
 * reports a balance equal to unpaid minus the return amount plus paid.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.model.WholesaleOrderReturn;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturnItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.ArrayList;
import java.util.List;

public class WholesaleOrderReturnLogic extends BusinessLogic {
	 
	public WholesaleOrderReturnLogic(BasicOrder order) {
		super(order);		 
	}
 
	protected void adjustOrderItems(List list){	
		WholesaleOrderReturn order = (WholesaleOrderReturn) m_order;			
		super.adjustOrderItems(list);
		
		List itemsList = new ArrayList(m_order.getOrderItems());
		double profit = 0.0;
		double cost = 0.0;
		for(int i=0;i<itemsList.size();i++){
			WholesaleOrderReturnItem item = (WholesaleOrderReturnItem) itemsList.get(i);
			item.calculateProfit();
			// Every line must carry a non-null cost and profit after calculateProfit.
			cost += item.getDoubleField1().doubleValue();
			profit += item.getDoubleField2().doubleValue();
		}
		order.setDoubleField1(new Double(cost));
		order.setDoubleField2(new Double(profit));		
	}
	
	public Double getAccountBal(){
		// Each null part counts as zero. Example: unpaid 500, amount 120 and paid 20 give 500 -
		// 120 + 20 = 400.
		double prevBalance = 0.0;
		if(m_order.getUnpaid() != null){
			prevBalance += m_order.getUnpaid().doubleValue();
		}
		
		double bal = prevBalance;
		if(m_order.getAmount() != null)
			bal -= m_order.getAmount().doubleValue();
		if(m_order.getPaid() != null)
			bal += m_order.getPaid().doubleValue();
		return new Double(bal);	
	}
}
