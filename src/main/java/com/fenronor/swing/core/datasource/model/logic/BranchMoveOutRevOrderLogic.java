/*
 * Order logic that changes no inherited save behaviour; it only adds to the print data the partner
 * name and the unit name looked up from the order's branch code.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.Map;

/**
 * 调拨出库红单不需要做任何保存
 */
public class BranchMoveOutRevOrderLogic extends BusinessLogic {
    public BranchMoveOutRevOrderLogic(BasicOrder order) {
    	super(order);
	}
    
	@Override
	public Map getOrderPrintInfo() {
		Map	printInfo = super.getOrderPrintInfo();
		printInfo.put("PARTNER", m_order.getPartnerName());
		printInfo.put("BRANCH_ID", UnitInfoUtil.getUnitNameByCode(m_order.getBranchID()));
		return printInfo;
	}
}
