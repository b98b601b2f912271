/*
 * Save logic for BackModifyOrder that snapshots the items to log during adjustOrderItems and
 * writes their product change records inside doSaveOrder. adjustOrderItems must run first, because
 * doSaveOrder reads the snapshot. doSaveOrder writes reversed records when the status is
 * "trashing" and normal ones otherwise, and skips the records when the snapshot is null or empty.
 * It then runs the inherited save and clears the snapshot, so a later save writes no records until
 * items are adjusted again.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.model.BackModifyOrder;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

public class BackModifyOrderLogic extends BusinessLogic {
    public BackModifyOrderLogic(BasicOrder order) {
        super(order);
    }
    
    protected void adjustOrderItems(List itemsIn) {
		super.adjustOrderItems(itemsIn);
		if (itemsIn == null || itemsIn.isEmpty()) return;
		
		BackModifyOrder bom = (BackModifyOrder)m_order;
		
		//使用新数组保存需要生成变更记录的对象
		List myList = new ArrayList(bom.getSomeOrderItems());
		bom.setGenerateRecord(myList);
	}
    
    public void doSaveOrder(Session session) throws RuntimeException {
    	BackModifyOrder bom = (BackModifyOrder)m_order;
		List myList = bom.getGenerateRecord();
		if (myList == null || myList.isEmpty()) {
			//这里正常逻辑是不会执行到的
		}else if("trashing".equals(m_order.getStatusE())) {
			saveRecord(session, true, myList);
		}else {
			saveRecord(session, false, myList);
		}
    	super.doSaveOrder(session);
    	bom.setGenerateRecord(null);
    }
    
    private void saveRecord(Session session, boolean reverse, List datas) {
		for (int i = 0; i < datas.size(); i++) {
			BusinessOrderItem item = (BusinessOrderItem)datas.get(i);
			List oldDetail = item.getProductChangeRecord(reverse);
			// The reset happens only for non-reversed saves, and only after this item's change
			// records have been fetched.
			if (!reverse) { //生效动作的出入库只记录一次
				item.resetOriginalAmount();
			}
			if(oldDetail!=null&&oldDetail.size()>0){
				//写入变更日志
				for (int k =0; k < oldDetail.size(); k++) {
					ProductChangeRecord pcr = (ProductChangeRecord)oldDetail.get(k);
					saveRecord(session, pcr, true);	
				}
			}
		}
	}
}
