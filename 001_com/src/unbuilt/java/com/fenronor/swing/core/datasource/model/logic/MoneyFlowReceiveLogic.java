/*
 * Fills the print map from CashflowLogic with the money-flow receipt's partner name and its
 * customer, printing a missing customer as an empty string.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.model.MoneyFlowRecieve;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.CashflowLogic;

import java.util.Map;

public class MoneyFlowReceiveLogic extends CashflowLogic {

    public MoneyFlowReceiveLogic(BasicOrder order){
        super(order);
    }
	public Map getOrderPrintInfo(){
		Map map =super.getOrderPrintInfo();
		MoneyFlowRecieve payment =(MoneyFlowRecieve)m_order;
		// Only the customer gets the empty-string default; a null partner name goes into the map
		// as null.
		map.put("PARTNER",payment.getPartnerName());
		map.put("OTHER_PARTNER",null ==payment.getCustomer()?"":payment.getCustomer());
		return map;
	}
}
