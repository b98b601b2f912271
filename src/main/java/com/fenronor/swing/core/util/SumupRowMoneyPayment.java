/*
 * Registers the inherited payment property as a Double sum with a MoneyFlowPaymentItem default
 * base, only when getChildClassPrivate(false) returns null.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.core.datasource.model.MoneyFlowPaymentItem;

public class SumupRowMoneyPayment extends SumupRowMoney {
	
	private static final long serialVersionUID = 1L;
	
	
	public SumupRowMoneyPayment() {
		ClassOwnData p = getChildClassPrivate(false); //true then create else nothing
		if (p == null) {
			p = getChildClassPrivate(true);
			p.m_defaultBase = new MoneyFlowPaymentItem();
			p.sumPropMap.put("payment", Double.class);
		}
	}
	
}
