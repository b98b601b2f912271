/*
 * DataCleanManager builds its own Hibernate session factory from the given properties and class
 * list. It then runs stock cleanups chosen by each bean's show name. stockRecord merges stock
 * changes before a cutoff into one record per product, branch and warehouse, then removes old
 * deletion records and zero rows, and compares the stock total before and after. stockDuplicate
 * removes rows that share a databaseID and every recordType 9 row in a group with more than one
 * row. The helpers open a fresh session from m_factory on each call, so intManager must run before
 * cleanData.
 */
package com.fenronor.swing.core.datasource.impl;

import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.datasource.IDataCleanManager;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.impl.DataManagerBase;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.reuse.OrderTableBean;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * <p>Title: 数据清理管理器</p>
 */

public class DataCleanManager extends DataManagerBase implements IDataCleanManager {
    /**
     * Parses bean start times in the yyyy-MM-dd form into cutoff dates.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
    /**
     * Show names that select a cleanup in cleanData.
     */
    private static final String STOCK_CLEAN = "清理合并库存变化";
    private static final String STOCK_REPEAT = "修正库存记录重复";
    private static final String SUM_UP_BUSINESS_TYPE = "清理合并";
    /**
     * Registers each listed class, plus the class named with "Item" appended when an instance
     * reports isOrderClass, and then DeletionRecord. Each class needs a no-argument constructor
     * for newInstance. Any failure is rethrown as a RuntimeException.
     */
    public void intManager(IDataFacadeLogger logger,UnitNameInfo thisUnit,Properties prop,DataSourceMapBean bean) {
        try {
            super.intManager(logger,thisUnit,prop,bean);
            String url = (String)prop.get("hibernate.connection.url");
            m_logger.facadeLog("Calling DataCleanManager intManager, database url=" + url, this.getLoggerType());
            prop.setProperty("hibernate.connection.url",url);
            Configuration cfg = new Configuration();
            cfg.setProperties(prop);

            List javaClassNames = bean.getJavaClassNames();
            for (int i = 0; i < javaClassNames.size(); i++) {
                Class cls = Class.forName((String) javaClassNames.get(i));
                BasicPersistObject obj = (BasicPersistObject)cls.newInstance();
                cfg = cfg.addClass(cls);
				if (obj.isOrderClass()){
                    Class clsItem = Class.forName((String) javaClassNames.get(i)+"Item");
                    cfg = cfg.addClass(clsItem);				    
				}
            }
            cfg = cfg.addClass(DeletionRecord.class);
            m_factory = cfg.buildSessionFactory();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns null on success. The first exception stops the loop, so later beans are skipped, and
     * a message string is returned instead. A bean matching neither name does nothing.
     */
    public String cleanData(List<OrderTableBean> info) {
        try {
            for (int i = 0; i < info.size(); i++) {
                OrderTableBean bean = info.get(i);
                if (bean.getShowName().equals(STOCK_CLEAN)){
                    stockRecord(bean);
                }
                if (bean.getShowName().equals(STOCK_REPEAT)){
                    stockDuplicate(bean);
                }
                if (null != bean.getClassName()){
                }
            }
            return null;
        } catch (Exception ex) {
            logException(ex);
            return "数据清理发生异常，请恢复备份";
        }
    }

    /**
     * 清理单据
     *
     * @param bean OrderTableBean
     * @param s Session
     * @throws Exception
     */
    protected void orderClean(OrderTableBean bean,Session s)throws Exception {
        // The cleaner works in the caller's session and uses the unit code as its branch ID.
        BackupOrderCleaner cleaner = new BackupOrderCleaner(s,m_thisUnit.getUnitCode(),m_logger,m_listener);
        Date date = format.parse(bean.getStartTime());
        cleaner.processOrder(bean,m_listener, date);
    }



    /**
     * 合并库存记录
     *
     * @param bean OrderTableBean
     * @throws Exception
     */
    private void stockRecord(OrderTableBean bean) throws Exception {
    	// Stock total taken before the merge, compared with the total afterwards.
    	int total_before = getTotalAmount();
        Map paramMap = new HashMap();
        paramMap.put("date", format.parse(bean.getStartTime()));
        m_listener.publishInfo("开始读取库存记录数据");
        // Only rows with recordType below 9 are merged. Type 9 rows are left for stockDuplicate.
        String query = "SELECT productID,branchID,warehouse,"
                + "sum(stockChangeAmount)AS amount, "
                + "max(lastModifyTime) AS lastModifyTime  FROM "
                + "ProductChangeRecord  WHERE createdTime<:date AND recordType<9  GROUP BY productID,branchID,warehouse ";
        // The sums are read before the delete. The delete and the saves of the merged records
        // commit together, so a failed save leaves the old records in place.
        List list = doQuery(query,paramMap);
        int record_size = list.size();
        m_listener.publishInfo("得到数据" + record_size + "条，开始删除库存记录");
        String del = "DELETE FROM ProductChangeRecord  WHERE createdTime<:date AND recordType<9";
        // The delete and every save page share this session and one transaction.
        Session s  = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try {
        Query delQuery = s.createQuery(del);
        processParam(delQuery, paramMap);
        delQuery.executeUpdate();
        m_listener.publishInfo("开始保存合并的记录...");
        int page_size = 5000;
        int recordNum = 0;
        List savingList = null;
        for (int i=0; i < record_size; i++){
            // A new page list starts after each save. With 12000 groups, pages of 5000, 5000 and
            // 2000 rows are saved at i = 4999, 9999 and 11999.
            if (recordNum == 0){
                savingList = new ArrayList();
            }
            Object[] row = (Object[]) list.get(i);
            // Null or zero sums make no record. They add nothing to the total, so the
            // before-and-after comparison still holds.
            Integer amount = (null == row[3]) ? null : new Integer(((Number) row[3]).intValue());
            // The merged record takes the newest modification time of its group as both its
            // created and modified time.
            Timestamp lastModifyTime = (Timestamp) row[4];
            if (null != amount && (amount.intValue() != 0)){
                ProductChangeRecord record = new ProductChangeRecord();
                record.setVersion(new Long(0));
                record.setCreatedTime(lastModifyTime);
                record.setLastModifyTime(lastModifyTime);
                record.setProductID( (String) row[0]);
                record.setStockChangeAmount(amount);
                record.setBusinessType(SUM_UP_BUSINESS_TYPE);
                record.setTargetBranch(SUM_UP_BUSINESS_TYPE);
                record.setRecordType(ProductChangeRecord.NORMAL_TYPE);
                record.setBranchID((String) row[1]);
                record.setWarehouse((String) row[2]);
                savingList.add(record);
            }
            recordNum = recordNum + 1;
            // Records are saved in pages of up to 5000 rows, in the delete's transaction. The i ==
            // record_size-1 test flushes the final partial page.
            if ((recordNum == page_size)||(i==record_size-1)){
                universalSaver(savingList, s);
                recordNum = 0;
            }
        }
        tx.commit();
        } catch (Exception ex) {
            if (null != tx) {
                tx.rollback();
            }
            throw ex;
        }finally{
            s.close();
        }
        m_listener.publishInfo("开始清理记录删除表...");
        //收集表用于同步
        String sql = "DELETE FROM DeletionRecord  WHERE createdTime<:date";
        executeQueryList(sql,paramMap);
        m_listener.publishInfo("开始删除0库存记录");
        // Removes zero rows of every date, including ones created before this run.
        String del2 = "DELETE FROM ProductChangeRecord  WHERE stockChangeAmount=0";
        executeQueryList(del2, null);
        int total_after = getTotalAmount();
        // -100000 is the value getTotalAmount returns when its query yields no row. Merging keeps
        // the sum: rows +5 and -3 become one row +2. A mismatch is only reported to the listener
        // and throws nothing.
        if(total_before != total_after || total_after == -100000){
            m_listener.publishInfo("处理失败，请恢复以前的备份。");
        }else
            m_listener.publishInfo("处理成功。");


    }
    /**
     * Catches its own exceptions, so cleanData never sees a failure from here and still returns
     * null.
     */
    private void stockDuplicate(OrderTableBean bean){
        try{
            m_listener.publishInfo("开始检测库存记录重复");
            // Deletes every row of a duplicated databaseID, not all rows but one.
            String query = "DELETE FROM ProductChangeRecord WHERE databaseID IN (SELECT databaseID  FROM ProductChangeRecord  GROUP BY databaseID HAVING count(*)>1)";
            executeQueryList(query, null);
            // Groups of recordType 9 rows with more than one row. The loop below deletes every row
            // of each such group.
            String query1 = "SELECT productID,branchID,warehouse,count(*) AS amount "
                    +" FROM ProductChangeRecord  WHERE  recordType=9  GROUP BY productID,branchID,warehouse HAVING count(*)>1";
            List list = doQuery(query1, null);
            if(null != list){
                int record_size = list.size();
                if(record_size >0){
                    m_listener.publishInfo("得到"+record_size+"条库存记录重复，开始修正");
                    for (int i=0; i < record_size; i++){
                        Object[] row = (Object[]) list.get(i);
                        // The values are placed inside quoted HQL literals, so their quotes are
                        // doubled first.
                        String id = escapeQuote((String) row[0]);
                        String branch = escapeQuote((String) row[1]);
                        String warehouse = escapeQuote((String) row[2]);
                        String myQuery = "DELETE FROM ProductChangeRecord WHERE productID='"+id+"' AND branchID='"
                                +branch+"' AND warehouse='"+warehouse+"' AND recordType=9 ";
                        executeQueryList(myQuery, null);
                    }
                }
            }
            m_listener.publishInfo("处理完毕");
        }catch(Exception ex){
            logException(ex);
            m_listener.publishInfo("处理失败，请恢复以前的备份。");
        }

    }

    /**
     * 转义HQL字符串常量中的单引号
     */
    private String escapeQuote(String value) {
        // Doubles each single quote, so a'b becomes a''b. Null stays null.
        return null == value ? null : value.replace("'", "''");
    }

    /**
     * Saves a page in the caller's session and transaction, and writes it out.
     */
    private void universalSaver(List list, Session s) throws Exception {
        // An empty or null page is skipped.
        if ((null == list) || (list.size() == 0)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            s.saveOrUpdate(list.get(i));
        }
        // Sends the page to the database and empties the session cache so it does not grow across
        // pages. The commit is left to the caller's transaction.
        s.flush();
        s.clear();
    }
    /**
     * Runs one bulk statement in a new session and commits it alone, independent of any earlier
     * step.
     */
    private void executeQueryList(String queryStr, Map map) throws Exception {
        Session s  = m_factory.openSession();
        Transaction tx = null;
        try {
            tx = s.beginTransaction();
            Query query = s.createQuery(queryStr);
            processParam(query, map);

            query.executeUpdate();
            tx.commit();
        } catch (Exception ex) {
            if (null != tx) {
                tx.rollback();
            }
            throw ex;
        } finally {
            s.close();
        }
    }

    /**
     * Reads in a new session that is closed before the list is returned. The queries passed here
     * select only scalar columns.
     */
    private List doQuery(String queryStr, Map map) throws Exception {
        List result = null;
        Session s  = m_factory.openSession();
        Transaction tx = null;
        try {
            tx = s.beginTransaction();
            Query query = s.createQuery(queryStr);
            processParam(query, map);

            result =  query.list();
        } catch (Exception ex) {
            if (null != tx) {
                tx.rollback();
            }
            throw ex;
        } finally {
            s.close();
        }
        return result;
    }

    /**
     * Binds each map entry by its Java type. Timestamp is tested before Date because it is a
     * subclass of Date, and would otherwise be bound as a plain date. Unlisted types throw.
     */
    private void processParam(Query query,Map map){
        if (null != map){
            List paramList = new ArrayList(map.keySet());
            for (int i=0;i < paramList.size();i++){
                String key = (String) paramList.get(i);
                Object value = map.get(key);
                if (value instanceof Timestamp)
                    query.setTimestamp(key, (Timestamp) value);
                else if (value instanceof Date)
                    query.setDate(key, (Date) value);
                else if (value instanceof Boolean)
                    query.setBoolean(key, ((Boolean) value).booleanValue());
                else if (value instanceof String)
                    query.setString(key, (String) value);
                else if (value instanceof Integer)
                    query.setInteger(key, ((Integer) value).intValue());
                else if (value instanceof Double)
                    query.setDouble(key, ((Double) value).doubleValue());
                else if (value instanceof Long)
                    query.setLong(key, ((Long) value).longValue());
                else if (value instanceof List)
                    query.setParameterList(key, (List) value);
                else
                    throw new RuntimeException("Not set for other types yet");
            }
        }
    }
    /**
     * Sum of stockChangeAmount across all rows. It stays -100000 only when the query returns no
     * row.
     */
    private int getTotalAmount() throws Exception{
        int result = -100000;
        Session s = m_factory.openSession();
        try {
            String query = "SELECT sum(stockChangeAmount) AS amount  FROM ProductChangeRecord ";
            List list = s.createQuery(query).list();
            if ((null != list) && (list.size() > 0)){
                // sum() returns null on an empty table, which is taken as a total of 0. Hibernate
                // gives the sum of an integer column as a
                // Long.
                Number amount = (Number)list.get(0);
                result = (null == amount) ? 0 : amount.intValue();
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            s.close();
        }
        return result;

    }
}
