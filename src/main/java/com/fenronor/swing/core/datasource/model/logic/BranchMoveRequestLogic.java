/*
 * Order logic that, before the first save, converts the partner name to a unit code used as target
 * branch and partner ID, and adds the partner and the branch unit name to print data.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.List;
import java.util.Map;

public class BranchMoveRequestLogic extends BusinessLogic {
	public BranchMoveRequestLogic(BasicOrder order) {
		super(order);
	}
	
	//判断是否调用表体方法和是否有空行
	public boolean needCallBeforeSave(List itemsIn){
		// A null database ID means the order is unsaved; saved orders go straight to the inherited
		// check.
		if(m_order.getDatabaseID() == null){
			String realName = m_order.getPartnerName();
			String unitCode = UnitInfoUtil.getUnitCodeByName(realName);
			
			m_order.setTargetBranch(unitCode);
			
			//以下两个属性是为了在顶部显示调拨目的机构所以做了下临时转换
			m_order.setPartnerName(realName);
			m_order.setPartnerID(unitCode);
		}
		
		return super.needCallBeforeSave(itemsIn);
	}

	@Override
	public Map getOrderPrintInfo() {
		Map	printInfo = super.getOrderPrintInfo();
		printInfo.put("PARTNER", m_order.getPartnerName());
		printInfo.put("BRANCH_ID", UnitInfoUtil.getUnitNameByCode(m_order.getBranchID()));
		return printInfo;
	}
}
