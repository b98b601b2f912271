/*
 * Copies the paid amount from every OrderPaymentInfo row onto the order entity named by that row's
 * class name, then records a change for the matching entries of the companion class whose name has
 * "2" appended. Both passes share one session and one transaction, so a failure in either rolls
 * back every update. Order numbers are grouped by class name in the first pass so that the second
 * pass needs only one IN query per class.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.OrderPaymentInfo;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Has no state of its own; it uses the session factory and logger inherited from AbstractHelper.
 */
public class OrderPaymentInfoHelper
              extends AbstractHelper{

    public OrderPaymentInfoHelper() {
    }

    @Override
    public boolean process(){
        Session s = null;
        Transaction tx = null;
        int total = 0;
        String query = "from OrderPaymentInfo ";

        try{
            s = this.m_factory.openSession();
            tx = s.beginTransaction();
            // Loads every OrderPaymentInfo row, and each row yields one bulk update below.
            List list = s.createQuery(query).list();
            if(null != list && list.size() > 0){
                Map orderClass2Number = new HashMap();
                for(int i = 0;i < list.size();i++){
                    OrderPaymentInfo info = (OrderPaymentInfo)list.get(i);
                    String orderNumber = info.getOrderNumber();
                    String className = info.getClassName();

                    StringBuilder update = new StringBuilder();
                    // The paid value is written into the HQL text as the number's string form,
                    // while time, owner and order number are bound parameters. The entity name
                    // comes from className, so it must name a mapped entity with paid,
                    // lastModifyTime, dataOwner and orderNumber properties.
                    update.append("update ").append(className).append(
                            " o set o.paid=").append(info.getPaidReal()).
                            append(
                            ",o.lastModifyTime=:time, o.dataOwner=:owner ").
                            append(
                            " where o.orderNumber=:orderNumber");
                    Query cmd = s.createQuery(update.toString());
                    cmd.setTimestamp("time", new Timestamp(System.currentTimeMillis()));
                    cmd.setString("owner",UnitInfoUtil.getThisUnitCode());
                    cmd.setString("orderNumber", orderNumber);

                    // executeUpdate returns the matched row count, so total counts rows changed
                    // rather than info rows: zero if no order has that number, more than one if
                    // several do.
                    int num = cmd.executeUpdate();
                    List orderNumberList = (List)orderClass2Number.get(className);
                    // A class seen for the first time gets a new list. The same order number read
                    // twice is added twice, and an IN list with repeats still matches each row
                    // once.
                    if(null == orderNumberList || orderNumberList.isEmpty()){
                        orderNumberList = new ArrayList();
                        orderClass2Number.put(className,orderNumberList);
                    }
                    orderNumberList.add(orderNumber);
                    total += num;
                }
                Set set = orderClass2Number.entrySet();
                for (Iterator it = set.iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String className = (String) entry.getKey();
                    List value = (List) entry.getValue();
                    if (null != list && !list.isEmpty()) {
                        StringBuilder queryOrderBuilder = new StringBuilder();
                        // For class name X the lookup targets entity X2. The orders found there
                        // are passed to saveRecordChange with this session, so their records join
                        // this transaction.
                        queryOrderBuilder.append("from ").append(className).
                                append("2 o where o.orderNumber in (:list)");
                        Query queryOrder = s.createQuery(queryOrderBuilder.
                                toString());
                        queryOrder.setParameterList("list", value);
                        List orderList = queryOrder.list();
                        if (orderList != null && !orderList.isEmpty()) {
                            for (int i = 0; i < orderList.size(); i++) {
                                BasicOrder order = (BasicOrder) orderList.get(i);
                                super.saveRecordChange(order, false, s);
                            }
                        }
                    }
                }
            }
            // This commit covers both the bulk updates and whatever saveRecordChange wrote in the
            // same session.
            tx.commit();
            this.m_logger.info("update by OrderPaymentInfo,number updated=" + total);
        }
        catch (Exception ex) {
            // tx is still null only if opening the session or beginning the transaction threw.
            if(tx != null){
                tx.rollback();
            }
            this.logException(ex, this.m_logger);
            // Both paths return true, so a caller learns of a failure only from the log.
            return true;
        }
        finally {
            if (s != null) {
                s.close();
            }
        }
        return true;
    }
}
