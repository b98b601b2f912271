/*
 * On the head-quarter unit only, overwrites each ProductSupplier's business amount, paid, unpaid
 * and current balance with the figures from its ProductSupplierView row, matched by client name.
 * The view is read first. One transaction then runs an update per row, reloads the updated
 * suppliers, detaches each one and passes it to saveRecordChange, and commits. An exception inside
 * the transaction is rolled back and logged, the session is closed afterwards, and process()
 * returns true either way.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductSupplier;
import com.fenronor.swing.core.datasource.model.ProductSupplierView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/** 
 * <p>Class Name: ProductSupplierHelper </p>
 * <p>Description: updates the product supplier amounts from ProductSupplierView (head quarter only). </p>
 */
public class ProductSupplierHelper extends AbstractHelper{

    @Override
    public boolean process() {
        // Any other unit does nothing and still returns true.
        if(UnitInfoUtil.isThisHeadQuarter()){
            Session s = m_factory.openSession();
            String query = "from ProductSupplierView ";
            // The view is read before the transaction begins, and with no rows no transaction is
            // opened.
            List list = s.createQuery(query).list();        
            if(list!= null && list.size() > 0) {
                List clientNames = new ArrayList(list.size());
                Transaction tx = s.beginTransaction();                
                try {
                    int total = 0;
                    for (int i = 0; i < list.size(); i++) {
                        ProductSupplierView info = (ProductSupplierView) list.get(i);
                        // unpaid is business amount minus return amount in double arithmetic, e.g.
                        // 1200.0 - 450.0 gives 750.0.
                        Double unpaid = new Double(info.getBusinessAmountReal().doubleValue() - info.getReturnAmountReal().doubleValue());
                        String clientName = info.getClientName();
                        // The numbers are joined into the HQL text in their toString form; only
                        // time, owner and clientName are bound parameters.
                        String update = "update ProductSupplier o set o.businessAmount=" + info.getBusinessAmountReal() + ",o.paid=" + info.getReturnAmountReal()
                                + ",o.unpaid=" + unpaid + ",o.currentBal=" + info.getBalReal() + ",o.lastModifyTime=:time "
                                + ",o.dataOwner=:owner "
                                + " where o.clientName=:clientName";
                        Query cmd = s.createQuery(update);
                        cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                        cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
                        cmd.setString("clientName", clientName);
                        int num = cmd.executeUpdate();
                        // Names are collected in view order for the single reload query below.
                        clientNames.add(clientName);
                        total += num;
                    }               
                    Query queryProduct = s.createQuery("from ProductSupplier p where p.clientName in (:list)");
                    queryProduct.setParameterList("list", clientNames);                
                    List supplierList = queryProduct.list();
                    if(supplierList != null && supplierList.isEmpty() == false){
                        for(int i=0;i<supplierList.size();i++){
                            ProductSupplier supplier = (ProductSupplier) supplierList.get(i);
                            // Each reloaded supplier is detached from the session before
                            // saveRecordChange receives it.
                            s.evict(supplier);
                            saveRecordChange(supplier, false, s);
                        }                   
                    }
                    // The updates and change records commit together, and total is the sum of rows
                    // changed by the updates.
                    tx.commit();
                    m_logger.info("update by ProductSupplierView,number updated=" + total);
                } catch (Exception ex) {
                    tx.rollback();
                    logException(ex, m_logger);                
                }
            }
            s.close();
        }
        return true;
    }

}
