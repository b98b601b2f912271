/*
 * Refreshes received and outstanding quantities on order item rows from
 * ViewClassReceivedQuantityInfo, then recomputes each affected order's totals and status. When an
 * order class is given, process first resets the listed orders to "normal". It then bulk-updates
 * every item row in one transaction. Only after that session closes does it reload each order, sum
 * its items and commit each order separately. The order numbers whose totals were saved are kept
 * in changeList for the caller to read after process returns.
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

public class ReceivedQuantityHelper
              extends AbstractHelper{

    /**
     * Order numbers to refresh. Null or empty means every row of the view is processed.
     */
    private List orderNumbers = null;
    /**
     * Filled by processOrderStatus; it stays null until process has run.
     */
    private List changeList = null;
    /**
     * When non-null, its fully qualified name is the entity that changeOrderStatus resets; when
     * null, that reset is skipped.
     */
    private Class orderClass = null;

    public ReceivedQuantityHelper(List orderNumbers,Class orderClass) {
        this.orderNumbers = orderNumbers;
        this.orderClass = orderClass;
    }

    @Override
    public boolean process(){
        // A fresh list is made on each call, so getChangeList reflects only the latest run.
        // orderInfo maps each order number to the item class name of the first view row seen for
        // it.
        this.changeList = new ArrayList();
        Map orderInfo = new HashMap();
        // This runs before the item updates, so an order whose items all turn out received is
        // moved on from "normal" afterwards by processOrderStatus. An order with no view rows
        // keeps "normal".
        if(null != this.orderClass){
            changeOrderStatus(this.orderNumbers);
        }

        Transaction tx = null;
        Session session = null;
        try {
        session = this.m_factory.openSession();
        Query queryCmd = null;
            if (null != this.orderNumbers && !this.orderNumbers.isEmpty()) {
            // A single number uses an equality match, several use an IN list, and none selects the
            // whole view.
            if(this.orderNumbers.size() == 1){
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("from ViewClassReceivedQuantityInfo o where o.orderNumber = :orderNumber");
                queryCmd = session.createQuery(queryBuilder.toString());
                queryCmd.setString("orderNumber",this.orderNumbers.get(0).toString());
            }
            else {
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("from ViewClassReceivedQuantityInfo o where o.orderNumber in (:orderNumbers)");
                    queryCmd = session.createQuery(queryBuilder.toString());
                    queryCmd.setParameterList("orderNumbers", this.orderNumbers);
            }
        }
        else {
            String query = "from ViewClassReceivedQuantityInfo ";
                queryCmd = session.createQuery(query);
            }
            List list = queryCmd.list();
            // The view is read before the transaction begins; only the updates run inside it.
            tx = session.beginTransaction();
            if (null != list && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    ViewClassReceivedQuantityInfo info = (ViewClassReceivedQuantityInfo)
                            list.get(i);
                    // Only the first class name per order number is kept; later rows of the same
                    // order do not replace it.
                    if(null == orderInfo.get(info.getOrderNumber())){
                        orderInfo.put(info.getOrderNumber(),info.getClassName());
                    }
                    StringBuffer updateBuffer = new StringBuffer();
                    // Sets integerField2 to the received quantity and integerField1 to amount
                    // minus it, so amount 10 and received 4 give 4 and 6. The row is matched by
                    // databaseID, so each view row touches one item.
                    updateBuffer.
                            append("update ").
                            append(info.getClassName()).
                            append(
                            " o set o.integerField2=:integerField2,integerField1 = o.amount - :integerField2,o.lastModifyTime=:time, o.dataOwner=:owner ").
                            append(
                            " where o.databaseID=:databaseID");
                    Query cmd = session.createQuery(updateBuffer.toString());
                    cmd.setInteger("integerField2",
                                   info.getReceivedQuantityReal().intValue());
                    cmd.setTimestamp("time",
                                     new Timestamp(System.currentTimeMillis()));
                    cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                    cmd.setLong("databaseID",info.getDatabaseID().longValue());
                    cmd.executeUpdate();
                }
            }
            tx.commit();
        }
        catch (Exception e) {
            if(null != tx){
                tx.rollback();
            }
            this.logException(e, this.m_logger);
        }
        finally {
            if (session != null) {
                session.close();
            }
        }
        // Called after the update session has closed, even when the updates rolled back, so totals
        // are recomputed from whatever the items then hold.
        processOrderStatus(orderInfo);
        return true;
    }

    /**
     * Loads the orders of orderClass whose numbers are in orderNumbers, sets each status to
     * "normal" and syncs it, then saves them all in one transaction. The list argument only
     * decides the early return; the query binds the field.
     */
    private void changeOrderStatus(List list){
        if(null == list || list.size() == 0){
            return;
        }
        Session session = this.m_factory.openSession();
        Transaction tx = null;
        try{
            tx = session.beginTransaction();
            StringBuilder query = new StringBuilder();
            query.append("from ").append(orderClass.getName()).
                         append(" o where o.orderNumber in (:orderNumbers)");
            Query queryCmd = session.createQuery(query.toString());
            queryCmd.setParameterList("orderNumbers",this.orderNumbers);
            List ordeList = queryCmd.list();
            for(int i = 0;i < ordeList.size();i++){
                BasicOrder o = (BasicOrder)ordeList.get(i);
                o.setStatusE("normal");
                o.synchronizeStatusE();
            }
            for(int i = 0;i < ordeList.size();i++){
                session.saveOrUpdate(ordeList.get(i));
            }
            tx.commit();
            }
            catch (Exception e) {
            if(null != tx){
                tx.rollback();
            }
            this.logException(e, this.m_logger);
        }
        finally {
            session.close();
        }
    }


    /**
     * Recomputes each order in map from its items and sets its status. All orders share one
     * session, but each gets its own transaction, so a failure rolls back only that order and
     * leaves its number out of changeList.
     */
    private void processOrderStatus(Map map){
        if(map.size() == 0){
            return;
        }
        Session session = this.m_factory.openSession();
        List numberList = new ArrayList(map.keySet());
        for(int i = 0;i < numberList.size();i++){
            String num = (String)numberList.get(i);
            String className = (String)map.get(num);
            Transaction tx = session.beginTransaction();
            try{
            // the item class name ends with "Item"; strip it to get the order class
            String orderClass = className.substring(0, className.length() - 4);
            // The stripped name is used unqualified in the HQL, and the first order found is the
            // one updated.
            String orderQuery = "from " + orderClass + " where orderNumber=:orderNumber";
            Query orderCmd = session.createQuery(orderQuery);
            orderCmd.setString("orderNumber", num);
            List orderList = orderCmd.list();
            BusinessOrder order = (BusinessOrder) orderList.get(0);
                if(null != order){
                    List itemsList = new ArrayList(order.getOrderItems());
                    int orderFinisehd =0;
                    int unfinished = 0;
                    // Each item adds its received quantity to the finished sum and its
                    // integerField1 to the unfinished sum. A null received quantity is stored as
                    // 0, and an item with nothing received is reset to its full amount
                    // outstanding.
                    for(int k = 0;k < itemsList.size();k++){
                        BusinessOrderItem item = (BusinessOrderItem)itemsList.get(k);
                        Integer finished = item.getIntegerField2();
                        if(null == finished){
                            finished = new Integer(0);
                            item.setIntegerField2(new Integer(0));
                        }
                        if(finished.intValue() <= 0){
                            item.setIntegerField1(item.getAmount());
                        }
                        orderFinisehd += finished.intValue();
                        unfinished += item.getIntegerField1().intValue();
                    }
                    order.setIntegerField1(new Integer(unfinished));
                    order.setIntegerField2(new Integer(orderFinisehd));
                    // Any outstanding quantity keeps the order "normal", and only a zero sum sets
                    // the other status. For example, items (10 ordered, 4 received, 6 left) and
                    // (5, 5, 0) give finished 9 and unfinished 6, so the order stays normal.
                    if(unfinished > 0){
                        order.setStatusE("normal");
                    }
                    else {
                        order.setStatusE("完成");
                    }
                    order.synchronizeStatusE();
                session.saveOrUpdate(order);
                tx.commit();
                // The number is added only after its commit has succeeded.
                this.changeList.add(num);
                this.m_logger.info("update tracning info for order " + num);
            }
        }
            catch (Exception e) {
                if(null != tx){
                    tx.rollback();
                }
                this.logException(e, this.m_logger);
            }
        }
        session.close();
    }

    /**
     * Returns the order numbers whose recomputed totals were committed by the last process call.
     */
    public List getChangeList(){
        return changeList;
    }
}
