/*
 * At the head-office unit only, copies the per-client totals from StoreCustomerView onto
 * StoreCustomer rows matched by client name, then reloads those customers and records a change for
 * each. The view is read outside the transaction. The updates and change records share one
 * transaction, which is rolled back as a whole on any exception; the method still returns true
 * afterwards.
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

public class StoreCustomerHelper
              extends AbstractHelper{

    public StoreCustomerHelper() {
    }

    @Override
    public boolean process(){
        // Other units return immediately, before any session is opened.
        if(!UnitInfoUtil.isThisHeadQuarter()){
            return true;
        }
        Session s = this.m_factory.openSession();
        String query = "from StoreCustomerView ";
        List list = s.createQuery(query).list();
        if (null != list && list.size() > 0) {
            List clientNames = new ArrayList(list.size());
            Transaction tx = s.beginTransaction();
            try {
                int total = 0;
                for (int i = 0; i < list.size(); i++) {
                    StoreCustomerView info = (StoreCustomerView) list.get(i);
                    // Unpaid is the business amount less the returned amount, so 800.0 minus 50.0
                    // gives 750.0. The returned amount is stored as paid, and the view's balance
                    // as currentBal.
                    Double unpaid = new Double(info.getBusinessAmountReal().doubleValue() -
                                                            info.getReturnAmountReal().doubleValue());
                    String clientName = info.getClientName();
                    StringBuilder update = new StringBuilder();
                    update.append("update StoreCustomer o set o.businessAmount=").
                            append(info.getBusinessAmountReal()).
                            append(",o.paid=").append(info.getReturnAmountReal()).
                            append(",o.unpaid=").append(unpaid).
                            append(",o.currentBal=").append(info.getBalReal()).
                            append(",o.lastModifyTime=:time ").
                            append(",o.dataOwner=:owner ").
                            append(" where o.clientName=:clientName");

                    Query cmd = s.createQuery(update.toString());
                    cmd.setTimestamp("time",
                                     new Timestamp(System.currentTimeMillis()));
                    cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                    cmd.setString("clientName", info.getClientName());

                    // total sums matched rows, so a client name that is in the view but absent
                    // from StoreCustomer adds zero.
                    int num = cmd.executeUpdate();
                    clientNames.add(clientName);
                    total += num;
                }
                // One IN query reloads every customer named in the view. A name listed twice still
                // returns its row once.
                Query queryCustomer = s.createQuery(
                "from StoreCustomer p where p.clientName in (:list)");
                queryCustomer.setParameterList("list",clientNames);
                List customerList = queryCustomer.list();
                if(customerList != null && !customerList.isEmpty()){
                    for(int i = 0;i < customerList.size();i++){
                        StoreCustomer customer = (StoreCustomer)customerList.get(i);
                        // Each reloaded customer is detached from the session before
                        // saveRecordChange receives it along with that same session.
                        s.evict(customer);
                        super.saveRecordChange(customer,false,s);
                    }
                }
                tx.commit();
                this.m_logger.info("update by StoreCustomerView,number updated=" + total);
            }
            catch (Exception ex) {
                tx.rollback();
                this.logException(ex, this.m_logger);
            }
        }
        // Closed both after the empty-view path and after a commit or rollback.
        s.close();
        return true;
    }
}
