/*
 * Uploads stock totals instead of stored rows. readDataFrmDB sums stockChangeAmount for each
 * change record's product, branch and warehouse, and remembers when each row was read.
 * updateTimeMark then stamps each change record with that read time through one parameterized
 * update per row.
 */
package com.fenronor.dataplatform.client.transmit.task;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.RecordChangeStock;
import com.fenronor.swing.common.platform.bean.UploadListBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpLoadTaskStock extends UpLoadTask { //此方法是在读取数据库时就改变了时间标记
    /**
     * Maps each uploaded row list to the time it was read. It is cleared per table in
     * readDataFrmDB, so the carriers of one table must be stamped before the next table is read,
     * which processOneTable's order ensures.
     */
    private Map m_map = new HashMap();

    protected String getTableName() {
        return RecordChangeStock.class.getName();
    }

    protected Map getTableBeanMap() {
        List list = m_configInfo.getExchangeConfigBean().getUpLoadList();
        UploadListBean bean = (UploadListBean) list.get(0);
        return bean.getStockBeanMap();
    }

    /**
     * Rebuilds the key of each change record from the first three row values and stamps it with
     * the read time rather than the upload time.
     */
    protected boolean updateTimeMark(DataCarrier dataCarrier) { //已经向服务端更新过
        boolean success = false;
        List dataList = dataCarrier.getDataList();
        List queryList = new ArrayList();
        List paramList = new ArrayList();
        for (int i = 0; i < dataList.size(); i++) {
            List recordRow = (List) dataList.get(i);
            // Lookup uses ArrayList content equality, so rows with identical values share one
            // entry and get the latest read time.
            Timestamp timeMark = (Timestamp) m_map.get(recordRow);
            String define1 = (String)recordRow.get(0);
            String define2 = (String)recordRow.get(1);
            String define3 = (String)recordRow.get(2);
            String query = "UPDATE RecordChangeStock SET lastUpLoadedTime =:time " +
                    "WHERE userDefine1=:define1 AND userDefine2=:define2 AND userDefine3=:define3";
            Map param = new HashMap();
            param.put("time",timeMark);
            param.put("define1", define1);
            param.put("define2", define2);
            param.put("define3", define3);
            queryList.add(query);
            paramList.add(param);
        }
        IDataSourceManager manager = m_configInfo.getDataSourceManager();
        // All the row updates are handed over together, and their single boolean result is the
        // stamp result for the whole carrier.
        success = manager.executeQueryList(queryList,paramList);
        return success;
    }


    /**
     * Builds one row per change record: productID, branchID, warehouse and the summed quantity, in
     * the order updateTimeMark reads them back.
     */
    protected List readDataFrmDB(String className, List recordList) {
        m_map.clear();
        List uploadDataList = new ArrayList();
        for (int i = 0; i < recordList.size(); i++) {
            // Taken before the sum is read, so later stock changes keep the record pending only if
            // a new change record is added.
            Timestamp timeMark = new Timestamp(System.currentTimeMillis());
            RecordChangeStock r = (RecordChangeStock)recordList.get(i);
            String query = "SELECT sum(stockChangeAmount) FROM ProductChangeRecord WHERE productID=:productID" +
                    " AND branchID=:branchID AND warehouse=:warehouse" +
                    " GROUP BY productID,branchID,warehouse";
            Map param = new HashMap();
            param.put("productID", r.getUserDefine1());
            param.put("branchID", r.getUserDefine2());
            param.put("warehouse", r.getUserDefine3());
            IDataSourceManager manager = m_configInfo.getDataSourceManager();
            List result = manager.universalQuery(query,param);
            Integer num = null;
            // No change rows for this product, branch and warehouse give no group, so the quantity
            // sent is 0.
            if(result.size()==0){
                num = new Integer(0);
            }else{
                // Hibernate returns the sum of an integer column as a Long.
                num = new Integer(((Number)result.get(0)).intValue());
            }
            List recordRow = new ArrayList();
            recordRow.add(r.getUserDefine1());
            recordRow.add(r.getUserDefine2());
            recordRow.add(r.getUserDefine3());
            recordRow.add(num);
            uploadDataList.add(recordRow);
            m_map.put(recordRow,timeMark);
        }
        return uploadDataList;
    }
}
