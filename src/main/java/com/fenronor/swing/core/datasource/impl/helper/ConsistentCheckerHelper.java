/*
 * Finds duplicate rows in several tables, repairs them and returns a text line for each duplicate
 * found. process runs the checks in a fixed order: products, the three client tables, system
 * users, member levels, members and attributes. It then writes the lines to error.txt and sets
 * errorInfo when there were any. Each check runs a grouped query through
 * DataSourceFactory.getUserSourceManager().universalQuery and calls a fix method for each
 * duplicate group; that method opens its own session and transaction, keeps one row and deletes
 * the rest. Duplicate products are merged: every table listed in m_tableList is repointed to the
 * kept productID before the extra rows are deleted. Each check catches and logs its own errors, so
 * one failure does not stop the others, and process always returns true.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.ProductModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 检查并修复数据中的不一致性错误
 * 
 * 
 */
public class ConsistentCheckerHelper extends AbstractHelper
{
    /**
     * Entity names whose productID replaceProductID rewrites, one committed transaction per name
     * in this order. ProductModel comes last, so the duplicate product rows also take the kept
     * productID before they are deleted by databaseID.
     */
    private static List m_tableList = new ArrayList(); //需要替换productID的表名列表

    /**
     * Null until a run finds at least one duplicate; shared by process and getErroInfo.
     */
    private String errorInfo = null;

    static
    {
        m_tableList.add("BranchMoveInItem");
        m_tableList.add("BranchMoveOutItem");
        m_tableList.add("BranchMoveOutRevItem");
        m_tableList.add("DataSourceStartItem");
        m_tableList.add("InboundOrderItem");

        m_tableList.add("OutboundOrderItem");
        m_tableList.add("PurchaseOrderItem");
        m_tableList.add("RetailBookOrderItem");
        m_tableList.add("RetailOrderItem");
        m_tableList.add("RetailOrderReturnItem");

        m_tableList.add("StockChangeOrderItem");
        m_tableList.add("StockCountOrderItem");
        m_tableList.add("WarehouseTransOrderItem");
        m_tableList.add("WholesaleBookOrderItem");
        m_tableList.add("WholesaleOrderItem");

        m_tableList.add("WholesaleOrderReturnItem");
        m_tableList.add("ProductChangeRecord");
        m_tableList.add("ProductModel");        
    }

    @Override
    public boolean process()
    {
        try
        {
            // Cleared at the start of each run so a message from an earlier run is not reported
            // again.
            errorInfo = null;
            List result = new ArrayList();
            result.addAll(checkProductDuplicate());
            result.addAll(checkClientDuplicate("ProductSupplier"));
            result.addAll(checkClientDuplicate("StoreCustomer"));
            result.addAll(checkClientDuplicate("StoreStaff"));
            result.addAll(checkDuplicateUserID());
            result.addAll(checkDuplicateMemberLevel());
            result.addAll(checkDuplicateMember());
            result.addAll(checkProductAttDuplicate());// 修正货品属性重复
            // Runs even when the list is empty, so a stale error.txt is deleted. If writing fails,
            // the catch below logs it and errorInfo stays null.
            recodeResults(result);
            if (null != result && result.size() > 0)
                errorInfo = "数据出现不一致性错误，系统进行了修复，如果频繁出现此对话框，请马上和我们联系。";
        }
        catch (Throwable ex)
        {
            logError(ex);
        }
        return true;
    }

    /**
     * Returns null when the last run found nothing, or when it failed before the message was set.
     */
    public String getErroInfo()
    {
        return errorInfo;
    }

    /**
     * Groups Attribute rows by name and value. Each row holds the name, the value and the count,
     * which is cast to Integer.
     */
    private static List checkProductAttDuplicate()
    {
        List result = new ArrayList();
        try
        {
            String query = "SELECT attributeName,attributeValue, COUNT(*) FROM Attribute  GROUP BY attributeName, attributeValue HAVING COUNT(*)>1";
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
            if (null != list && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    Object[] row = (Object[]) list.get(i);
                    String attributeName = (String) row[0];
                    String attributeValue = (String) row[1];
                    Integer num = (Integer) row[2];
                    String info = "In table Attribute," + attributeName + "," + attributeValue + " duplicate, number=" + num;
                    result.add(info);
                    // Each fix logs its own errors, so the loop goes on to the next group.
                    fixDuplicateProductAttr(attributeName, attributeValue);
                }
            }
        }
        catch (Throwable ex)
        {
            logError(ex);
        }
        return result;
    }

    /**
     * Keeps the row with the highest attributeID and deletes the rest of the group.
     */
    private static void fixDuplicateProductAttr(String name, String value)
    {

        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try
        {
            String query = "FROM Attribute WHERE attributeName=:name AND attributeValue=:value ORDER BY attributeID DESC";
            Map param = new HashMap();
            param.put("name", name);
            param.put("value", value);
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, param);
            // Example: attributeIDs 7, 5 and 3 come back in that order, so 7 is kept and 5 and 3
            // are deleted.
            if (null != list && list.size() > 1)
            {
                for (int i = 1; i < list.size(); i++)
                    s.delete(list.get(i));
            }
            // Commits even when nothing was deleted; a failure rolls back and is only logged.
            tx.commit();
        }
        catch (Throwable ex)
        {
            if (null != tx)
                tx.rollback();
            logError(ex);
        }
        finally
        {
            s.close();
        }
    }

    /**
     * Always returns an empty list, so it adds nothing to the results.
     */
    private static List checkDuplicateMember()
    {
        return new ArrayList();
    }

    /**
     * Groups StoreMemberLevel by levelName; each row holds the name and its count.
     */
    private static List checkDuplicateMemberLevel()
    {
        List result = new ArrayList();
        try
        {
            String query = "SELECT levelName, COUNT(*) FROM StoreMemberLevel  GROUP BY levelName HAVING COUNT(*)>1";
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
            if (null != list && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    Object[] row = (Object[]) list.get(i);
                    String levelName = (String) row[0];
                    Integer num = (Integer) row[1];
                    String info = "In table StoreMemberLevel," + levelName + " duplicate, number=" + num;
                    result.add(info);
                    fixDuplicateMemberLevel(levelName);
                }
            }
        }
        catch (Throwable ex)
        {
            logError(ex);
        }
        return result;
    }

    /**
     * Keeps the member level with the highest levelID for that name and deletes the others.
     */
    private static void fixDuplicateMemberLevel(String id)
    {

        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try
        {
            String query = "FROM StoreMemberLevel WHERE levelName=:levelName ORDER BY levelID DESC";
            Map param = new HashMap();
            param.put("levelName", id);
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, param);
            if (null != list && list.size() > 1)
            {
                for (int i = 1; i < list.size(); i++)
                    s.delete(list.get(i));
            }
            tx.commit();
        }
        catch (Throwable ex)
        {
            if (null != tx)
                tx.rollback();
            logError(ex);
        }
        finally
        {
            s.close();
        }
    }

    /**
     * Groups SystemUser by userID; each row holds the ID and its count.
     */
    private static List checkDuplicateUserID()
    {
        List result = new ArrayList();
        try
        {
            String query = "SELECT userID, COUNT(*) FROM SystemUser  GROUP BY userID HAVING COUNT(*)>1";
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
            if (null != list && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    Object[] row = (Object[]) list.get(i);
                    String userID = (String) row[0];
                    Integer num = (Integer) row[1];
                    String info = "In table SystemUser," + userID + " duplicate, number=" + num;
                    result.add(info);
                    fixSystemUserDuplicate(userID);
                }
            }
        }
        catch (Throwable ex)
        {
            logError(ex);
        }
        return result;
    }

    /**
     * Keeps the SystemUser row with the highest copyVersion for that userID and deletes the
     * others.
     */
    private static void fixSystemUserDuplicate(String id)
    {

        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try
        {
            String query = "FROM SystemUser WHERE userID=:userID ORDER BY copyVersion DESC";
            Map param = new HashMap();
            param.put("userID", id);
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, param);
            if (null != list && list.size() > 1)
            {
                for (int i = 1; i < list.size(); i++)
                    s.delete(list.get(i));
            }
            tx.commit();
        }
        catch (Throwable ex)
        {
            if (null != tx)
                tx.rollback();
            logError(ex);
        }
        finally
        {
            s.close();
        }

    }

    /**
     * 检查销售单位重复 
     * @param className 待检查的类名
     * @return List  返回错误信息
     */
    private static List checkClientDuplicate(String className)
    {
        List result = new ArrayList();
        try
        {
            // className is joined into the query text, so it must name an entity with clientName
            // and clientID; process passes only three fixed names.
            String query = "SELECT clientName, COUNT(*) FROM " + className + " GROUP BY clientName "
                    + "HAVING COUNT(*)>1";
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
            if (null != list && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    Object[] row = (Object[]) list.get(i);
                    String partner = (String) row[0];
                    Integer num = (Integer) row[1];
                    String info = "In table " + className + "," + partner + " duplicate, number=" + num;
                    result.add(info);
                    // Each duplicate client name is fixed right after it is reported.
                    fixClientDuplicate(className, partner);
                }
            }
        }
        catch (Throwable ex)
        {
            logError(ex);
        }

        return result;
    }

    /**
     * 删除重复的往来单位记录，保留clientID最小的一条
     *
     */
    private static void fixClientDuplicate(String className, String partner)
    {

        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try
        {
            String query = "FROM " + className + " WHERE clientName=:clientName ORDER BY clientID ASC";
            Map param = new HashMap();
            param.put("clientName", partner);
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, param);
            if (null != list && list.size() > 1)
            {
                for (int i = 1; i < list.size(); i++)
                    s.delete(list.get(i));
            }
            tx.commit();
        }
        catch (Throwable ex)
        {
            if (null != tx)
                tx.rollback();
            logError(ex);
        }
        finally
        {
            s.close();
        }

    }

    /**
     * 检查商品重复，主要是商品号码和属性出现问题
     * @return List  返回错误信息
     */
    private static List checkProductDuplicate()
    {
        // Runs three independent passes, each in its own try, so a failure in one still lets the
        // later ones run.
        List result = new ArrayList();
        try
        {
            // Rows with the same modelID, attribute1 and attribute2 are the same product entered
            // more than once; they are merged into the row with the lowest productID.
            String query = "SELECT productModelID,attribute1,attribute2, COUNT(*) FROM ProductModel "
                    + "GROUP BY productModelID,attribute1,attribute2 HAVING count(*)>1";
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
            if (null != list && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    Object[] row = (Object[]) list.get(i);
                    String modelID = (String) row[0];
                    String color = (String) row[1];
                    String size = (String) row[2];
                    Integer num = (Integer) row[3];
                    String info = "[" + modelID + "," + color + "," + size + "] duplicate, number=" + num;
                    result.add(info);
                    correctDuplicateProductID(modelID, color, size);
                }
            }
        }
        catch (Throwable ex)
        {
            logError(ex);
        }

        try
        {
            // 统一ProductModel中重复modelID的货品属性
            String query = "SELECT productModelID, COUNT(*) FROM ProductModelView "
                    + "GROUP BY productModelID HAVING count(*)>1";
            // A modelID with more than one row in ProductModelView has several variants. These
            // rows are not deleted; their shared fields are aligned.
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
            if (null != list && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    Object[] row = (Object[]) list.get(i);
                    String modelID = (String) row[0];
                    Integer num = (Integer) row[1];
                    String info = modelID + " duplicate, number=" + num;
                    // Only logged, not added to the results, so this pass alone never sets
                    // errorInfo or writes error.txt.
                    m_logger.info(info);
                    fixDuplicateModelID(modelID);
                }
            }
        }
        catch (Throwable ex)
        {
            logError(ex);
        }

        try
        {
            // 删除重复的价格变动记录
            String query = "SELECT startDate,productModelID FROM PriceChangeRecord "
                    + " GROUP BY  startDate,productModelID HAVING count(*)>1";
            // Price records count as duplicates when they share startDate and productModelID; the
            // query returns no count column.
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
            if (null != list && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    Object[] row = (Object[]) list.get(i);
                    Date startDate = (Date) row[0];
                    String modelID = (String) row[1];
                    String info = modelID + " duplicate, startDate=" + startDate;
                    result.add(info);
                    fixDuplicatePriceRecord(modelID, startDate);
                }
            }
        }
        catch (Throwable ex)
        {
            logError(ex);
        }

        return result;
    }

    /**
     * Keeps the price record with the lowest databaseID for that model and start date, and deletes
     * the others.
     */
    private static void fixDuplicatePriceRecord(String modelID, Date start)
    {
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try
        {
            String query = "FROM PriceChangeRecord WHERE productModelID=:modelID AND startDate=:date"
                    + " ORDER BY databaseID ASC";
            Map param = new HashMap();
            param.put("modelID", modelID);
            param.put("date", start);
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, param);
            if (null != list && list.size() > 1)
            {
                for (int i = 1; i < list.size(); i++)
                    s.delete(list.get(i));
            }
            tx.commit();
        }
        catch (Throwable ex)
        {
            if (null != tx)
                tx.rollback();
            logError(ex);
        }
        finally
        {
            s.close();
        }
    }

    /**
     * Loads every variant of the modelID ordered by productID; the first becomes the source of
     * shared fields. An empty list makes get(0) throw before any transaction starts, and the error
     * is only logged.
     */
    private static void fixDuplicateModelID(String modelID)
    {
        Session s = m_factory.openSession();
        Transaction tx = null;
        Double avgPrice = null;
        try
        {
            String query = "FROM ProductModel WHERE productModelID=:modelID ORDER BY productID ASC";
            Map param = new HashMap();
            param.put("modelID", modelID);
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, param);
            ProductModel kept = (ProductModel) list.get(0);
            // avgPrice comes from the kept row or, if that is null, from the first later row that
            // has one. Example: null, 12.5, 13.0 gives 12.5 to all three.
            avgPrice = kept.getAvgBuyingPrice();
            // The transaction starts only after the lookup, which runs through the user source
            // manager rather than this session.
            tx = s.beginTransaction();
            for (int i = 1; i < list.size(); i++)
            {
                ProductModel replace = (ProductModel) list.get(i);
                copy(kept, replace);
                if (null == avgPrice)
                    avgPrice = replace.getAvgBuyingPrice();
            }

            // Starts at 0 so the kept row also receives the chosen average buying price.
            for (int i = 0; i < list.size(); i++)
            {
                ProductModel replace = (ProductModel) list.get(i);
                replace.setAvgBuyingPrice(avgPrice);
                // 只更新属性，不删除记录
                s.update(replace);
            }
            tx.commit();
        }
        catch (Throwable ex)
        {
            if (null != tx)
                tx.rollback();
            logError(ex);
        }
        finally
        {
            s.close();
        }

    }

    /**
     * Copies the fields every variant of a model shares; attribute1 and attribute2 are left alone.
     */
    private static void copy(ProductModel kept, ProductModel replace)
    {
        // 把保留记录的共有属性复制到重复记录上
        replace.setAttribute3(kept.getAttribute3());
        replace.setAttribute4(kept.getAttribute4());
        replace.setAttribute5(kept.getAttribute5());
        replace.setAttribute6(kept.getAttribute6());
        replace.setAttribute7(kept.getAttribute7());
        replace.setProductCategory(kept.getProductCategory());
        replace.setProductName(kept.getProductName());
        replace.setProductNotes(kept.getProductNotes());
        replace.setUnitName(kept.getUnitName());
        replace.setUnitName2(kept.getUnitName2());
        replace.setUnitRate2(kept.getUnitRate2());
    }

    private static void correctDuplicateProductID(String modelID, String attr1, String attr2)
    {
        try
        {
            // A null attribute needs IS NULL, because an equality comparison with NULL matches no
            // row in SQL.
            String query = "FROM ProductModel WHERE productModelID=:modelID"
                    + (attr1 == null ? " AND attribute1 IS NULL" : " AND attribute1=:attr1")
                    + (attr2 == null ? " AND attribute2 IS NULL" : " AND attribute2=:attr2")
                    + " ORDER BY productID ASC";
            Map param = new HashMap();
            param.put("modelID", modelID);
            if (attr1 != null)
                param.put("attr1", attr1);
            if (attr2 != null)
                param.put("attr2", attr2);
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, param);
            // The row with the lowest productID is kept; each later row's productID is repointed
            // to it in every listed table.
            ProductModel kept = (ProductModel) list.get(0);
            String deleteQuery = "(";
            for (int i = 1; i < list.size(); i++)
            {
                ProductModel remove = (ProductModel) list.get(i);
                // A failure here throws out of the loop to the catch below, so this group's delete
                // is skipped. Tables already updated stay committed.
                replaceProductID(remove.getProductID(), kept.getProductID());
                deleteQuery += (remove.getDatabaseID() + ",");
            }
            // Example: databaseIDs 8 and 9 give "(8,9," and then "delete from ProductModel where
            // databaseID IN (8,9)".
            deleteQuery = deleteQuery.substring(0, deleteQuery.length() - 1) + ")";
            deleteQuery = "delete from ProductModel where databaseID IN " + deleteQuery;
            deleteProduct(deleteQuery);
        }
        catch (Throwable ex)
        {
            logError(ex);
        }
    }

    /**
     * Runs one prebuilt HQL delete in its own session and transaction; a failure is rolled back
     * and logged.
     */
    private static void deleteProduct(String deletQuery)
    {
        Session s = m_factory.openSession();
        Transaction tx = null;
        try
        {
            tx = s.beginTransaction();
            tx = s.beginTransaction();
            s.createQuery(deletQuery).executeUpdate();
            tx.commit();
        }
        catch (Throwable ex)
        {
            if (null != tx)
                tx.rollback();
            logError(ex);
        }
        finally
        {
            s.close();
        }
    }

    /**
     * Rewrites productID from orig to replace in each listed table, committing after each table.
     * Any failure is wrapped in a RuntimeException for the caller.
     */
    private static void replaceProductID(String orig, String replace)
    {
        Session s = m_factory.openSession();
        Transaction tx = null;
        try
        {
            for (int i = 0; i < m_tableList.size(); i++)
            {
                String table = (String) m_tableList.get(i);
                String query = "UPDATE " + table + " SET productID=:replace WHERE productID=:orig";
                tx = s.beginTransaction();
                s.createQuery(query).setString("replace", replace).setString("orig", orig).executeUpdate();
                tx.commit();
            }
        }
        catch (Throwable ex)
        {
            if (null != tx)
                tx.rollback();
            throw new RuntimeException(ex);
        }
        finally
        {
            s.close();
        }
    }

    /**
     * Logs the full stack trace as a single error entry.
     */
    private static void logError(Throwable ex)
    {
        StringWriter str = new StringWriter();
        ex.printStackTrace(new PrintWriter(str));
        m_logger.error(str.getBuffer().toString());
    }

    /**
     * Deletes any old error.txt first, so the file exists only when the latest run found
     * something. The relative path resolves against the working directory, and each line ends with
     * the platform line separator.
     */
    private static void recodeResults(List lines) throws Exception
    {
        File file = new File("error.txt");
        if (file.exists())
            file.delete();

        if (null != lines && lines.size() > 0)
        {
            FileWriter writer = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(writer);
            for (int i = 0; i < lines.size(); i++)
            {
                String line = (String) lines.get(i);
                bw.write(line + System.getProperty("line.separator"));
            }
            bw.close();
            writer.close();
        }
    }
}
