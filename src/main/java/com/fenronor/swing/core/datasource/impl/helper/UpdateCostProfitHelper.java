/*
 * Copies calculated cost and profit figures from two checker views onto orders, in two passes that
 * each run in their own session and single transaction. The first pass bulk-updates order line
 * items, one HQL update per NeedCalOrderItemChecker row, in the entity named by the row's class
 * name plus "Item". The second pass updates order headers from NeedCalOrderChecker and groups the
 * touched order numbers by class. It then reloads those orders and writes a record change for
 * each. It runs on any unit; failures are logged and rolled back, and process returns true when it
 * reaches the end.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.NeedCalOrderChecker;
import com.fenronor.swing.core.datasource.model.NeedCalOrderItemChecker;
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

public class UpdateCostProfitHelper extends AbstractHelper
{    
    public boolean process() 
    {
        Session s = this.m_factory.openSession();
        String query = "from NeedCalOrderItemChecker ";
        List list = s.createQuery(query).list();
        if (list != null && list.size() > 0) 
        {
            Transaction tx = s.beginTransaction();
            try
            {
                int total = 0;
                for (int i=0;i<list.size();i++)
                {
                    NeedCalOrderItemChecker info = (NeedCalOrderItemChecker)list.get(i);
                    String className = info.getClassName();
                    // A null profit or cost is treated as 0 before being concatenated into the
                    // update.
                    Double profit = info.getProfit() == null ? new Double(0) : info.getProfit();
                    Double cost = info.getCost() == null ? new Double(0) : info.getCost();
                    // Return documents store profit negated: for class name "SaleReturn" and
                    // profit 12.5, rows of entity "SaleReturnItem" get doubleField2 = -12.5.
                    if (className.endsWith("Return"))
                        profit = new Double(0-profit.doubleValue());
                    // Line items are matched by order number and product ID together; avgBuying is
                    // concatenated as returned, with no null default.
                    String update = "update "+info.getClassName()+"Item "+
                        " o set o.avgBuyingPrice="+info.getAvgBuying()+",o.doubleField1="+cost+
                        ",o.doubleField2="+profit+", o.dataOwner=:owner "+
                        " where o.orderNumber=:orderNumber AND o.productID=:productID";
                    Query cmd = s.createQuery(update);
                    cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                    cmd.setParameter("orderNumber", info.getOrderNumber());
                    cmd.setParameter("productID", info.getProductID());
                    // Affected row counts are summed only for the log line; a row that matches
                    // nothing adds 0.
                    int num = cmd.executeUpdate();
                    total += num;
                }
                tx.commit();
                m_logger.info("update by NeedCalOrderItemChecker,number updated="+total);
            }
            catch (Exception ex)
            {
                tx.rollback();
                this.logException(ex,m_logger);
            }
        }
        // The first session is closed here even if its transaction rolled back, so the header pass
        // runs regardless of the line-item outcome.
        s.close();
        s = this.m_factory.openSession();
        s.flush();
        s.clear();
        query = "from NeedCalOrderChecker ";
        list = s.createQuery(query).list();
        if (list != null && list.size() > 0) 
        {
            Map orderClass2Number = new HashMap();
            Transaction tx = s.beginTransaction();
            try
            {
                int total = 0;
                for (int i=0;i<list.size();i++)
                {
                    NeedCalOrderChecker info = (NeedCalOrderChecker)list.get(i);
                    String className = info.getClassName();
                    String orderNumber = info.getOrderNumber();
                    // Header cost and profit are concatenated as returned, with no null default or
                    // sign change, while time, owner and order number are bound.
                    String update = "update "+className+" o set o.doubleField1="+info.getCost()+",o.doubleField2="+info.getProfit()+
                        ",o.lastModifyTime=:time "+", o.dataOwner=:owner "+
                        " where o.orderNumber=:orderNumber";
                    Query cmd = s.createQuery(update);
                    cmd.setTimestamp("time", new Timestamp(System.currentTimeMillis()));
                    cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                    cmd.setString("orderNumber", orderNumber);
                    int num = cmd.executeUpdate();
                    total += num;
                    // Order numbers are grouped by class so each class needs one reload query:
                    // rows (A,1), (A,2), (B,3) give {A:[1,2], B:[3]} and two IN queries below.
                    List orderNumberList = (List)orderClass2Number.get(className);
                    if (orderNumberList == null || orderNumberList.isEmpty())
                    {
                        orderNumberList = new ArrayList();
                        orderClass2Number.put(className, orderNumberList);
                    }
                    orderNumberList.add(orderNumber);
                }
                Set set = orderClass2Number.entrySet();
                Iterator it = set.iterator();
                while (it.hasNext())
                {
                    Map.Entry entry = (Map.Entry)it.next();
                    String className = (String)entry.getKey();
                    List value = (List) entry.getValue();
                    if (list != null && !list.isEmpty())
                    {
                        Query queryProduct = s.createQuery("from "+className+" o where o.orderNumber in (:list)");
                        queryProduct.setParameterList("list", value);
                        List orderList = queryProduct.list();
                        if (orderList != null && !orderList.isEmpty())
                        {
                            for (int i=0; i<orderList.size(); i++)
                            {
                                // Each loaded order is cast to BasicOrder; a class whose entities
                                // are not BasicOrder throws and rolls back the whole header pass,
                                // including the updates above.
                                BasicOrder order = (BasicOrder)orderList.get(i);
                                this.saveRecordChange(order, false, s);
                            }
                        }                            
                    }        
                }
                tx.commit();
                m_logger.info("update by NeedCalOrderChecker,number updated="+total);
            }
            catch (Exception ex)
            {
                tx.rollback();
                this.logException(ex,m_logger);
            }
        }
        s.close();
        return true;
    }
}
