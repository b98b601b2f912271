/*
 * Logic for an outbound branch transfer order. Loading collects the BranchMoveMsg rows with status
 * 有效 whose outOrderNumber is this order's number. Before the first save the partner name is
 * treated as a unit name, and its code becomes the target branch and the partner ID. Printing adds
 * the partner and the branch's unit name.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.BranchMoveOut;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.List;
import java.util.Map;

public class BranchMoveOutOrderLogic extends BusinessLogic {
	public BranchMoveOutOrderLogic(BasicOrder order) {
		super(order);
	}
	
	public void doAfterLoadOrder() {
		super.doAfterLoadOrder();
		BranchMoveOut corder = (BranchMoveOut)m_order;

        String where = "from BranchMoveMsg where outOrderNumber='";
        // 单引号加倍转义，防止拼接进查询语句
        where += String.valueOf(m_order.getOrderNumber()).replace("'", "''");
        where += "' AND status='";
        where += "有效";
        where += "'";
        List usedOrders = m_dataSource.universalQuery(where, null);
        if(usedOrders!=null){
            corder.setOrderMsgList(usedOrders);
        }
	}
	
	//判断是否调用表体方法和是否有空行
	public boolean needCallBeforeSave(List itemsIn){
		// Only unsaved orders are converted, so a saved order keeps the codes it was stored with.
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
		// BRANCH_ID holds the unit name looked up from the branch code, not the code itself.
		printInfo.put("BRANCH_ID", UnitInfoUtil.getUnitNameByCode(m_order.getBranchID()));
		return printInfo;
	}
}
