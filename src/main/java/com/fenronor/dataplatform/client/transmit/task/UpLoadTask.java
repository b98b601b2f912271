/*
 * Uploads pending change records to the server, one table class at a time. processTask asks
 * getNeedUploadInfo for unstamped change records grouped by class name, and processOneTable turns
 * each group into one or more DataCarriers. readDataFrmDB loads the full rows for a group,
 * uploadData sends each carrier over HTTP and reads the response status, and updateTimeMark stamps
 * lastUpLoadedTime only after the server reports success. Subclasses supply the change-record
 * table and the table-bean map through getTableName and getTableBeanMap.
 */
package com.fenronor.dataplatform.client.transmit.task;

import com.fenronor.dataplatform.client.transmit.TimerSetDlg;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.platform.http.ServerUploadVisitor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpLoadTask extends AstractTask {

    /**
     * Base split size in bytes (64 * 1024 = 65536), multiplied by the configured bandwidth in
     * processOneTable.
     */
    private final int UNIT_SPLIT_SIZE = 64 * 1024;

    private String m_upLoadUrl = "/DataPlatform/UploadServlet";

    protected void processTask() throws Exception {
        Map map = getNeedUploadInfo();
        // Both a null map (the query returned null) and an empty map mean nothing is pending, so
        // the run ends here.
        if (null == map || map.size() <= 0) {
            return;
        }
        List classList = new ArrayList(map.keySet());
        for (int i = 0; i < classList.size(); i++) {
            String className = (String) classList.get(i);
            List recordList = (List) map.get(className);
            if (null == recordList || recordList.size() <= 0) {
                continue;
            }
            processOneTable(className, recordList);
        }
    }

    /**
     * Subclasses return the change-record class used as the table in the pending and stamping
     * queries.
     */
    protected String getTableName() {
        return null;
    }

    /**
     * Subclasses return the map from table class name to TableBean; a class without an entry is
     * skipped in processOneTable.
     */
    protected Map getTableBeanMap() {
        return null;
    }

    /**
     * Stamps the change records behind an uploaded carrier, which takes them out of the next run's
     * IS NULL query. Any exception is logged and reported as false.
     */
    protected boolean updateTimeMark(DataCarrier dataCarrier) { //已经向服务端更新过
        boolean success = false;
        try {
            Class cl = Class.forName(dataCarrier.getClassName());
            BasicPersistObject obj = (BasicPersistObject) cl.newInstance();
            Timestamp timeMark = new Timestamp(System.currentTimeMillis());
            // The persist object builds the condition on userDefine1 from the uploaded rows, and
            // the className clause keeps other tables' change records unstamped.
            String query = "UPDATE " + getTableName() +
                    " SET lastUpLoadedTime =:time " + "WHERE userDefine1 " +
                    obj.buildUploadMarkQuery(dataCarrier.getDataList()) +
                    " AND className='" + dataCarrier.getClassName() + "'";
            Map param = new HashMap();
            param.put("time", timeMark);
            IDataSourceManager manager = m_configInfo.getDataSourceManager();
            success = manager.executeQuery(query, param);
        } catch (Exception ex) {
            m_logger.error(printExceptionStack(ex));
        }
        return success;
    }


    /**
     * Loads the full rows for a group of change records by instantiating the class reflectively
     * and running each query fragment it builds. Fragment results are concatenated; on an
     * exception the rows gathered so far are returned, so the result is never null.
     */
    protected List readDataFrmDB(String className, List recordList) {
        List uploadDataList = new ArrayList();
        try {
            Class cl = Class.forName(className);
            BasicPersistObject obj = (BasicPersistObject) cl.newInstance();
            List queryList = obj.buildQuery(recordList, 100000);
            if (null != queryList) {
                for (int i = 0; i < queryList.size(); i++) {
                    List dataList = processQuery( (String) queryList.get(i), obj);
                    if (null != dataList && dataList.size() > 0) {
                        uploadDataList.addAll(dataList);
                    }
                }
            }
        } catch (Exception ex) {
            m_logger.error(printExceptionStack(ex));
        }
        return uploadDataList;
    }

    /**
     * The fragment is appended straight after the primary-key property name, so it must supply the
     * rest of that WHERE condition.
     */
    private List processQuery(String query, BasicPersistObject obj) {
        String q = "FROM " + obj.getClass().getName() + " WHERE " +
                   obj.getPrimaryID() + " " + query;
        IDataSourceManager manager = m_configInfo.getDataSourceManager();
        return manager.universalQuery(q, null);
    }

    /**
     * A failure in the first status update is only logged, so the upload still runs.
     */
    private void uploadData(DataCarrier dataCarrier) {
        try {
            m_logger.info("upload " + dataCarrier.getClassName() + ",size=" +
                          dataCarrier.getTotalSize());
            m_panel.updateBigDataStatus("正在上载数据：" + getClassShowName(dataCarrier.getClassName()), true, m_infoBean);
        } catch (Exception ex) {
            m_logger.error(printExceptionStack(ex));
        }

        try {
            ClientUploadVisitor requestVisitor = new ClientUploadVisitor();
            requestVisitor.addProtocalHeader("CustomerID",
                                             m_configInfo.getCustomerID());
            requestVisitor.addProtocalHeader("BranchID",
                                             m_configInfo.getBranchID());
            requestVisitor.addProtocalHeader("TableClassName",
                                             dataCarrier.getClassName());
            // The response is read only when the send succeeded; a failed send is reported as a
            // connection failure instead.
            if (m_handler.httpSend(requestVisitor, dataCarrier, m_upLoadUrl)) {
                boolean success = false;
                ServerUploadVisitor reponseVisitor = new ServerUploadVisitor();
                m_handler.httpRecieve(reponseVisitor);
                // Any status other than success leaves the records unstamped, so the same change
                // records are picked up again on the next run.
                if (reponseVisitor.getHeaderValueByName("Status").
                    equalsIgnoreCase("success")) {
                    success = updateTimeMark(dataCarrier);
                } else if (reponseVisitor.getHeaderValueByName("Status").
                           equalsIgnoreCase("exception")) {
                    m_panel.moreServeSideExceptioin(1);
                } else {
                    m_logger.error("get weird upload resonse");
                    m_logger.error(reponseVisitor.getHeaderValueByName("Status"));
                }
                // Also runs after a failed stamp, in which case success stays false and the upload
                // is shown as failed.
                m_panel.updateBigData(success, m_infoBean);
                if (success) {
                    m_panel.updateBigDataStatus("上载数据成功：" + getClassShowName(dataCarrier.getClassName()), false, m_infoBean);
                } else {
                    m_panel.updateBigDataStatus("上载数据失败：" + getClassShowName(dataCarrier.getClassName()), false, m_infoBean);
                }
            } else {
                m_panel.updateBigData(false, m_infoBean);
                m_panel.connectionFailed("UpLoadTask");
                m_panel.updateBigDataStatus("上载数据失败：" + getClassShowName(dataCarrier.getClassName()), false, m_infoBean);
            }
        } catch (Exception ex) {
            m_logger.error("uploading error:");
            m_logger.error(printExceptionStack(ex));
            m_panel.updateBigData(false, m_infoBean);
            m_panel.updateBigDataStatus("上载数据失败：" + getClassShowName(dataCarrier.getClassName()), false, m_infoBean);
        }
    }

    /**
     * Stops early when the class has no TableBean. Each carrier is uploaded separately, so one
     * failed chunk does not stop the rest, and stamping happens per carrier.
     */
    private void processOneTable(String className, List recordList) {
        TableBean tableBean = (TableBean) getTableBeanMap().get(className);
        if (null == tableBean) {
            return;
        }
        try {
            List uploadDataList = readDataFrmDB(className, recordList);
            if (uploadDataList.size() > 0) {
                DataCarrier data = new DataCarrier();
                data.setDataList(uploadDataList);
                data.setClassName(className);
                data.setCustomerName("AAAA");
                data.setDataSaveClass(tableBean.getRecordSaver());
                data.setDataSelector(tableBean.getRecordSelector());
                data.setDownLoading(new Boolean(false));
                List carrierList = new ArrayList();
                // With a bandwidth setting of 2, the limit is 2 * 65536 = 131072; data that
                // DataCarrier judges over the limit is split into several carriers.
                int splitSize = UNIT_SPLIT_SIZE * TimerSetDlg.getBandWidth();
                if (data.needSplit(splitSize)) {
                    carrierList.addAll(data.splitIntoList(splitSize));
                } else {
                    carrierList.add(data);
                }
                for (int i = 0; i < carrierList.size(); i++) {
                    DataCarrier upData = (DataCarrier) carrierList.get(i);
                    uploadData(upData); //send a request to the web server
                }
            }
        } catch (Exception ex) {
            m_logger.error(printExceptionStack(ex));
        }
    }

    /**
     * Groups every change record with a null lastUpLoadedTime by class name. Keys come from a
     * HashMap, so tables are uploaded in no fixed order.
     */
    private Map getNeedUploadInfo() {
        Map map = null;
        String query = "from " + getTableName() +
                       " where lastUpLoadedTime IS NULL";
        IDataSourceManager manager = m_configInfo.getDataSourceManager();
        List list = manager.universalQuery(query, null);
        if (null != list) {
            map = new HashMap();
            for (int i = 0; i < list.size(); i++) {
                RecordChange r = (RecordChange) list.get(i);
                String className = r.getClassName();
                List classList = (List) map.get(className);
                if (null == classList) {
                    classList = new ArrayList();
                    map.put(className, classList);
                }
                classList.add(r);
            }
        }
        return map;
    }
}
