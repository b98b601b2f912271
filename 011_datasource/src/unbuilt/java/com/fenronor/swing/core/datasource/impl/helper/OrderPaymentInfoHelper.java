/*
 * Copies the paid amount of every OrderPaymentInfo row onto the order it names, then writes a
 * change record for each order it touched. In one session and transaction, process() loads all
 * payment rows and runs one bulk HQL update per row against the entity class that row names,
 * setting paid, lastModifyTime and dataOwner by order number, while grouping the order numbers by
 * class. It then loads the matching entities from the class whose name is the row's class name
 * plus "2" and passes each one to saveRecordChange in the same transaction. Any exception rolls
 * the whole batch back and is logged, and process() returns true in every case.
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
 * <p>Class Name: OrderPaymentInfoHelper </p>
 */
public class OrderPaymentInfoHelper extends AbstractHelper{

    @Override
    public boolean process() {
        Session s = null;
        Transaction tx = null;
        int total = 0;
        // There is no where clause, so every payment row is processed on each run.
        String query = "from OrderPaymentInfo ";
        try{
            s = m_factory.openSession();
            tx = s.beginTransaction();            
            List list = s.createQuery(query).list();        
            if(list!= null && list.size() > 0) {
                Map orderClass2Number = new HashMap();
                for(int i=0;i<list.size();i++){
                    OrderPaymentInfo info = (OrderPaymentInfo) list.get(i);
                    String orderNumber = info.getOrderNumber();
                    String className = info.getClassName();
                    // The paid value is written into the HQL text, while time, owner and order
                    // number are bound; className must be a mapped entity name or createQuery
                    // throws.
                    String update = "update " + className + " o set o.paid=" + info.getPaidReal() + ",o.lastModifyTime=:time, "
                        + "o.dataOwner=:owner "
                        + " where o.orderNumber=:orderNumber";
                    Query cmd = s.createQuery(update);  
                    cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
                    cmd.setString("owner",UnitInfoUtil.getThisUnitCode());
                    cmd.setString("orderNumber", orderNumber);
                    // num counts the rows this update changed, and an order number that matches
                    // several rows adds all of them to total.
                    int num = cmd.executeUpdate();
                    List orderNumberList = (List) orderClass2Number.get(className);
                    // Creates the per-class list the first time a class name appears, so later
                    // order numbers of the same class are added to it; repeated numbers are kept.
                    if(orderNumberList== null || orderNumberList.isEmpty()){
                        orderNumberList = new ArrayList();
                        orderClass2Number.put(className, orderNumberList);
                    }
                    orderNumberList.add(orderNumber);
                    total += num;
                }
//              save tracing info: 
                Set set = orderClass2Number.entrySet();
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();                   
                    String className = (String) entry.getKey();
                    List value =(List) entry.getValue();
                    if (list != null && list.isEmpty() == false) {                        
                        // The change records are read from the class named with a "2" suffix, e.g.
                        // numbers grouped under class X are looked up in X2.
                        Query queryOrder = s.createQuery("from " + className + "2 o where o.orderNumber in (:list)");
                        queryOrder.setParameterList("list", value);
                        List orderList = queryOrder.list();
                        if(orderList!=null && orderList.isEmpty()==false){
                            for(int i=0;i<orderList.size();i++){
                                BasicOrder order = (BasicOrder) orderList.get(i);
                                // The same session is passed in, so the change records commit or
                                // roll back together with the updates above.
                                saveRecordChange(order,false, s);
                            }
                        }
                    }
                }
            }
            // A single commit covers both the updates and the change records, so a failure in
            // either leaves nothing written.
            tx.commit();
            m_logger.info("update by OrderPaymentInfo,number updated="+total);
        }catch(Exception ex){
            if(tx!= null){
                tx.rollback();
            }
            logException(ex, m_logger);
            // Failure shows up only in the log; the method returns true here, just as it does on
            // success.
            return true;
        }finally{
            if(s != null){
                s.close();
            }
        }
        return true;
    }

}
