/*
 * Selects product stock records to exchange with other branches. For a download, it merges two
 * sources: freshly computed per-warehouse stock sums for products changed locally since the last
 * sync, and stored type-9 records from other branches that changed since then. For an upload, it
 * builds one summary record per row of the ProductChangeRecordView mapping, all stamped with a
 * single creation time. updateUploadTimeMark later reads that time back from the first record to
 * mark the matching source rows as uploaded. The two private getChangedRecord overloads serve the
 * download and upload paths respectively.
 */
package com.fenronor.swing.core.datasource.selector;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordSelector;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductChangeRecordView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

public class ProductStockSelector implements IDataRecordSelector{
    /**
     * Optional logger, null until setLogger is called.
     */
    private IDataFacadeLogger m_logger =null;

    public ProductStockSelector() {
    }

    public void setLogger(IDataFacadeLogger logger){
        m_logger =logger;
    }

    /**
     * this method got it's records from remote server
     * and current server 's record
     * @param session Session on current database
     * @param bean TableBean
     * @param lastSynTime Long the client machine time on last synchronize
     * @param userObj Map needed userobj
     *        KEY=REQUESTER_BRANCH_ID
     * @throws Exception
     * @return List
     */
    public List getNeedDownLoadList(Session session,TableBean bean,Long lastSynTime, Map userObj) throws Exception{
        // A null bean or userObj, or a missing or blank REQUESTER_BRANCH_ID, returns null instead
        // of an empty list.
        if(null==bean || null==userObj){
            return null;
        }
        //get information from userobj
        String branchID =(String)userObj.get("REQUESTER_BRANCH_ID");
        if(null==branchID || branchID.trim().length()==0){
            return null;
        }
        Query query =null;
        //local server's changed record
        if(null!=lastSynTime){
            // Picks type-9 records that belong to any branch other than the requester and that
            // were overwritten after the last sync time.
            String queryStr =new StringBuffer().append("from ProductChangeRecord o where o.branchID!=:branchID")
                .append(" AND o.lastOverwriteTime>:timestamp ").append(" AND o.recordType=9")
                .toString();
            // lastSynTime is milliseconds since the epoch, as Timestamp expects.
            Timestamp time =new Timestamp(lastSynTime.longValue());
            query =session.createQuery(queryStr);
            query.setString("branchID",branchID.trim());
            query.setTimestamp("timestamp",time);
        }
        else{
            // With no previous sync time, every type-9 record from other branches is selected.
            String queryStr =new StringBuffer().append("from ProductChangeRecord o where o.branchID!=:branchID")
                .append(" AND o.recordType=9")
                .toString();
            query =session.createQuery(queryStr);
            query.setString("branchID",branchID.trim());
        }
        List list =query.list();
        if(null!=m_logger){
        }
        //remote server's changed record
        List list2 =getChangedRecord(session,lastSynTime);
        if((null!=list2 && list2.size()>0) ||
           (null!=list && list.size()>0)){
            List resultList =new ArrayList();
            if(null!=list2 && list2.size()>0){
                resultList.addAll(list2);
            }
            if(null!=list && list.size()>0){
                resultList.addAll(list);
            }
            return resultList;
        }
        else{
            // Null, not an empty list, signals that there is nothing to download.
            return null;
        }
    }

    public List getNeedUploadedDataList(Session session,TableBean bean,Map userObj) throws Exception{
        // Delegates to the one-argument getChangedRecord overload, which returns null when the
        // view yields no rows.
        return getChangedRecord(session);
    }

    /**
     * Returns one new ProductChangeRecord per warehouse and product pair, holding the summed
     * change amount and this branch's ID. Only products with at least one non-type-9, non-type-0
     * record created after lastSynTime are included. Never returns null; an empty list means no
     * such product.
     */
    private List getChangedRecord(Session s,Long lastSynTime){
        List list =new ArrayList();
        // Default of 1000 ms after the epoch, so with no sync time nearly every record passes the
        // createdTime filter.
        Timestamp lastTime =new Timestamp(1000);
        if(null!=lastSynTime){
            lastTime =new Timestamp(lastSynTime.longValue());
        }

        // The subquery selects products touched after the given time, but the outer sum covers all
        // of their records, so each result is a total for the product and warehouse, not only the
        // recent change. For example, amounts 5 (old) and -2 (new) in one warehouse give a single
        // row summing to 3.
        String query ="select o.warehouse,o.productID, sum(o.stockChangeAmount) "+
            " FROM ProductChangeRecord o WHERE o.recordType!=9 AND o.recordType!=0  "+
            "AND o.productID IN (Select distinct(p.productID) FROM ProductChangeRecord p WHERE p.createdTime>:time "+
            " AND p.recordType!=9 AND p.recordType!=0)"+
            "  GROUP BY o.warehouse, o.productID ";

        Query recordQuery =s.createQuery(query);
        recordQuery.setTimestamp("time",lastTime);
        List queryList =recordQuery.list();
        if(null!=queryList && queryList.size()>0){
            // Looked up once per call and only when there are rows, then applied to every built
            // record.
            String branchID =getThisBranchID(s);
            for(int i=0; i<queryList.size(); i++){
                Object[] rows =(Object[])queryList.get(i);
                ProductChangeRecord record =new ProductChangeRecord();
                record.setProductID((String)rows[1]);
                record.setBranchID(branchID);
                record.setWarehouse((String)rows[0]);
                record.setBusinessType("数据传输");
                record.setRecordType(ProductChangeRecord.DATA_PLATFORM_TYPE);
                // Row columns follow the select order: warehouse, product ID, summed amount.
                record.setStockChangeAmount((Integer)rows[2]);
                list.add(record);
            }
        }
        return list;
    }

    /**
     * Returns the first distinct branch ID found on non-type-9, non-type-0 records, or null when
     * there are none; more than one distinct ID is only reported.
     */
    private String getThisBranchID(Session s){
        String branchID =null;
        String query ="select distinct(o.branchID) "+
            " FROM ProductChangeRecord o WHERE o.recordType!=9 AND o.recordType!=0 ";
        List list =s.createQuery(query).list();
        if(null!=list && list.size()>0){
            if(list.size()>1){
                m_logger.facadeError("this branch has more than one branch ID");
            }
            branchID =(String)list.get(0);
        }
        return branchID;
    }



    //此处要注意，有可能需要为每一个ProductIdentity New 一个对象
    /* 对象来源于ProductChangeRecordView
       productID
       branchID
       warehouse
       stockChangeAmount;
     */
    private List getChangedRecord(Session session){
        List list =new ArrayList();
        // One timestamp shared by every record built here; updateUploadTimeMark reads it back from
        // the first record.
        Timestamp uploadingTime =new Timestamp(System.currentTimeMillis());
        String query ="from ProductChangeRecordView ";
        List productList =session.createQuery(query).list();
        if(null!=productList && productList.size()>0){
            for(int i=0; i<productList.size(); i++){
                ProductChangeRecordView view =(ProductChangeRecordView)productList.get(i);
                ProductChangeRecord record =new ProductChangeRecord();
                record.setProductID(view.getProductID());
                record.setBranchID(view.getBranchID());
                record.setWarehouse(view.getWarehouse());
                record.setBusinessType("数据传输");
                record.setRecordType(ProductChangeRecord.DATA_PLATFORM_TYPE);
                record.setStockChangeAmount(view.getStockChangeAmount());
                record.setCreatedTime(uploadingTime);
                list.add(record);
            }
        }
        else{
            // Returns null rather than an empty list when the view has no rows.
            return null;
        }
        return list;
    }


    /**
     * Marks source records as uploaded for every product in the carrier, using the creation time
     * of the first carried record as both the new upload time and the cutoff. It assumes every
     * record carries the same creation time, as getChangedRecord(Session) guarantees. An empty or
     * null list does nothing.
     */
    public void updateUploadTimeMark(Session session,DataCarrier dataCarrier) throws Exception{
        List recordList =dataCarrier.getDataList();
        if(null==recordList || recordList.size()==0){
            return;
        }
        ProductChangeRecord aRecord =(ProductChangeRecord)recordList.get(0);
        Timestamp uploadingTime =aRecord.getCreatedTime();
        //generate productid collection as named parameters
        String productList ="(";
        // Builds one named placeholder per record, then drops the trailing comma and closes the
        // bracket: three records give "(:productID0,:productID1,:productID2)".
        for(int i=0; i<recordList.size(); i++){
            productList =new StringBuffer().append(productList).append(":productID")
                .append(i).append(",").toString();
        }
        //肯定会有，可能比要修改的要超出，没有多出的部分已经修改了时间
        productList =productList.substring(0,productList.length()-1);
        productList =new StringBuffer().append(productList).append(")").toString();
        //    ->createdTime==uploadingTime object is want to be uploading
        String update ="update ProductChangeRecord o set o.lastUpLoadedTime=:time1 "+
            " where o.createdTime< :time2 AND o.productID IN "+productList +" AND o.recordType!=9";
        // Only non-type-9 rows created strictly before the upload time are stamped, so rows
        // created after the snapshot stay pending for the next upload.
        Query query =session.createQuery(update);
        query.setTimestamp("time1",uploadingTime);
        query.setTimestamp("time2",uploadingTime);
        // Each placeholder index matches the record's position in the list; the same product
        // appearing twice just binds the same value twice.
        for(int i=0; i<recordList.size(); i++){
            ProductChangeRecord record =(ProductChangeRecord)recordList.get(i);
            query.setString("productID"+i,record.getProductID());
        }
        query.executeUpdate();
    }

}
