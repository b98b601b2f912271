/*
 * Logic for an inbound branch transfer order that keeps BranchMoveMsg rows linking it to its
 * outbound order. Loading fetches the messages with status 有效 whose inOrderNumber matches this
 * order into the order's message list. The first save creates a new message pairing the two
 * orders, and a save with status "trashing" marks the loaded messages 作废. Both message steps run
 * before the inherited save.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.impl.helper.AbstractHelper;
import com.fenronor.swing.core.datasource.model.BranchMoveIn;
import com.fenronor.swing.core.datasource.model.BranchMoveMsg;
import com.fenronor.swing.core.datasource.reuse.BaseMsg;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class BranchMoveInOrderLogic extends BusinessLogic {
	public BranchMoveInOrderLogic(BasicOrder order) {
		super(order);
	}

	public void doAfterLoadOrder() {
		super.doAfterLoadOrder();
		BranchMoveIn corder = (BranchMoveIn)m_order;

        // With order number A'1 the query ends in inOrderNumber='A''1' AND status='有效'; a null
        // number becomes the text "null".
        String where = "from BranchMoveMsg where inOrderNumber='";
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
	
	protected boolean shouldRemoveZeroLine(){
		return false;
	}
	
	public void doSaveOrder(Session session) throws RuntimeException {
		// A null database ID marks an order that was never saved, so the message is created only
		// on the first save.
		if(m_order.getDatabaseID()==null){
			//第一次保存调拨入库单
			BranchMoveIn order = (BranchMoveIn) m_order;
			BranchMoveMsg data = new BranchMoveMsg();
			
            data.setMessageID(OrderNumberGenerator.getUniqueID());
            data.setOutOrderDate(order.getOutOrderDate());
            // The out order number comes from the order's reference number, and the target branch
            // from the branch the goods came from.
            data.setOutOrderNumber(order.getReferOrderNumber());
            
            data.setInOrderDate(order.getOrderDate());
            data.setInOrderNumber(order.getOrderNumber());
            
            data.setStaff(order.getCreator());
            
            data.setBranchID(order.getBranchID());
            data.setTargetBranch(order.getFrmBranchID());
            
            session.saveOrUpdate(data);

            AbstractHelper.saveRecordChange(data, false, session);
		}
        // Status is compared ignoring case; only messages loaded by doAfterLoadOrder are voided,
        // not one created earlier in this same call.
        if (m_order.getStatusE().equalsIgnoreCase("trashing")) {
        	BranchMoveIn order = (BranchMoveIn)m_order;
        	List myOlderCheckList = order.getOrderMsgList();
        	if(myOlderCheckList != null) {
        		for (int i = 0; i < myOlderCheckList.size(); i++) {
        			BaseMsg msg = (BaseMsg)myOlderCheckList.get(i);
        			msg.setStatus("作废");
        			session.saveOrUpdate(msg);
        			AbstractHelper.saveRecordChange(msg, true, session);
        		}
        	}
        }
		super.doSaveOrder(session);
	}

	@Override
	public Map getOrderPrintInfo() {
		Map	printInfo = super.getOrderPrintInfo();
		printInfo.put("PARTNER", m_order.getPartnerName());
		printInfo.put("BRANCH_ID", UnitInfoUtil.getUnitNameByCode(m_order.getBranchID()));
		return printInfo;
	}
}
