/*
 * Fills the print map from CashflowLogic with the money-flow payment's partner name and its
 * supplier, printing a missing supplier as an empty string.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.model.MoneyFlowPayment;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.CashflowLogic;

import java.util.Map;

public class MoneyFlowPaymentLogic extends CashflowLogic {
	public MoneyFlowPaymentLogic(BasicOrder order){
		super(order);
	}
	
	public Map getOrderPrintInfo(){
		Map map =super.getOrderPrintInfo();
		MoneyFlowPayment payment =(MoneyFlowPayment)m_order;
		// Only the supplier gets the empty-string default; a null partner name goes into the map
		// as null.
		map.put("PARTNER",payment.getPartnerName());
		map.put("OTHER_PARTNER",null ==payment.getSupplier()?"":payment.getSupplier());
		return map;
	}

}
