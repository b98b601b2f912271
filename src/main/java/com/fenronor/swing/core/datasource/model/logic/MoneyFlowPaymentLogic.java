/*
 * Adds the payment's partner name under the PARTNER key to the print map returned by the base
 * cashflow logic, then returns that same map.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.model.MoneyFlowPayment;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.CashflowLogic;

import java.util.Map;

public class MoneyFlowPaymentLogic extends CashflowLogic{

	public MoneyFlowPaymentLogic(BasicOrder order) {
		super(order);
	}
	
	public Map getOrderPrintInfo(){
		Map map = super.getOrderPrintInfo();
		// Throws ClassCastException unless m_order is a MoneyFlowPayment.
		MoneyFlowPayment payment = (MoneyFlowPayment)m_order;
		map.put("PARTNER", payment.getPartnerName());
		return map;
	}
	
}
