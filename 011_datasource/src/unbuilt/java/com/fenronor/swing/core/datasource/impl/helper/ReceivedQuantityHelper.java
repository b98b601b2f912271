/*
 * Recomputes the received and remaining quantities of order items from
 * ViewClassReceivedQuantityInfo, then totals them for each order and sets the order's status. When
 * an order class is given, process() first sets the listed orders to "normal" in their own
 * transaction. It then updates the matching items' integerField2 and integerField1 in a second
 * transaction. Finally processOrderStatus totals each affected order in a separate transaction per
 * order. The map of order number to item class name built in the second step drives the third, and
 * getChangeList() reports the orders whose update committed; each step logs and rolls back its own
 * failures without stopping the later steps.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ViewClassReceivedQuantityInfo;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/** 
 * <p>Class Name: ReceivedQuantityHelper </p>
 * <p>Description: Property integerField2 of orderItem is used for received quantity, and integerField1 of orderItem is remain quantity
 * which is amount - integerField2, and integerField2 of order is the total of received quantity of order, and integerField1 of order is 
 * the total of remain quantity of order... </p>
 */
public class ReceivedQuantityHelper extends AbstractHelper {

    /**
     * Order numbers that limit the work; null or empty means every row of the view is used.
     */
    private List orderNumbers = null;
    /**
     * Filled by processOrderStatus and recreated at the start of every process() call.
     */
    private List changeList = null;
    /**
     * Entity class of the orders; when null, the reset to "normal" is skipped.
     */
    private Class orderClass = null;

    public ReceivedQuantityHelper(List orderNumbers, Class orderClass) {
        this.orderNumbers = orderNumbers;
        this.orderClass = orderClass;
    }

    @Override
    public boolean process() {
        changeList = new ArrayList();
        // Maps each order number to the item class name from its first view row; later rows of the
        // same order keep that first name.
        Map orderInfo = new HashMap();
//        when an order class is given, change the status of the orders to normal first, and then calculate the received quantity...
        if (orderClass != null) {
            changeOrderStatus(orderNumbers);
        }
        Transaction tx = null;
        Session session = null;
        try {
            session = m_factory.openSession();
            String query = null;
            Query queryCmd = null;
            if (orderNumbers != null && orderNumbers.isEmpty() == false) {
                // A single number is matched with equality, using toString on the element, and
                // several numbers use an IN list.
                if (orderNumbers.size() == 1) {
                    query = "from ViewClassReceivedQuantityInfo o where o.orderNumber = :orderNumber";
                    queryCmd = session.createQuery(query);
                    queryCmd.setString("orderNumber", orderNumbers.get(0).toString());
                }else{		    
		    query = "from ViewClassReceivedQuantityInfo o where o.orderNumber in (:orderNumbers)";
		    queryCmd = session.createQuery(query);        
		    queryCmd.setParameterList("orderNumbers", orderNumbers);    
		}
	    }else{
		// With no order numbers, every row of the view is recomputed.
		query = "from ViewClassReceivedQuantityInfo ";        
		queryCmd = session.createQuery(query);
	    }
	    List list = queryCmd.list();	  	   
	    // The view is read outside the transaction, and only the item updates below run inside it.
	    tx = session.beginTransaction();        
	    
            if(list!= null && list.isEmpty() == false) {
                for(int i=0;i<list.size();i++){
                    ViewClassReceivedQuantityInfo info = (ViewClassReceivedQuantityInfo) list.get(i);
                    if(orderInfo.get(info.getOrderNumber())==null){
                        orderInfo.put(info.getOrderNumber(), info.getClassName());
                    }
                    StringBuffer updateBuffer = new StringBuffer();
                    // Sets received to the view's figure and remaining to amount minus it, e.g.
                    // amount 10 with 4 received stores integerField2=4 and integerField1=6, for
                    // the single row with that databaseID.
                    updateBuffer.append("update ")
                    	.append(info.getClassName())
                    	.append(" o set o.integerField2=:integerField2,integerField1 = o.amount - :integerField2,o.lastModifyTime=:time, o.dataOwner=:owner " )
                    	.append(" where o.databaseID=:databaseID");
                    Query cmd = session.createQuery(updateBuffer.toString());  
                    cmd.setInteger("integerField2",info.getReceivedQuantityReal());
                    cmd.setTimestamp("time", new Timestamp(System.currentTimeMillis()));
                    cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                    cmd.setLong("databaseID",info.getDatabaseID());
                    cmd.executeUpdate();
                }
            }
            tx.commit();
        } catch (Exception e) {
            if (tx != null) {
                tx.rollback();
            }
            logException(e, m_logger);
        } finally {
            if (session != null) {
                session.close();
            }
        }
        // Runs even after a failed item update, using whatever orders were collected before the
        // failure.
        processOrderStatus(orderInfo);
        return true;
    }

    /**
     * Loads the orders of orderClass with the given numbers, marks each "normal" and synchronises
     * its status, then saves them all in one transaction; a null or empty list does nothing.
     */
    private void changeOrderStatus(List list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Session session = m_factory.openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            String query = "from " + orderClass.getName() + " o where o.orderNumber in (:orderNumbers)";
            Query queryCmd = session.createQuery(query);
            queryCmd.setParameterList("orderNumbers", orderNumbers);        
            List ordeList = queryCmd.list();
            for (int i = 0; i < ordeList.size(); i++) {
                BasicOrder o = (BasicOrder) ordeList.get(i);
                o.setStatusE("normal");
                o.synchronizeStatusE();
            }
            for (int i = 0; i < ordeList.size(); i++) {
                session.saveOrUpdate(ordeList.get(i));
            }
            tx.commit();
        } catch (Exception e) {
            if (tx != null) {
                tx.rollback();
            }
            logException(e, m_logger);
        } finally {
            session.close();
        }
    }

    /**
     * Rebuilds each order's totals from its items; the orders share one session but each gets its
     * own transaction, so a failing order is rolled back and logged while the others still commit.
     */
    private void processOrderStatus(Map map){
        if(map.size()==0){
            return;
        }
        Session session =m_factory.openSession();
        List numberList = new ArrayList(map.keySet());
        for(int i=0;i<numberList.size();i++){
            String num = (String) numberList.get(i);
            String className = (String) map.get(num);
            Transaction tx = session.beginTransaction();            
            try {
                // the order class name is the item class name without its last 4 characters
                String orderClass = className.substring(0, className.length()-4);
                String orderQuery = "from " + orderClass + " where orderNumber=:orderNumber";
                Query orderCmd = session.createQuery(orderQuery);
                orderCmd.setString("orderNumber", num);
                List orderList = orderCmd.list();
                // Only the first matching order is used; an order number with no match throws
                // here, and the catch below rolls back and logs it.
                BusinessOrder order = (BusinessOrder) orderList.get(0);
                if(order != null){
                    List itemsList = new ArrayList(order.getOrderItems());
                    int orderFinisehd = 0;
                    int unfinished = 0;
                    for(int k=0;k<itemsList.size();k++){
                        BusinessOrderItem item = (BusinessOrderItem) itemsList.get(k);
                        Integer finished = item.getIntegerField2();
                        // A missing received quantity counts as 0 and is also written back to the
                        // item as 0.
                        if(finished == null){
                            finished = new Integer(0);
                            item.setIntegerField2(new Integer(0));
                        }
                        // Items with nothing received get their remaining quantity reset to the
                        // full amount, whatever was stored before.
                        if(finished.intValue() <= 0){
                            item.setIntegerField1(item.getAmount());
                        }
                        // Example: items (amount 10, received 4, remain 6) and (amount 5, received
                        // 0) give finished 4 and remaining 6 + 5 = 11, so the order stays
                        // "normal".
                        orderFinisehd += finished.intValue();
                        unfinished += item.getIntegerField1().intValue();
                    }
                    order.setIntegerField1(new Integer(unfinished)); 	//remain
                    order.setIntegerField2(new Integer(orderFinisehd)); //finished
                    // Only a remaining total of zero or less gives the order the other status
                    // literal.
                    if(unfinished > 0){
                        order.setStatusE("normal");
                    }else{
                        order.setStatusE("完成");
                    }
                    order.synchronizeStatusE();
                    session.saveOrUpdate(order);
                    tx.commit();
                    // An order number is recorded only after its own transaction commits.
                    changeList.add(num);                    
                    m_logger.info("update tracning info for order "+ num);
                }
            }catch(Exception e) {
                if (tx != null) {
                    tx.rollback();
                }
                logException(e, m_logger);
            }
        }
        session.close();
    }

    /**
     * Null until process() has run.
     */
    public List getChangeList() {
        return changeList;
    }
}
