/*
 * On the head-quarter unit only, overwrites each StoreCustomer's business amount, paid, unpaid and
 * current balance with the figures from its StoreCustomerView row, matched by client name. The
 * view is read outside any transaction. One transaction then runs an update per row, reloads the
 * updated customers, detaches each one and passes it to saveRecordChange, and commits. An
 * exception in that block is rolled back and logged, the session is closed afterwards, and
 * process() returns true.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.StoreCustomer;
import com.fenronor.swing.core.datasource.model.StoreCustomerView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/** 
 * <p>Class Name: StoreCustomerHelper </p>
 * <p>Description: updates the store customer amounts from StoreCustomerView (head quarter only). </p>
 */
public class StoreCustomerHelper extends AbstractHelper{

    @Override
    public boolean process() {
        // Any other unit returns before opening a session.
        if(!UnitInfoUtil.isThisHeadQuarter()){
            return true;
        }
        Session s = m_factory.openSession();        
        String query = "from StoreCustomerView ";
        List list = s.createQuery(query).list();        
        // An empty view skips the transaction entirely.
        if(list!= null && list.size() > 0) {
            List clientNames = new ArrayList(list.size());
            Transaction tx = s.beginTransaction();            
            try {
                int total = 0;
                for (int i = 0; i < list.size(); i++) {
                    StoreCustomerView info = (StoreCustomerView) list.get(i);
                    // unpaid is business amount minus return amount in double arithmetic, e.g.
                    // 800.0 - 300.0 gives 500.0.
                    Double unpaid = new Double(info.getBusinessAmountReal().doubleValue() - info.getReturnAmountReal().doubleValue());
                    String clientName = info.getClientName();
                    // The amounts are joined into the HQL text; time, owner and client name are
                    // bound parameters.
                    String update = "update StoreCustomer o set o.businessAmount=" + info.getBusinessAmountReal()
                            		+ ",o.paid=" + info.getReturnAmountReal()
                            		+ ",o.unpaid=" + unpaid
                            		+ ",o.currentBal=" + info.getBalReal() 
                            		+ ",o.lastModifyTime=:time "
                            		+ ",o.dataOwner=:owner "
                            		+ " where o.clientName=:clientName";
                    Query cmd = s.createQuery(update);
                    cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
                    cmd.setString("owner",UnitInfoUtil.getThisUnitCode());
                    cmd.setString("clientName", info.getClientName());
                    // num is the number of rows changed for this client name, added to total for
                    // the log line below.
                    int num = cmd.executeUpdate();
                    clientNames.add(clientName);
                    total += num;
                }                
                // A single query reloads all the updated customers within the same transaction,
                // after the bulk updates have run.
                Query queryCustomer = s.createQuery("from StoreCustomer p where p.clientName in (:list)"); 
                queryCustomer.setParameterList("list", clientNames);
                List customerList = queryCustomer.list();
                if(customerList != null && customerList.isEmpty()==false){
                    for(int i=0;i<customerList.size();i++){
                        StoreCustomer customer = (StoreCustomer) customerList.get(i);
                        // Each customer is detached from the session before saveRecordChange
                        // receives it.
                        s.evict(customer);
                        saveRecordChange(customer, false, s);
                    }
                }
                // The updates and change records commit together, so a failure in either leaves
                // none of them written.
                tx.commit();
                m_logger.info("update by StoreCustomerView,number updated="+total);
            }catch(Exception ex){
                tx.rollback();
                logException(ex, m_logger);                
            }
        }
        s.close();
        return true;
    }

}
