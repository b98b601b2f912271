/*
 * Downloads new server-side data for configured tables in two phases. First a probe sends every
 * configured table, with its last local download time, to the download servlet and gets back the
 * tables that have new rows. Then one request is made per returned table, and its reply is saved
 * through the data source manager. Timestamps are read from the config facade by the table's class
 * name, or by its transform class when a transform is set, and written back under the downloaded
 * carrier's class name. A "more" reply is continued with follow-up requests carrying the server's
 * TransactionID and merged before saving, while progress and per-table results go to the daemon
 * pane.
 */
package com.fenronor.dataplatform.client.task;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.dataplatform.client.transmit.TimerSetDlg;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.TableBeanRecord;
import com.fenronor.swing.common.platform.bean.DownloadListBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DownLoadTask
    extends AstractTask {
    /**
     * Store of per-table last download times; read before every request and advanced only after a
     * table's data has been handled.
     */
    private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
    private Logger m_logger = Logger.getLogger(DownLoadTask.class);
    /**
     * One servlet path serves the probe, the per-table requests and the follow-up segment requests
     * alike.
     */
    private String m_downLoadUrl = "/DataPlatform/DownloadServlet";

  /*  下载服务器端有新数据的各个表 */

    protected void processTask() throws Exception {
        // Only the first DownloadListBean in the configured list is consulted; a null or empty
        // list ends the run without any request.
        List tableList = this.getConfigInfo().getExchangeConfigBean().
            getDownLoadList();
        if (null == tableList || tableList.size() <= 0) {
            return;
        }
        DownloadListBean listBean = (DownloadListBean) tableList.get(0);
        List tableBeanList = listBean.getTables();
        // An empty result, whether from no new data or from any probe failure, leaves the pane
        // untouched for this round.
        List returnList = getDownLoading(tableBeanList);

        if (null != returnList && returnList.size() > 0) {
            getDeamonPane().updateDownLoadStatus(
                "探测到有数据要下载，开始下载",
                true);
            // Tables are fetched one after another; processOneTable catches errors raised in its
            // request and save steps, so one failing table does not stop the rest.
            for (int i = 0; i < returnList.size(); i++) {
                TableBean tableBean = (TableBean) returnList.get(i);
                processOneTable(tableBean);
            }
            getDeamonPane().updateDownLoadStatus("一轮下载结束",
                                                 false);
        }
    }

    /**
     * 询问服务器端哪些表有数据需要下载，返回这些表的TableBean列表。
     */
    private List getDownLoading(List list) {
        // Stays empty unless the server answers the probe with records; every failure path,
        // including any Throwable caught below, returns this empty list, so the caller treats
        // errors like "no new data".
        List returnList = new ArrayList();
        try {
            ClientDownloadVisitor requestVisitor = new ClientDownloadVisitor();
            requestVisitor.addProtocalHeader("CustomerID",
                                             getConfigInfo().getCustomerID());
            requestVisitor.addProtocalHeader("BranchID",
                                             getConfigInfo().getBranchID());
            // 表名
            requestVisitor.addProtocalHeader("TableClassName", "all_table");

            // The probe body holds one TableBeanRecord per configured table, each carrying that
            // table's stored last download time, which may be null for a table without one.
            DataCarrier data = new DataCarrier();
            data.setClassName(TableBeanRecord.class.getName());
            data.setCustomerName(getConfigInfo().getCustomerID());
            data.setDownLoading(new Boolean(true));
            for (int i = 0; i < list.size(); i++) {
                TableBean tableBean = (TableBean) list.get(i);
                String className = tableBean.getJavaClassName();
                // A non-blank transform switches the timestamp key to the class returned by
                // getTransferClassName, so a transformed table is tracked under that class instead
                // of its own.
                if (tableBean.getTransform() != null &&
                    tableBean.getTransform().trim().length() > 0) {
                    className = getTransferClassName(className,
                                                     tableBean.getTransform().trim());
                }
                Long time = m_facade.getLastDownLoadTime(className);

                TableBeanRecord record = new TableBeanRecord();
                record.populate(tableBean, time);
                data.addData(record);
            }
            // 发送请求信息
            if (m_handler.httpSend(requestVisitor, data, m_downLoadUrl)) {
                // The reply is read only after a successful send; a failed send falls through to
                // the empty list.
                ServerDownloadVisitor responseVisitor = new
                    ServerDownloadVisitor();
                DataCarrier carrier = m_handler.httpRecieve(responseVisitor);
                String status = responseVisitor.getHeaderValueByName("Status");
                // A server-side exception status cancels the whole round: no table is downloaded.
                if ("exception".equalsIgnoreCase(status)) {
                    return returnList;
                }
                List dataList = carrier.getDataList();
                if (null == dataList || dataList.size() <= 0) {
                    return returnList;
                }
                // Each returned record contributes its TableBean, in the server's order, and that
                // order is the order processOneTable handles them in.
                for (int i = 0; i < dataList.size(); i++) {
                    TableBeanRecord record = (TableBeanRecord) dataList.get(i);
                    TableBean bean = record.getTableBean();
                    returnList.add(bean);
                }
                return returnList;
            }
        } catch (Throwable ex) {
            m_logger.error(
                "error while do downloading preprocessing ");
            m_logger.error(this.printExceptionStack(ex));
        }
        return returnList;
    }

    /**
     * 根据指定表的相关信息，下载得到服务器端数据并进行下一步处理。
     * @param tableBean
     */
    private void processOneTable(TableBean tableBean) {
        // isSuccess becomes true only when handleData completes; hasTransit decides whether the
        // finally block reports any result for this table.
        boolean isSuccess = false;
        boolean hasTransit = false;

        // Computed before the try, so an error here is not caught in this method.
        String classShowName = getClassShowName(tableBean.getJavaClassName());
        try {
            getDeamonPane().updateDownLoadStatus("正在下载" + classShowName,
                                                 true);
            // The per-table request carries no body; table, saver, selector, policy and transform
            // all travel as headers.
            ClientDownloadVisitor requestVisitor = new ClientDownloadVisitor();
            requestVisitor.addProtocalHeader("CustomerID",
                                             this.getConfigInfo().
                                             getCustomerID());
            requestVisitor.addProtocalHeader("BranchID",
                                             getConfigInfo().getBranchID());
            // 表名
            requestVisitor.addProtocalHeader("TableClassName",
                                             tableBean.getJavaClassName());
            // 保存和选择类
            requestVisitor.addProtocalHeader("saverClass",
                                             tableBean.getRecordSaver());
            requestVisitor.addProtocalHeader("selectorClass",
                                             tableBean.getRecordSelector());
            requestVisitor.addProtocalHeader("downLoadPolicy",
                                             tableBean.getDownLoadPolicy());
            requestVisitor.addProtocalHeader("transform",
                                             tableBean.getTransform());

            // 同步时间戳
            String className = tableBean.getJavaClassName();
            // Same key rule as the probe, so the LastSynTime sent here is the time the probe
            // reported for this table.
            if (tableBean.getTransform() != null &&
                tableBean.getTransform().trim().length() > 0) {
                className = getTransferClassName(className,
                                                 tableBean.getTransform().trim());
            }
            Long time = m_facade.getLastDownLoadTime(className);
            // LastSynTime is left out when no time is stored under the key.
            if (null != time) {
                requestVisitor.addProtocalHeader("LastSynTime", time.toString());
            }

            // 总量，页数据，每页数量
            if (null != tableBean.getNumOfReturn()) {
                // Paging headers are added only for values actually set on the bean; each is sent
                // as its decimal string.
                requestVisitor.addProtocalHeader("TOTAL_NUMBER",
                                                 tableBean.getNumOfReturn().
                                                 toString());
            }
            if (null != tableBean.getPageNumber()) {
                requestVisitor.addProtocalHeader("PAGE_NUMBER",
                                                 tableBean.getPageNumber().
                                                 toString());
            }
            if (null != tableBean.getPageSize()) {
                requestVisitor.addProtocalHeader("PAGE_SIZE",
                                                 tableBean.getPageSize().
                                                 toString());
            }
            // 传输大小
            requestVisitor.addProtocalHeader("TRANS_PAGE_SIZE",
                                             TimerSetDlg.getBandWidth() + "");
            // Filled from the first response only; segments fetched under "more" never replace it.
            String newSynTime = null;
            // 发送请求信息
            if (m_handler.httpSend(requestVisitor, null, m_downLoadUrl)) {
                // Set as soon as the request goes out, so the finally block reports this table
                // even when reading or saving later throws.
                hasTransit = true;
                ServerDownloadVisitor responseVisitor = new
                    ServerDownloadVisitor();
                DataCarrier carrier = m_handler.httpRecieve(responseVisitor);

                boolean hasData = false;
                // 请求的结果状态为成功
                if (responseVisitor.getHeaderValueByName("Status").
                    equalsIgnoreCase("success")) {
                    getDeamonPane().updateDownLoadStatus(
                        "下载得到数据:" + classShowName, true);
                    hasData = true;
                }
                // 请求的结果状态为更多
                else if (responseVisitor.getHeaderValueByName("Status").
                         equalsIgnoreCase("more")) {
                    // Pulls every remaining segment into carrier; true only when the last segment
                    // ends with status success.
                    hasData = handleMoreStatus(m_handler, carrier, tableBean,
                                               responseVisitor);
                }
                // 请求的结果状态为异常
                else if (responseVisitor.getHeaderValueByName("Status").
                         equalsIgnoreCase("exception")) {
                    hasData = false;
                    // 记录服务端发生的异常
                    getDeamonPane().moreServeSideExceptioin(1);
                }
                // 请求的结果服务器无数据
                else if (responseVisitor.getHeaderValueByName("Status").
                         equalsIgnoreCase("no_download_data")) {
                    // hasTransit is cleared so a table the server has nothing for is neither
                    // counted nor given an end-of-download status.
                    isSuccess = false;
                    hasData = false;
                    hasTransit = false;
                }
                // 错误的请求返回结果
                else {
                    // An unknown status saves nothing, but hasTransit is still true, so the
                    // finally block reports this table as failed.
                    hasData = false;
                    m_logger.error(
                        "client has some error for recieving data");
                    m_logger.error(responseVisitor.getHeaderValueByName(
                        "Status"));
                }
                if (hasData) {
                    getDeamonPane().updateDownLoadStatus(
                        "在保存下载数据:" + classShowName, true);
                    newSynTime = responseVisitor.getHeaderValueByName(
                        "LastSynTime");
                    // time, the value sent as LastSynTime in this request, is stored on the
                    // carrier as the previous download time before saving.
                    isSuccess = handleData(carrier, newSynTime,
                                           time);

                    m_logger.info("downloading process down,and timeMark saved");

                }
            }

            else {
                // A failed send leaves hasTransit false, so only the connection failure is
                // reported for this table.
                getDeamonPane().connectionFailed("DownLoadTask");
            }
        } catch (Throwable ex) {
            m_logger.error("error while processing " +
                           tableBean.getJavaClassName());
            m_logger.error(printExceptionStack(ex));
        }

        finally {
            // Runs on every exit from the try, including a caught Throwable, provided the request
            // had been sent.
            if (hasTransit) {
                getDeamonPane().updateDownLoad(isSuccess);
                getDeamonPane().updateDownLoadStatus(
                    "下载结束:" + classShowName, true);
            }
        }
    }

    /**
     * Saves the downloaded records, then moves the timestamp forward to the server's LastSynTime.
     * Saving is skipped when no data source manager is configured, yet the timestamp is still
     * advanced. A null or non-numeric newSynTime makes Long.parseLong throw before the timestamp
     * is written; processOneTable catches it and the table counts as failed. The new time is
     * stored under data.getClassName(), the class name carried by the downloaded carrier.
     */
    private boolean handleData(DataCarrier data, String newSynTime,
                               Long lastTime) throws Exception {
        IDataSourceManager manager = getConfigInfo().getDataSourceManager();
        if (null != manager) {
            data.setLastDownLoadTime(lastTime);
            manager.saveDeserializedRecordList(data);
        }

        // 更新该表的下载时间戳
        long time = Long.parseLong(newSynTime);
        Long newTime = new Long(time);
        m_facade.updateDownLoadTime(data.getClassName(), newTime);
        return true;
    }

    /**
     * 处理大数据量传送时的分割封装。
     */
    private boolean handleMoreStatus(ClientSideHandler handler,
                                     DataCarrier carrier,
                                     TableBean tableBean,
                                     IHttpVisitor oldReponse) throws Exception {
        // The transaction ID from the first reply ties every follow-up request to the segmented
        // transfer the server started.
        String transactionID = oldReponse.getHeaderValueByName(
            "TransactionID");
        m_logger.info("start handle session, transactionID=" + transactionID);
        boolean firstTime = true;
        // Counts segments including the one already received, so the first follow-up is shown as
        // round 2.
        int times = 1;
        IHttpVisitor downVisitor = new ClientDownloadVisitor();
        // One response visitor is reused; the loop condition reads the Status left by the latest
        // httpRecieve into it.
        ServerDownloadVisitor newRepsonse = new ServerDownloadVisitor();
        // 循环请求后续分段数据并合并到carrier中
        while (firstTime || newRepsonse.getHeaderValueByName("Status").
               equalsIgnoreCase("more")) {
            times++;
            String classShowName = getClassShowName(tableBean.getJavaClassName());
            getDeamonPane().updateDownLoadStatus(
                "下载得到数据:" + classShowName + "，次数:" + times, true);
            firstTime = false;
            // Rebuilt each round with only customer, branch, table and TransactionID headers; no
            // timestamp or paging headers are sent for follow-ups.
            downVisitor = new ClientDownloadVisitor();
            downVisitor.addProtocalHeader("CustomerID",
                                          getConfigInfo().getCustomerID());
            downVisitor.addProtocalHeader("BranchID",
                                          getConfigInfo().getBranchID());
            // 表名
            downVisitor.addProtocalHeader("TableClassName",
                                          tableBean.getJavaClassName());
            downVisitor.addProtocalHeader("TransactionID", transactionID);
            // A failed send ends the session with false; segments merged so far stay in carrier,
            // but the caller then saves nothing.
            if (!handler.httpSend(downVisitor, null, m_downLoadUrl)) {
                getDeamonPane().connectionFailed("DownLoadTask");
                return false;
            }
            DataCarrier newData = handler.httpRecieve(newRepsonse);
            // A null segment is skipped, and the loop still continues while the status stays
            // "more".
            if (null != newData) {
                carrier.mergeData(newData);
            }
        }
        m_logger.info("handle split session, times=" + times);
        // Any final status other than success, such as exception, makes the caller treat the whole
        // download as having no data.
        if (!"success".equalsIgnoreCase(newRepsonse.getHeaderValueByName(
            "Status"))) {
            m_logger.error(newRepsonse.getHeaderValueByName("Status"));
            return false;
        }

        return true;
    }

    /**
     * Instantiates className reflectively and asks the instance which class matches the transform
     * command. The class must be a BasicPersistObject with an accessible no-argument constructor;
     * otherwise the reflection or cast exception propagates to the caller, whose catch turns it
     * into an empty probe or a failed table.
     */
    private String getTransferClassName(String className, String cmd) throws
        Exception {
        String result = className;

        Class cl = Class.forName(className);
        BasicPersistObject obj = (BasicPersistObject) cl.newInstance();
        result = obj.getTransformClass(cmd);

        return result;
    }

}
