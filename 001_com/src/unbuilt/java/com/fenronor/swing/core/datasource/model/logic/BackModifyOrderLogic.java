/*
 * Records product changes for a back-office modify order when it is saved. adjustOrderItems
 * snapshots the order's items, then doSaveOrder turns that snapshot into stored change records
 * before the base save and clears it. The order status picks between trashing and restoring
 * behaviour.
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

//后台修改单的订单逻辑
public class BackModifyOrderLogic extends BusinessLogic {
	/**
	 * Item snapshot taken by adjustOrderItems; when null or empty, doSaveOrder writes no change
	 * records.
	 */
	private List generateRecord;
	public BackModifyOrderLogic(BasicOrder order) {
		super(order);
	}

	// 调整/设置订单项
	protected void adjustOrderItems(List list){
		super.adjustOrderItems(list);
		// An empty or null list keeps whatever snapshot was there before.
		if (null ==list || list.isEmpty()){
			return;
		}
		
		BackModifyOrder order = (BackModifyOrder)m_order;
		generateRecord =new ArrayList(order.getSomeOrderItems());
	}
	
	/**
	 * The snapshot is cleared after the base save, so a later save without a fresh adjust writes
	 * no change records again.
	 */
	public void doSaveOrder(Session session) throws RuntimeException{
		if (generateRecord !=null && !generateRecord.isEmpty()){
			if ("trashing".equals(m_order.getStatusE())){
				saveRecord(session,true);
			}else{
				saveRecord(session,false);
			}
		}	
		super.doSaveOrder(session);
		generateRecord=null;
	}

	private void saveRecord(Session session,boolean toTrashing){
		for (int i=0;i< generateRecord.size();i++){
			BusinessOrderItem item =(BusinessOrderItem)generateRecord.get(i);
			List recordList =item.getProductChangeRecord(toTrashing);
			if (!toTrashing){
				//手工编辑单据,还原被修改过的实际数量
				item.resetOriginalAmount();
			}
			if (null !=recordList && recordList.size()>0){
				for (int k=0;k<recordList.size();k++){
					ProductChangeRecord record =(ProductChangeRecord)recordList.get(k);
					// Every change record of every snapshot item is saved through the base
					// saveRecord with a true flag.
					saveRecord(session,record,true);
				}
			}
		}
	}
}
