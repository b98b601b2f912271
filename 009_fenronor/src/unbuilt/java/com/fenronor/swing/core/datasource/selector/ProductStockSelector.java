/*
 * Supplies stock-change data for branch synchronisation, read through Hibernate sessions. The
 * incremental path works in two steps. hasStuffForDownLoad counts RecordChangeStock rows written
 * by other branches since the last download. getNeedDownLoadList then pages through those rows
 * and, for each distinct product;branch;warehouse key, reports the summed ProductChangeRecord
 * amount and the latest modify time. The initial-load path, getNeedDownLoadInitList, numbers local
 * aggregated pages first and then the recordType 9 pages; its page -1 call stores the page counts
 * in the caller's map, which later page calls read. setLogger, and for local pages
 * setThisUnitInfo, must be called before use.
 */
package com.fenronor.swing.core.datasource.selector;

import com.fenronor.swing.common.model.RecordChangeStock;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordSelector;
import com.fenronor.swing.common.reuse.BasicPersistObject;
import com.fenronor.swing.common.reuse.TableBean;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

public class ProductStockSelector implements IDataRecordSelector
{
    private IDataFacadeLogger m_logger = null;
    /**
     * Map key under which the page -1 call of getNeedDownLoadInitList stores the local page count;
     * every later page call reads it back from the same map.
     */
    private final String PRODUCT_CHANGE_LOCAL_PAGE_NUMBERS = "PRODUCT_CHANGE_LOCAL_PAGE_NUMBERS";

    /**
     * Its unit code is written as the branch ID on every locally aggregated record, so it must be
     * set before a local page is requested.
     */
    private UnitNameInfo m_thisUnitInfo = null;
    /**
     * 每页大小
     */
    private int page_size = 7000;

    public ProductStockSelector()
    {
        // Replaces the 7000 default with the configured page size for ProductChangeRecord, which
        // drives the initial-load paging and both page counts.
        page_size = BasicPersistObject.getDBPageSize(ProductChangeRecord.class.
                getName());
    }

    public void setThisUnitInfo(UnitNameInfo info)
    {
        this.m_thisUnitInfo = info;
    }

    public void setLogger(IDataFacadeLogger logger)
    {
        m_logger = logger;
    }

    /**
     * count ones such that o.createdTime> lastDownLoadTime. and exclude your
     * own changes.
     *
     * @param session Session
     * @param table TableBean
     * @param lastDownLoadTime Long
     * @param localParameterMap Map
     * @return Integer
     */
    public Integer hasStuffForDownLoad(Session session,
                                       TableBean table,
                                       Long lastDownLoadTime,
                                       Map localParameterMap)
    {
        // A missing table or parameter map gives null, the same value returned when nothing is
        // pending.
        if (null == table || null == localParameterMap)
        {
            return null;
        }
        // BranchID is the local branch; rows whose userDefine2 equals it are this branch's own
        // changes and are not counted.
        String branchid = (String) localParameterMap.get("BranchID");
        if (null == branchid || branchid.trim().length() == 0)
        {
            return null;
        }
        String query = null;
        // With no previous download time, every row from other branches counts, as on a first
        // download.
        if (null != lastDownLoadTime)
        {
            query = "SELECT COUNT(*) from RecordChangeStock o where o.userDefine2!=:branchId" +
                    " AND o.createdTime>:timestamp ";
        }
        else
        {
            query =
                    "SELECT COUNT(*) from RecordChangeStock o where o.userDefine2!=:branchId";
        }
        List resultlist = null;

        if (null != query)
        {
            Query stockQuery = null;
            if (null != lastDownLoadTime)
            {
                stockQuery = session.createQuery(query);
                stockQuery.setTimestamp("timestamp",
                                        new Timestamp(lastDownLoadTime.
                                        longValue()));
            }
            else
            {
                stockQuery = session.createQuery(query);
            }
            // The branch ID is trimmed, so surrounding whitespace in the parameter cannot make
            // every row look foreign.
            stockQuery.setString("branchId", branchid.trim());
            resultlist = stockQuery.list();
        }
        Integer count = null;
        if (null != resultlist && resultlist.size() > 0)
        {
            count = (Integer) resultlist.get(0);
        }
        // A zero count is turned into null, so callers test one value for nothing to do: 0 gives
        // null, while 12 stays 12. The value is a row count, even though the log labels it pages.
        if (null != count && count.intValue() <= 0)
        {
            count = null;
        }
        // m_logger is used without a null check, so setLogger must run before this method.
        m_logger.facadeDebug(
                "In ProductStockSelector:hasStuffForDownLoad, query =  " +
                query + ",last time down =" + lastDownLoadTime + ",pages num =" +
                count, "");

        return count;
    }

    public List getNeedDownLoadList(Session session,
                                    TableBean tableBean,
                                    Long lastDownLoadTime,
                                    Map localParameterMap) throws Exception
    {
        // Same guards as hasStuffForDownLoad: a missing table, parameter map or branch ID yields
        // null.
        if (null == tableBean || null == localParameterMap)
        {
            return null;
        }
        String branchid = (String) localParameterMap.get("BranchID");
        if (null == branchid || branchid.trim().length() == 0)
        {
            return null;
        }

        List resultlist = new ArrayList();
        int page_index = 0;
        m_logger.facadeLog("ProductStockSelector getNeedDownLoadList, start read data", "");
        // Shared across all pages, so a product;branch;warehouse key met on page 0 is not emitted
        // again on a later page.
        Map usedInfo = new HashMap();
        Timestamp checkPts = null;
        // DOWN_CHECK_PTS caps createdTime, so rows created while paging runs cannot shift page
        // boundaries. The same window is applied on every page.
        checkPts = (Timestamp) localParameterMap.get("DOWN_CHECK_PTS");

        if (null != lastDownLoadTime)
        {
            m_logger.facadeLog("ProductStockSelector getNeedDownLoadList, lastDownTime=" +
                               (new Timestamp(lastDownLoadTime.longValue())), "");
        }
        m_logger.facadeLog("ProductStockSelector getNeedDownLoadList, checkPts=" +
                           checkPts, "");
        //分页，直到没有记录为止
        while (true)
        {
            // Each pass rebuilds the query with the same bounds and moves only the offset.
            Query query_obj = null;
            if (null != lastDownLoadTime)
            {
                String query =
                        "from RecordChangeStock o where o.userDefine2!=:branchId" +
                        " AND o.createdTime>:timestamp AND o.createdTime<=:stamp2  ORDER BY o.databaseID";
                query_obj = session.createQuery(query);
                query_obj.setTimestamp("timestamp",
                                       new Timestamp(lastDownLoadTime.
                        longValue()));
            }
            else
            {
                String query =
                        "from RecordChangeStock o where o.userDefine2!=:branchId" +
                        " AND o.createdTime<=:stamp2  ORDER BY " +
                        "o.databaseID";
                query_obj = session.createQuery(query);

            }
            query_obj.setString("branchId", branchid.trim());
            query_obj.setTimestamp("stamp2", checkPts);
            // The page size here is fixed at 7000, not page_size. For example, page_index 2 starts
            // at row 14000, and ordering by databaseID keeps page contents stable between passes.
            query_obj.setFirstResult(page_index * 7000);
            query_obj.setMaxResults(7000);
            List current_page_list = query_obj.list();
            //没有更多的记录
            if (null == current_page_list ||
                current_page_list.size() <= 0)
            {
                // An empty page is the only way out of the loop.
                break;
            }
            resultlist.addAll(this.processRecordChangeStock(session,
                    current_page_list, usedInfo));
            page_index++;

        } //end while
        m_logger.facadeLog(" ProductStockSelector getNeedDownLoadList, resultList.size()=" +
                           resultlist.size(), "");
        // An empty result is reported as null, matching hasStuffForDownLoad.
        if (resultlist.size() == 0)
        {
            return null;
        }

        return resultlist;
    }

    /**
     *
     * @param session Session
     * @param list List
     */
    private List processRecordChangeStock(Session session,
                                          List list, Map usedInfo) throws
            Exception
    {
        // Returns one entry for each change row whose key has not been seen yet in this download.
        // It queries ProductChangeRecord once per new key, not once per row.
        List resultlist = new ArrayList();
        for (int i = 0; i < list.size(); i++)
        {
            RecordChangeStock recordChangeStock = (RecordChangeStock) list.get(
                    i);
            // userDefine1, 2 and 3 are used below as product, branch and warehouse, giving a key
            // such as "P1;B2;W3".
            String mapkey = recordChangeStock.getUserDefine1() + ";" +
                            recordChangeStock.getUserDefine2() + ";" +
                            recordChangeStock.getUserDefine3();
            Object stockinfo = usedInfo.get(mapkey);
            if (null == stockinfo) //该库存项尚未处理
            {
                String _query =
                        "SELECT sum(stockChangeAmount),max(lastModifyTime)" +
                        " FROM ProductChangeRecord WHERE productID=:productId" +
                        " AND branchID=:branchId AND warehouse=:warehouse" +
                        " GROUP BY productID,branchID,warehouse";
                // If no ProductChangeRecord matches, the entry carries amount 0 and no time.
                Integer currentAmount = new Integer(0);
                Timestamp lasttime = null;
                Query stockQuery = session.createQuery(_query);
                stockQuery.setString("productId", String.valueOf(recordChangeStock.getUserDefine1()));
                stockQuery.setString("branchId", String.valueOf(recordChangeStock.getUserDefine2()));
                stockQuery.setString("warehouse", String.valueOf(recordChangeStock.getUserDefine3()));
                // Grouping on exactly the three filtered columns yields at most one row.
                List unduplicatedList = stockQuery.list();
                if (unduplicatedList.size() > 0)
                {
                    Object[] rp = (Object[])
                                  unduplicatedList.get(0);
                    currentAmount = (Integer) rp[0];
                    lasttime = (Timestamp) rp[1];
                }
                // Entry layout is [product, branch, warehouse, amount] with an optional fifth
                // element, the latest time. Consumers must allow for a length of 4 or 5.
                List recordInfo = new ArrayList();
                recordInfo.add(recordChangeStock.getUserDefine1());
                recordInfo.add(recordChangeStock.getUserDefine2());
                recordInfo.add(recordChangeStock.getUserDefine3());
                recordInfo.add(currentAmount);
                if (null != lasttime)
                {
                    recordInfo.add(lasttime);
                }
                resultlist.add(recordInfo);
                // The key is marked as used, so later rows with the same key, on this page or
                // later pages, add nothing.
                usedInfo.put(mapkey, recordInfo);
            }
        }
        return resultlist;
    }

    public List getNeedDownLoadInitList(Session session,
                                        TableBean tableBean,
                                        int page,
                                        Map localParameterMap)
    {
        if (null == tableBean || null == localParameterMap)
        {
            return null;
        }
        // recordType 9 rows form the remote pages, which are numbered after the local ones.
        String query = "from ProductChangeRecord o where o.recordType=9 ";

        // Page -1 is the first call. It computes and stores the totals in the caller's map, then
        // falls through to serve page 0.
        if (page == -1)
        {

            int pageNum = this.countPages(session, query);
            int localPages = this.getLocalPages(session);
            // For example, with page_size 7000, 15000 type-9 rows give 3 pages and 8000 local
            // groups give 2. The total is 5: pages 0–1 are local and pages 2–4 are remote.
            pageNum += localPages;
            localParameterMap.put("TOTAL_PAGE_NUMBERS", new Integer(pageNum));
            localParameterMap.put(this.PRODUCT_CHANGE_LOCAL_PAGE_NUMBERS,
                                  new Integer(localPages));
            page = 0;
        }
        // This is present only if a page -1 call already ran on this map; otherwise unboxing it
        // fails.
        Integer localPages = (Integer) localParameterMap.get(this.
                PRODUCT_CHANGE_LOCAL_PAGE_NUMBERS);
        //处理远程
        if (page >= localPages.intValue())
        {
            m_logger.facadeLog(" processing page " + page, "");
            // ORDER BY is appended only after countPages has used the bare query, because
            // countPages prefixes a count select to it.
            query += " ORDER BY o.databaseID ";
            Query hreq = session.createQuery(query);
            // Remote offsets skip the local pages. With 2 local pages, page 3 starts at (3-2)*7000
            // = 7000.
            int _start_index = (page - localPages.intValue()) * this.page_size;
            hreq.setFirstResult(_start_index);
            hreq.setMaxResults(this.page_size);

            return hreq.list();
        }
        else
        {
            //处理本地
            m_logger.facadeLog("processing local page,number= " + page, "");
            // m_thisUnitInfo must have been set, or this call fails.
            return this.getChangedRecord(session, page,
                                         this.m_thisUnitInfo.getUnitCode());
        }

    }

    /**
     * 本地记录分页
     * @param s Session
     * @return int
     */
    private int getLocalPages(Session s)
    {
        // Counts local groups by fetching one aggregated sum per warehouse/product pair and taking
        // the list size. It uses the same grouping as getChangedRecord, so page numbers line up.
        int pagenum = 0;
        String query =
                "select sum(o.stockChangeAmount) " +
                " FROM ProductChangeRecord o WHERE o.recordType<9 AND o.recordType!=0 " +
                " GROUP BY o.warehouse, o.productID";

        Query q = s.createQuery(query);
        List countList = q.list();
        if (null != countList && countList.size() > 0)
        {
            int totalcount =
                    countList.size();
            // Ceiling division: 14001 groups with page_size 7000 give 2 pages, then 1 more for the
            // remainder, so 3.
            pagenum = totalcount / this.page_size;
            if (totalcount > pagenum * this.page_size)
            {
                pagenum++;
            }
        }
        return pagenum;
    }

    private int countPages(Session s, String query)
    {
        int pagenum = 0;
        if (null != query)
        {
            // The given query must start at "from" and carry no ORDER BY, since the count select
            // is simply prefixed to it.
            String query_string = "select count(o.databaseID) " + query;
            Query q = s.createQuery(query_string);
            Integer countNum = (Integer) q.uniqueResult();
            if (null != countNum && countNum.intValue() > 0)
            {
                // Same ceiling division as getLocalPages; zero or no rows give 0 pages.
                pagenum =
                        countNum.intValue() / this.page_size;
                if (countNum.intValue() > pagenum * this.page_size)
                {
                    pagenum++;
                }
            }

        }
        return pagenum;
    }

    /**
     * 获得本地变化的记录
     * @param s Session
     * @return List
     */
    private List getChangedRecord(Session s, int page_index, String thisBranch)
    {
        List list = new ArrayList();
        // Builds one synthetic ProductChangeRecord for each warehouse/product group of local
        // records with a type between 1 and 8. Ordering makes page slices repeatable.
        String query_string =
                "select o.warehouse,o.productID," +
                "sum(o.stockChangeAmount),max(o.lastModifyTime) " +
                " FROM ProductChangeRecord o WHERE o.recordType<9 AND o.recordType!=0 " +
                " GROUP BY o.warehouse, o.productID ORDER BY o.productID,o.warehouse ";

        Query q = s.createQuery(query_string);
        // A negative page index returns every group unpaged.
        if (page_index >= 0)
        {
            q.setFirstResult(page_index * this.page_size);
            q.setMaxResults(this.page_size);
        }
        List countList = q.list();
        if (null != countList && countList.size() > 0)
        {
            for (int i = 0; i < countList.size(); i++)
            {
                // Each row holds the selected columns in order: warehouse, productID, summed
                // amount, latest modify time.
                Object[] rows = (Object[]) countList.get(i);
                ProductChangeRecord record = new ProductChangeRecord();
                record.setProductID( (String) rows[1]);
                record.setBranchID(thisBranch);
                record.setWarehouse( (String) rows[0]);
                record.setBusinessType("数据传输");
                record.setRecordType(ProductChangeRecord.DATA_PLATFORM_TYPE);
                record.setStockChangeAmount( (Integer) rows[2]);
                Timestamp t = (Timestamp) rows[3];
                // Created and modified times are set only when the group has a latest time.
                if (null != t)
                {
                    record.setCreatedTime(t);
                    record.setLastModifyTime(t);
                }
                list.add(record);
            }
        }
        return list;
    }

}
