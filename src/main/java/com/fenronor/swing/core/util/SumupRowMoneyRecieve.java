/*
 * Registers the inherited payment property as a Double sum with a MoneyFlowRecieveItem default
 * base, only when getChildClassPrivate(false) returns null.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.core.datasource.model.MoneyFlowRecieveItem;

public class SumupRowMoneyRecieve extends SumupRowMoney { 
	
	private static final long serialVersionUID = 1L;
	
	public SumupRowMoneyRecieve() {
		ClassOwnData p = getChildClassPrivate(false); // true then create else nothing
		if (p == null) {
			p = getChildClassPrivate(true);
			p.m_defaultBase = new MoneyFlowRecieveItem();
			p.sumPropMap.put("payment", Double.class);
		}
	}
}
