/*
 * At the head-office unit only, rewrites each ProductSupplier's business amount, paid, unpaid and
 * current balance from the totals in ProductSupplierView, matching rows by client name. It then
 * reloads the touched suppliers and records a change for each. The view is read before the
 * transaction starts. All updates and change records share one transaction, and any exception
 * rolls them all back while the method still returns true.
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

public class ProductSupplierHelper
              extends AbstractHelper{

    public ProductSupplierHelper() {
    }

    @Override
    public boolean process() {
        // Other units return at once, before any session is opened.
        if (!UnitInfoUtil.isThisHeadQuarter()) {
            return true;
        }
        Session s = this.m_factory.openSession();
        String query = "from ProductSupplierView ";
        List list = s.createQuery(query).list();
        if (null != list && list.size() > 0) {
            List clientNames = new ArrayList(list.size());
            Transaction tx = s.beginTransaction();
            try {
                int total = 0;
                for (int i = 0; i < list.size(); i++) {
                    ProductSupplierView info = (ProductSupplierView) list.get(i);
                    // Unpaid is the business amount minus the returned amount, so 500.0 and 120.0
                    // give 380.0. The returned amount is also what gets stored as paid.
                    Double unpaid = new Double(info.getBusinessAmountReal().
                            doubleValue() -
                            info.getReturnAmountReal().doubleValue());
                    String clientName = info.getClientName();
                    StringBuilder update = new StringBuilder();
                    // The numeric values are spliced into the HQL text; only time, owner and
                    // client name are bound.
                    update.append("update ProductSupplier o set o.businessAmount=").
                            append(info.getBusinessAmountReal()).append(
                            ",o.paid=").append(
                            info.getReturnAmountReal()).append(",o.unpaid=").append(
                            unpaid).append(
                            ",o.currentBal=").append(info.getBalReal()).append(
                            ",o.lastModifyTime=:time ").append(",o.dataOwner=:owner ").append(
                            " where o.clientName=:clientName");
                    Query cmd = s.createQuery(update.toString());
                    cmd.setString("owner",UnitInfoUtil.getThisUnitCode());
                    cmd.setTimestamp("time",
                                     new Timestamp(System.currentTimeMillis()));
                    cmd.setString("clientName", clientName);
                    int num = cmd.executeUpdate();
                    // A client name is collected even when its update matched no row, and the
                    // reload below simply finds nothing for it.
                    clientNames.add(clientName);
                    total += num;
                }
                Query queryProduct = s.createQuery(
                        "from ProductSupplier p where p.clientName in (:list)");
                queryProduct.setParameterList("list", clientNames);
                List supplierList = queryProduct.list();
                if (supplierList != null && !supplierList.isEmpty()) {
                    for (int i = 0; i < supplierList.size(); i++) {
                        ProductSupplier supplier = (ProductSupplier)
                                supplierList.
                                get(i);
                        // Each freshly loaded supplier is detached from this session before it is
                        // handed, together with that same session, to saveRecordChange.
                        s.evict(supplier);
                        super.saveRecordChange(supplier, false, s);
                    }
                }
                tx.commit();
                this.m_logger.info("update by ProductSupplierView,number updated=" +
                                   total);
            }
            catch (Exception ex) {
                tx.rollback();
                this.logException(ex, this.m_logger);
            }
        }
        // Reached both on the empty-view path and after a commit or rollback.
        s.close();
        return true;
    }
}
