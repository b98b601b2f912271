/*
 * Base task for downloading table data; subclasses supply the change-record table name and the map
 * of table beans. processTask first asks the server in one request which tables have data waiting,
 * sending each table's last download time. It then downloads each reported table in turn. A
 * table's answer may come whole, or as a split session continued by TransactionID. handleData then
 * saves the merged carrier and stores the new sync time through the config facade, keyed by the
 * class name after the table's transform command, if any.
 */
package com.fenronor.dataplatform.client.transmit.task;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.dataplatform.client.transmit.TimerSetDlg;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.TableBeanRecord;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownLoadTask extends AstractTask {
    /**
     * Holds the last download time for each class name; read before each request and updated in
     * handleData.
     */
    private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();

    private String m_downLoadUrl = "/DataPlatform/DownloadServlet";

    protected void processTask() throws Exception {
        // Only the map's values are used; its keys play no part here.
        List tableList = new ArrayList(this.getTableBeanMap().values());
        if (null != tableList && tableList.size() > 0) {
            // 先要判断服务端是否有些对象还未发送完毕
            List returnList = checkHasDownLoading(tableList);
            if (null != returnList && returnList.size() > 0) {
                m_panel.updateBigDataStatus("探测到有数据要下载，开始下载", true, m_infoBean);
                // Tables are handled one after another; processOneTable catches its own errors, so
                // a failing table does not stop the rest.
                for (int i = 0; i < returnList.size(); i++) {
                    TableBean tableBean = (TableBean) returnList.get(i);
                    processOneTable(tableBean);
                }
                m_panel.updateBigDataStatus("一轮下载结束", false, m_infoBean);
            }
        }
    }

    /**
     * Both hooks return null here; DownLoadTaskOrder and DownLoadTaskOther override them with
     * their own record class and bean map.
     */
    protected String getTableName() {
        return null;
    }

    protected Map getTableBeanMap() {
        return null;
    }

    /**
     * Asks the server which of the given tables have data waiting. The request body is a carrier
     * with one TableBeanRecord per table, holding the bean and its last download time. The reply's
     * TableBeanRecords are unpacked into the returned beans. Any error is logged and returns the
     * beans gathered so far, usually none, so processTask skips the round.
     */
    private List checkHasDownLoading(List list) {
        List returnList = new ArrayList();
        try {
            IHttpVisitor requestVisitor = new ClientDownloadVisitor();
            requestVisitor.addProtocalHeader("CustomerID", m_configInfo.getCustomerID());
            requestVisitor.addProtocalHeader("BranchID", m_configInfo.getBranchID());
            // The value joins the table name and the marker all_table with a semicolon, e.g. a
            // table name X gives "X;all_table".
            requestVisitor.addProtocalHeader("TableClassName", this.getTableName() + ";" + "all_table");

            // 构建一个dataCarrier，里面塞；TableBean的list
            DataCarrier data = new DataCarrier();
            data.setClassName(TableBeanRecord.class.getName());
            data.setCustomerName(m_configInfo.getCustomerID());
            data.setDownLoading(new Boolean(true));
            // 得到最后下载时间
            for (int i = 0; i < list.size(); i++) {
                TableBean tableBean = (TableBean) list.get(i);

                String className = tableBean.getJavaClassName();
                // 把数据库类名映射到transform对应的类名上
                if (tableBean.getTransform() != null && tableBean.getTransform().trim().length() > 0) {
                    className = getTransferClassName(className, tableBean.getTransform().trim());
                }
                Long time = m_facade.getLastDownLoadTime(className);
                TableBeanRecord record = new TableBeanRecord();
                record.populate(tableBean, time);
                data.addData(record);
            }

            if (m_handler.httpSend(requestVisitor, data, m_downLoadUrl)) {
                ServerDownloadVisitor responseVisitor = new ServerDownloadVisitor();
                DataCarrier carrier = m_handler.httpRecieve(responseVisitor);
                String status = responseVisitor.getHeaderValueByName("Status");
                // Any status but exception, including success and more, lets the carrier's list be
                // read; a null status also passes this test.
                if (!"exception".equalsIgnoreCase(status)) {
                    List dataList = carrier.getDataList();
                    if ((null != dataList) && (dataList.size() > 0)) {
                        for (int i = 0; i < dataList.size(); i++) {
                            TableBeanRecord record = (TableBeanRecord) dataList.get(i);
                            TableBean bean = record.getTableBean();
                            // The beans come from the server reply, and their paging, policy and
                            // class settings are what processOneTable sends.
                            returnList.add(bean);
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            m_logger.error("error while do downloading preprocessing ");
            m_logger.error(printExceptionStack(ex));
        }
        return returnList;
    }

    /**
     * Downloads one table. It builds headers from the bean's saver, selector, policy, transform
     * and paging settings plus the stored sync time, then sends the request and branches on the
     * reply's Status as the deletion download does. Only a success or a successful split session
     * reaches handleData.
     */
    private void processOneTable(TableBean tableBean) {
        boolean isSuccess = false;
        boolean hasTransit = false;
        String classShowName = getClassShowName(tableBean.getJavaClassName());

        try {
            m_panel.updateBigDataStatus("正在下载" + classShowName, true, m_infoBean);
            IHttpVisitor requestVisitor = new ClientDownloadVisitor();
            requestVisitor.addProtocalHeader("CustomerID", m_configInfo.getCustomerID());
            requestVisitor.addProtocalHeader("BranchID", m_configInfo.getBranchID());
            // 这里传过去的classname还是数据库中配置的名字
            requestVisitor.addProtocalHeader("TableClassName", this.getTableName() + ";"
                    + tableBean.getJavaClassName());
            requestVisitor.addProtocalHeader("saverClass", tableBean.getRecordSaver());
            requestVisitor.addProtocalHeader("selectorClass", tableBean.getRecordSelector());
            requestVisitor.addProtocalHeader("downLoadPolicy", tableBean.getDownLoadPolicy());
            requestVisitor.addProtocalHeader("transform", tableBean.getTransform());

            String className = tableBean.getJavaClassName();
            // 把数据库类名映射到transform对应的类名上
            if (tableBean.getTransform() != null && tableBean.getTransform().trim().length() > 0) {
                className = getTransferClassName(className, tableBean.getTransform().trim());
            }
            // The lookup uses the transformed name, while the TableClassName header above carries
            // the untransformed one.
            Long time = m_facade.getLastDownLoadTime(className);
            if (null != time)
                requestVisitor.addProtocalHeader("LastSynTime", time.toString());

            // Paging headers are added only when the bean sets them; TRANS_PAGE_SIZE is always
            // sent, taken from TimerSetDlg.getBandWidth().
            if (null != tableBean.getNumOfReturn()) {
                requestVisitor.addProtocalHeader("TOTAL_NUMBER", tableBean.getNumOfReturn().toString());
            }
            if (null != tableBean.getPageNumber()) {
                requestVisitor.addProtocalHeader("PAGE_NUMBER", tableBean.getPageNumber().toString());
            }
            if (null != tableBean.getPageSize()) {
                requestVisitor.addProtocalHeader("PAGE_SIZE", tableBean.getPageSize().toString());
            }

            requestVisitor
            .addProtocalHeader("TRANS_PAGE_SIZE", TimerSetDlg.getBandWidth() + "");

            String newSynTime=null;
            if (m_handler.httpSend(requestVisitor, null, m_downLoadUrl)) {
                hasTransit = true;
                ServerDownloadVisitor responseVisitor = new ServerDownloadVisitor();
                DataCarrier carrier = m_handler.httpRecieve(responseVisitor);
                boolean hasData = false;

                if (responseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("success")) {
                    m_panel.updateBigDataStatus("下载得到数据:" + classShowName, true, m_infoBean);
                    hasData = true;
                } else if (responseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("more")) {
                    hasData = handleMoreStatus(m_handler, carrier, tableBean, responseVisitor);
                } else if (responseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("exception")) {
                    hasData = false;
                    m_panel.moreServeSideExceptioin(1);
                } else if (responseVisitor.getHeaderValueByName("Status")
                        .equalsIgnoreCase("no_download_data")) {
                    // 不要处理
                    isSuccess = false;
                    hasData = false;
                    // Clearing hasTransit means the finally block reports nothing for a table with
                    // no new data.
                    hasTransit = false;
                } else {
                    hasData = false;
                    m_logger.error("client has some error for recieving data");
                    m_logger.error(responseVisitor.getHeaderValueByName("Status"));
                }

                if (hasData) {
                    m_panel.updateBigDataStatus("在保存下载数据:" + classShowName, true, m_infoBean);
                    // The new sync time comes from the first reply even after a split session;
                    // time is the value that was sent as LastSynTime.
                    newSynTime = responseVisitor.getHeaderValueByName("LastSynTime");
                    
                    isSuccess = handleData(carrier,newSynTime,time);
                    m_logger.info("downloading process down,and timeMark saved");
                }
            } else {
                m_panel.connectionFailed("DownLoadTask");
            }

        } catch (Throwable ex) {
            m_logger.error("error while processing " + tableBean.getJavaClassName());
            m_logger.error(printExceptionStack(ex));
            // finally still runs after this return, so a sent request is still reported, with
            // isSuccess false if handleData did not finish.
            return;
        } finally {
            if (hasTransit) {
                m_panel.updateBigData(isSuccess, m_infoBean);
                m_panel.updateBigDataStatus("下载结束:" + classShowName, true, m_infoBean);
            }
        }
    }

    /**
     * Saves the carrier and advances the stored sync time. Before saving, the carrier is stamped
     * with lastTime, the time that was sent. The new time is stored under the carrier's own class
     * name. A null or non-numeric newSynTime throws NumberFormatException, which processOneTable
     * logs, leaving isSuccess false. With a null manager nothing is saved, yet the time still
     * advances.
     */
    private boolean handleData(DataCarrier data,String newSynTime,Long lastTime) throws Exception {
        IDataSourceManager manager = m_configInfo.getDataSourceManager();
        if (null != manager){
            data.setLastDownLoadTime(lastTime);
            manager.saveDeserializedRecordList(data);
        }
        

        long time = Long.parseLong(newSynTime);
        Long newTime = new Long(time);
        m_facade.updateDownLoadTime(data.getClassName(), newTime);
        // The value is printed as a Timestamp, which reads it as epoch milliseconds.
        m_logger.info("updateDownLoadTime for " + data.getClassName() + ",newTime=" + new Timestamp(time));
        return true;
    }

    /**
     * Same follow-up loop as the deletion download, keyed by the first reply's TransactionID. Each
     * request also names the table's untransformed Java class, without the table-name prefix used
     * in processOneTable. The reused newRepsonse visitor supplies the Status that keeps the loop
     * going, and only a final success returns true.
     */
    private boolean handleMoreStatus(ClientSideHandler handler, DataCarrier carrier, TableBean tableBean,
            IHttpVisitor oldReponse) throws Exception {
        String transactionID = oldReponse.getHeaderValueByName("TransactionID");
        m_logger.info("start handle session, transactionID=" + transactionID);

        IHttpVisitor downVisitor = new ClientDownloadVisitor();
        ServerDownloadVisitor newRepsonse = new ServerDownloadVisitor();

        boolean firstTime = true;
        // times counts the first reply as 1, so the first follow-up shows as 2.
        int times = 1;
        while (firstTime || newRepsonse.getHeaderValueByName("Status").equalsIgnoreCase("more")) {
            times++;
            String classShowName = getClassShowName(tableBean.getJavaClassName());
            m_panel.updateBigDataStatus("下载得到数据:" + classShowName + "，次数:" + times, true, m_infoBean);
            firstTime = false;
            downVisitor = new ClientDownloadVisitor();
            downVisitor.addProtocalHeader("CustomerID", m_configInfo.getCustomerID());
            downVisitor.addProtocalHeader("BranchID", m_configInfo.getBranchID());
            downVisitor.addProtocalHeader("TableClassName", tableBean.getJavaClassName());
            downVisitor.addProtocalHeader("TransactionID", transactionID);

            if (!handler.httpSend(downVisitor, null, m_downLoadUrl)) {
                m_panel.connectionFailed("DownLoadTask");
                return false;
            }
            DataCarrier newData = handler.httpRecieve(newRepsonse);
            if (null != newData) {
                carrier.mergeData(newData);
            }
        }
        m_logger.info("handle split session, times=" + times);
        if (!"success".equalsIgnoreCase(newRepsonse.getHeaderValueByName("Status"))) {
            m_logger.error("split session ended with status " + newRepsonse.getHeaderValueByName("Status"));
            return false;
        }
        return true;
    }

    // 根据transform命令得到转换后的类名
    private String getTransferClassName(String className, String cmd) throws Exception {
        // Loads the class by name and builds an instance with its no-argument constructor to ask
        // it for the transformed name. A missing class, a failing constructor or a class that is
        // not a BasicPersistObject throws. In checkHasDownLoading that aborts the whole check; in
        // processOneTable it skips only that table.
        String result = className;
        Class cl = Class.forName(className);
        BasicPersistObject obj = (BasicPersistObject) cl.newInstance();
        result = obj.getTransformClass(cmd);
        return result;
    }
}
