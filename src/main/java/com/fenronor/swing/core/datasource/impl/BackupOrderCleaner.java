/*
 * BackupOrderCleaner deletes the orders of one order class dated before a cutoff, together with
 * their item rows. processOrder reads the order numbers first and then calls processBalance. It
 * then deletes items and orders in batches through executeQueryList, and each batch commits in its
 * own transaction. processBalance acts only for classes listed in m_balanceOrders. It refuses when
 * normal orders lack a partner; otherwise it marks the normal orders as balanced and saves one
 * PartnerFee per partner through universalSaver. Every query uses the session passed in by the
 * caller.
 */
package com.fenronor.swing.core.datasource.impl;

import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataManagerBase;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.reuse.OrderTableBean;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.model.InboundPayment;
import com.fenronor.swing.core.datasource.model.OutboundOrder;
import com.fenronor.swing.core.datasource.model.PartnerFee;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturn;
import com.fenronor.swing.core.datasource.model.WholesaleRecieve;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * <p>Title: 订单清理器</p>
 * <p>Description: 清理一般性订单</p>
 */
public class BackupOrderCleaner {
    /**
     * Largest number of order numbers bound into one IN list, so each delete statement names at
     * most 500 orders.
     */
    private static final int FETCH_BATCH_SIZE = 500;
    private static final String ORDER_NORMAL_STATUS_E = "normal";
    private static final String INBOUND_ORDER_BANLANCE = "进货结存";
    private static final String OUTBOUND_ORDER_BALANCE = "采购退货结存";
    private static final String INBOUND_PAYMENT_BALANCE = "采购付款结存";
    private static final String WHOLESALE_ORDER_BALANCE = "批发结存";
    private static final String WHOLESALE_ORDER_RETURN_BALEANCE = "批发退货结存";
    private static final String WHOLESALE_RECIEVE_BALANCE = "批发收款结存";
    private static final String BALANCE_BUSINESS_TYPE = "结存";
    /**
     * Partner type codes copied into PartnerFee.type by processBalance.
     */
    private static final int CUSTOMER_TYPE = 0;
    private static final int SUPPLIER_TYPE = 1;  
    /**
     * Maps an order class name to {notes text, partner type, sign}. The summed amount is
     * multiplied by the sign, so an OutboundOrder sum of 300.0 is saved as -300.0, while an
     * InboundOrder sum of 300.0 stays 300.0. Classes not in the map skip the balance step.
     */
    private static Map m_balanceOrders = new HashMap();
    static{
		m_balanceOrders.put(InboundOrder.class.getName(),new Object[]{INBOUND_ORDER_BANLANCE,new Integer(SUPPLIER_TYPE),new Integer(1)});
		m_balanceOrders.put(OutboundOrder.class.getName(),new Object[]{OUTBOUND_ORDER_BALANCE,new Integer(SUPPLIER_TYPE),new Integer(-1)});
		m_balanceOrders.put(InboundPayment.class.getName(),new Object[]{INBOUND_PAYMENT_BALANCE,new Integer(SUPPLIER_TYPE),new Integer(-1)});
		m_balanceOrders.put(WholesaleOrder.class.getName(),new Object[]{WHOLESALE_ORDER_BALANCE,new Integer(CUSTOMER_TYPE),new Integer(1)});
		m_balanceOrders.put(WholesaleOrderReturn.class.getName(),new Object[]{WHOLESALE_ORDER_RETURN_BALEANCE,new Integer(CUSTOMER_TYPE),new Integer(-1)});
		m_balanceOrders.put(WholesaleRecieve.class.getName(),new Object[]{WHOLESALE_RECIEVE_BALANCE,new Integer(CUSTOMER_TYPE),new Integer(-1)});
    }
    /**
     * Session owned by the caller. It is never closed here, and every transaction in this class is
     * opened on it.
     */
    private Session m_session = null;
    private String m_branchID = null;
    private IDataFacadeLogger m_logger = null;
    private IDataManagerBase.ProcessListener m_listener = null;
    public BackupOrderCleaner(Session session,String branchID,IDataFacadeLogger logger,IDataManagerBase.ProcessListener listner) {
    	m_session = session;
    	m_branchID = branchID;
    	m_logger = logger;
    	m_listener = listner;
    }
    /**
     * 处理结存
     * @param bean
     * @param date
     * @return
     * @throws Exception
     */
    private boolean processBalance(OrderTableBean bean,Date date)throws Exception{
    	// Only classes that are keys of m_balanceOrders get balance records. Other classes fall
    	// through to return true.
    	Set keys = m_balanceOrders.keySet();
    	if (keys.contains(bean.getClassName())){
    		Date time = ResourceUtil.convertDate(date);
    		Map param = new HashMap();
    		param.put("date", time);
    		// Counts normal orders before the cutoff that have no partner ID. Such rows would be
    		// summed under a null partner, so the method returns false, and processOrder then
    		// stops before deleting anything.
    		String checkHql = "select count(*) from "+bean.getClassName()+" o where o.orderDate<:date and o.statusE='"+ORDER_NORMAL_STATUS_E+"' AND o.partnerID IS NULL";
        	List checkList = m_session.createQuery(checkHql).setDate("date", time).list();
        	if ((null != checkList) && (checkList.size() > 0)){
        		Number num = (Number)checkList.get(0);
        		if ((null != num) && (num.intValue() > 0)){
        			m_listener.publishInfo("不能做结存需要修正数据");
        			return false;
        		}
        	}    		
    		// One row per distinct partner ID and partner name pair. A partner that appears under
    		// two names yields two PartnerFee records.
    		String hql  = "select sum(o.amount),o.partnerID,o.partnerName from "+bean.getClassName()+" o where o.orderDate<:date and o.statusE='"+ORDER_NORMAL_STATUS_E+"' group by o.partnerID,o.partnerName";
    		List amountList = m_session.createQuery(hql).setDate("date", time).list();
    		if (amountList.size() > 0){
    			List existID = new ArrayList();
    			List savingList = new ArrayList();
    			for (int i=0;i < amountList.size();i++){
    				Object propts[] = (Object[])amountList.get(i);
    				Double amount = (Double)propts[0];
    				String id = (String)propts[1];
    				String name = (String)propts[2];
    				PartnerFee p = new PartnerFee();
    				// Retries until the ID is not already in existID, which holds the IDs made
    				// during this call only.
    				p.setRecordID(getUniqueID(existID));
    				p.setPartnerID(id);
    				p.setPartnerName(name);
    				// The fee is dated with the current time, not the cutoff.
    				p.setOrderDate(ResourceUtil.convertDate(new Date()));
    				p.setDataOwner(m_branchID);
    				p.setBusinessType(BALANCE_BUSINESS_TYPE);
    				Object os[] = (Object[])m_balanceOrders.get(bean.getClassName());
    				p.setNotes(os[0].toString());
    				p.setType((Integer)os[1]);
    				p.setAmount(new Double(amount.doubleValue()*((Integer)os[2]).intValue()));
    				savingList.add(p);
    			}
    			// The balance records are committed before any order is deleted, in one transaction
    			// with the summed orders leaving the normal status, so that a run again after a
    			// failed delete batch does not sum the orders left into a second balance.
    			m_session.beginTransaction();
    			// Uses the same date and status filter as the sum, so the summed orders leave the
    			// normal status.
    			m_session.createQuery("update "+bean.getClassName()+" o set o.statusE=:balance where o.orderDate<:date and o.statusE='"+ORDER_NORMAL_STATUS_E+"'").setString("balance", BALANCE_BUSINESS_TYPE).setDate("date", time).executeUpdate();
    			universalSaver(savingList);
    		}
    	}
    	// Also reached when the class is not mapped or no normal orders exist before the cutoff.
    	return true;
    }
    
    /**
     * 清理指定日期之前的单据
     * @param bean
     * @param listener
     * @param date
     * @throws Exception
     */
	public void processOrder(OrderTableBean bean,IDataManagerBase.ProcessListener listener,Date date)throws Exception {
		// Start time for the duration written to the log at the end.
		long start = System.currentTimeMillis();
        try {
            List orderNumberList = null;
            listener.publishInfo("正在搜索要清理的单据："+bean.getShowName());
            //总共多少条数据生成页数
            String query = "SELECT orderNumber FROM "+bean.getClassName()+" WHERE orderDate<:date";
            Map param = new HashMap();
            param.put("date", date);
            Query q = m_session.createQuery(query);
            q.setDate("date", date);
            orderNumberList = q.list();
            // With nothing to delete, the message goes to the constructor's listener and the
            // balance step is skipped.
            if ((null == orderNumberList) || orderNumberList.isEmpty()){
            	m_listener.publishInfo(bean.getShowName()+":无可清理数据");
            	return;
            }
            // The copy lets each number be dropped through the iterator as it is batched, and the
            // original list is emptied.
            LinkedList linkedList = new LinkedList(orderNumberList);
            orderNumberList.clear();
            int total = linkedList.size();
            listener.publishInfo("正在清理单据 ："+bean.getShowName()+", 共  "+total+" 条单据"); 
            int count = 0;
            // Item rows live in the class named by the order class plus "Item", the same pairing
            // DataCleanManager.intManager registers.
            String delItemSql = "delete FROM "+bean.getClassName()+"Item WHERE orderNumber IN(:ids)";
            String delOrderSql = "delete FROM "+bean.getClassName()+" WHERE orderNumber IN(:ids)";
            List ids = new ArrayList(FETCH_BATCH_SIZE);
            Iterator it = linkedList.iterator();
            // Runs after the order numbers are read and before any delete. A false result leaves
            // every order in place.
            boolean result = processBalance(bean, date);
            if (!result){
            	return;
            }
            int pageNumber = 0;
            while (it.hasNext()){            	
            	String orderNumber = it.next().toString();
            	ids.add(orderNumber);
            	it.remove();
            	count ++;
            	// A batch closes at each multiple of 500 and at the last order. With 1200 orders,
            	// deletes run at counts 500, 1000 and 1200.
            	if ((count % FETCH_BATCH_SIZE) != 0 && (count != total)){
            		continue;
            	}
            	if ((null != ids) && !ids.isEmpty()){
                    List updateQueryList = new ArrayList();
                    updateQueryList.add(delItemSql);
                    updateQueryList.add(delOrderSql);
                    List updateParamList = new ArrayList();
                    // Both statements share one map and one transaction. The items are deleted
                    // before their orders.
                    Map map = new HashMap();
                    map.put("ids", ids);
                    updateParamList.add(map);
                    updateParamList.add(map);
                    executeQueryList(updateQueryList,updateParamList);
            	}
            	pageNumber ++;
                m_logger.facadeLog("current page "+pageNumber, "");
            	// The map holds this same list, but both statements have already run, so clearing
            	// it only readies the next batch.
            	ids.clear();
            }            
            bean.setBranchID(m_branchID);
            m_listener.publishInfo("处理成功");
            // Any failed batch throws before this point, so total is reported as the processed
            // count.
            String info = bean.getShowName()+" 总共 有 "+total+" 条记录,成功处理  "+total+" 条记录";
            listener.publishInfo(info);
            long end = System.currentTimeMillis();
            // Integer division truncates: a 90-second run logs 1 minute, and a 59-second run logs
            // 0.
            long time = ((end-start)/1000/60); 
            m_logger.facadeLog(info+"花费了 : "+time+" 分钟", "");
        } catch (Exception ex) {
            // Errors are logged and passed on to the caller. Batches already committed stay
            // deleted.
            m_logger.facadeError(ResourceUtil.printExceptionStack(ex), "");
            throw ex;
        }
    }


    /**
     * 生成唯一ID
     * 
     * @param existOnes
     *            List
     * @return String
     */
    private String getUniqueID(List existOnes) {
        // IDs are built from the clock to the millisecond, so within one millisecond the loop
        // repeats until the time changes.
        String id;
        id = getUniqueID();
        while (existOnes.contains(id)) {
            id = getUniqueID();
        }
        existOnes.add(id);
        return id;
    }

    /**
     * 保存记录
     * 
     * @param list
     *            用于保存的记录
     * @throws Exception
     */
    private void universalSaver(List list) throws Exception {
        // A null list saves nothing. An empty list still begins and commits a transaction.
        if (null == list) {
            return;
        }
        Transaction tx = m_session.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                m_session.saveOrUpdate(list.get(i));
            }
            tx.commit();
        } catch (Exception ex) {
            m_logger.facadeError(ResourceUtil.printExceptionStack(ex), "");
            if (null != tx) {
                tx.rollback();
            }
            throw ex;
        }
    }

	/**
	 * Runs each HQL bulk statement with the map at the same index in paramList. Each map value
	 * must be a List, since it is bound with setParameterList. All statements commit together or
	 * roll back together.
	 */
	private void executeQueryList(List queryList,List paramList)throws Exception{
		Transaction transaction = null;
        try {
			transaction = m_session.beginTransaction();
            for (int j=0;j < queryList.size();j++){
            	String queryStr = (String)queryList.get(j);
                Query query = m_session.createQuery(queryStr);
                Map map = (Map)paramList.get(j);
                if (null != map){
                    List mapList = new ArrayList(map.keySet());
                    for (int k=0;k < mapList.size();k++){
                        String key = (String) mapList.get(k);
                        List ids = (List)map.get(key);
    	                query.setParameterList(key,ids);
                    }
                }
                query.executeUpdate(); 
                // True at j = 0 and then at every 30th statement, so the session is flushed and
                // cleared after the first statement.
                if ((j % 30) == 0){
					m_session.flush();
					m_session.clear();                	
                } 
            }
            transaction.commit();
        } catch (Exception ex) {
            if (null != transaction) {
                transaction.rollback();
            }
            throw ex;
        }
	}

    /**
     * 得到唯一的ID
     *
     * @return String
     */
    private String getUniqueID(){
        // The "S" field is the unpadded millisecond, so two calls within the same millisecond give
        // the same ID.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssS");
        return m_branchID + "-" + format.format(new Date());
    }
}
