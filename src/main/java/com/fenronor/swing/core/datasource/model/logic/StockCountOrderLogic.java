/*
 * Stock-count logic that ties the order to a stock snapshot whose ID is held in the partner name.
 * A new order claims the snapshot by writing its order number into it, and a trashed stored order
 * clears that reference; the base save then runs. The warehouse is printed as the partner, and
 * zero-quantity lines are kept.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.Map;

import org.hibernate.Session;

public class StockCountOrderLogic extends BusinessLogic {

	public StockCountOrderLogic(BasicOrder order) {
		super(order);		 
	}
 
	public void doSaveOrder(Session session) throws RuntimeException {
		// A trashed order that was never stored has no snapshot claim to release.
		if(m_order.getStatusE().equalsIgnoreCase("trashing")){			
			// 作废时需取消帐面快照的使用
			if(m_order.getDatabaseID() != null){
				// 已有单据释放其引用的帐面快照
				String id = m_order.getPartnerName();
				if(id != null && id.trim().length() > 0){				
					String updateSQL = new StringBuilder()
							.append("update StockSnap set referOrderNumber = null ")
							.append(" where stockSnapID=:snapId")
							.toString();
					session.createQuery(updateSQL).setParameter("snapId", id.trim()).executeUpdate();
				}
			}
		}
		else{		
			// Only a new order claims the snapshot; saving a stored order again leaves the link
			// set on its first save.
			if(m_order.getDatabaseID() == null){
				// 新建单据确保引用的帐面快照只被该单据使用，
				String id = m_order.getPartnerName();
				if(id != null && id.trim().length() > 0){				
					String updateSQL = new StringBuilder()
								.append("update StockSnap set referOrderNumber=:orderNumber")
								.append(" where stockSnapID=:snapId")
								.toString();
					session.createQuery(updateSQL)
							.setParameter("orderNumber", m_order.getOrderNumber())
							.setParameter("snapId", id.trim())
							.executeUpdate();
				}
			}			
		}
		super.doSaveOrder(session);		
	}
		
 
	/**
	 * 打印时以仓库作为往来单位字段
	 */
	public Map getOrderPrintInfo(){
		Map map = super.getOrderPrintInfo();
		map.put("PARTNER",m_order.getWarehouse());
		return map;
	}
	protected boolean shouldRemoveZeroLine(){
		// 即使点货单的实物数量为零也表示实际情况
		return false;
	}
}
