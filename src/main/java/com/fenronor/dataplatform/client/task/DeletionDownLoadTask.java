/*
 * Downloads deletion records from the server's deletion servlet and applies them to the local data
 * source, with one initial request per run. The request carries the last deletion download time
 * kept in the config facade under DeletionRecord's class name. A "more" reply is continued with
 * follow-up requests that are merged into the same carrier. After the deletions are applied, the
 * stored time advances to the server's LastSynTime and the outcome goes to the daemon pane.
 */
package com.fenronor.dataplatform.client.task;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.platform.http.ClientDeletionVisitor;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDeletionVisitor;

import org.apache.log4j.Logger;

/**
 * 向数据交换平台服务器询问是否存在需要下载的删除信息，
 * 如果存在，则下载删除信息并且执行
 */
public class DeletionDownLoadTask
    extends AstractTask {

    // for log4j
    private Logger m_logger = Logger.getLogger(DeletionDownLoadTask.class);
    /**
     * This task owns its handler; processTask points it at the configured host and port before any
     * request.
     */
    private ClientSideHandler m_handler = new ClientSideHandler();
    // 下载时间戳的存取
    private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
    // 下载删除的地址
    private String m_deletionDownloadUrl = "/DataPlatform/DeletionDownServlet";

  /*  执行删除记录的下载过程 */

    protected void processTask() throws Exception {
        // Refreshed from the config at the start of every run, so host or port changes take effect
        // on the next run.
        m_handler.setConnectionInfo(getConfigInfo().getHostIP(), getConfigInfo().getPort());
        boolean isSuccess = false;
        boolean hasTransit = false;

        ClientDeletionVisitor requestVisitor = new ClientDeletionVisitor();
        requestVisitor.addProtocalHeader("CustomerID",
                                         getConfigInfo().getCustomerID());
        requestVisitor.addProtocalHeader("BranchID",
                                         getConfigInfo().getBranchID());
        // 同步时间戳
        Long time = m_facade.getLastDownLoadTime(DeletionRecord.class.getName());
        // When no time is stored yet, LastSynTime is omitted from the request.
        if (null != time) {
            requestVisitor.addProtocalHeader("LastSynTime", time.toString());
        }

        // 发送请求信息
        try {
            if (m_handler.httpSend(requestVisitor, null,
                                   m_deletionDownloadUrl)) {
                // Marks that the server answered, so the finally block reports a result; the
                // no_download_data branch clears it again.
                hasTransit = true;
                ServerDeletionVisitor reponseVisitor = new ServerDeletionVisitor();
                DataCarrier inData = m_handler.httpRecieve(reponseVisitor);
                boolean hasData = false;
                // 请求的结果状态为成功
                if (reponseVisitor.getHeaderValueByName("Status").
                    equalsIgnoreCase("success")) {
                    getDeamonPane().updateDeletionStatus(
                        "下载得到数据:删除记录", true);
                    hasData = true;
                }
                // 请求的结果状态为更多
                else if (reponseVisitor.getHeaderValueByName("Status").
                         equalsIgnoreCase("more")) {
                    // inData collects every later segment; true only if the session ends with
                    // status success.
                    hasData = handleMoreStatus(m_handler, inData,
                                               reponseVisitor);
                }
                // 请求的结果状态为异常
                else if (reponseVisitor.getHeaderValueByName("Status").
                         equalsIgnoreCase("exception")) {
                    hasData = false;
                    // 记录服务端发生的异常
                    getDeamonPane().moreServeSideExceptioin(1);
                }
                // 请求的结果服务器无数据
                else if (reponseVisitor.getHeaderValueByName("Status").
                         equalsIgnoreCase("no_download_data")) {
                    isSuccess = false;
                    hasData = false;
                    // Cleared so an empty answer is neither counted nor given an end status.
                    hasTransit = false;
                }
                else {
                    hasData = false;
                    m_logger.error("get weird upload resonse");
                    m_logger.error(reponseVisitor.getHeaderValueByName("Status"));
                }
                if (hasData) {
                    getDeamonPane().updateDeletionStatus(
                        "在保存下载数据:删除记录", true);
                    // isSuccess only reflects whether a carrier was present. The timestamp below
                    // is advanced after the deletions run, so if doDeletionUpdate throws, the time
                    // does not move and the same deletions are requested on the next run.
                    isSuccess = handleServerData(inData);
                    String newSynTime = reponseVisitor.getHeaderValueByName(
                        "LastSynTime");
                    // A blank or missing LastSynTime keeps the old timestamp; a non-numeric one
                    // throws and is logged by the catch below.
                    if (newSynTime != null && newSynTime.trim().length() > 0) {
                        long lastSyn = Long.parseLong(newSynTime);
                        Long newTime = new Long(lastSyn);
                        m_facade.updateDownLoadTime(DeletionRecord.class.
                            getName(), newTime);
                    }
                    m_logger.info("downloading deletion process finished,and timeMark saved");
                }
            }

            else {
                // A failed send leaves hasTransit false, so only the connection failure is
                // reported.
                getDeamonPane().connectionFailed("DeletionDownLoadTask");
            }
        } catch (Exception ex) {
            m_logger.error("deletion error:");
            m_logger.error(printExceptionStack(ex));
        } finally {
            if (hasTransit) {
                getDeamonPane().updateDeletion(isSuccess);
                getDeamonPane().updateDeletionStatus(
                    "下载结束:删除记录", false);
            }
        }
    }

    /**
     * 处理大数据量传送时的分割封装。
     */
    private boolean handleMoreStatus(ClientSideHandler handler,
                                     DataCarrier carrier,
                                     IHttpVisitor oldReponse) throws Exception {
        // Continues a segmented deletion download using the TransactionID from the first reply;
        // follow-ups send only customer, branch and transaction headers.
        String transactionID = oldReponse.getHeaderValueByName(
            "TransactionID");
        m_logger.info("start handle session, transactionID=" + transactionID);
        boolean firstTime = true;
        // Counts segments including the first one, so the first follow-up is shown as round 2.
        int times = 1;
        IHttpVisitor downVisitor = new ClientDeletionVisitor();
        ServerDeletionVisitor newRepsonse = new ServerDeletionVisitor();
        // 循环请求后续分段数据并合并到carrier中
        while (firstTime || newRepsonse.getHeaderValueByName("Status").
               equalsIgnoreCase("more")) {
            times++;
            getDeamonPane().updateDeletionStatus(
                "下载得到数据:删除记录，次数:" + times, true);
            firstTime = false;
            downVisitor = new ClientDownloadVisitor();
            downVisitor.addProtocalHeader("CustomerID",
                                          getConfigInfo().getCustomerID());
            downVisitor.addProtocalHeader("BranchID",
                                          getConfigInfo().getBranchID());
            downVisitor.addProtocalHeader("TransactionID", transactionID);
            // A failed send stops at once; merged segments are not applied because the caller then
            // sees false.
            if (!handler.httpSend(downVisitor, null, m_deletionDownloadUrl)) {
                getDeamonPane().connectionFailed("DeletionDownLoadTask");
                return false;
            }
            DataCarrier newData = handler.httpRecieve(newRepsonse);
            if (null != newData) {
                carrier.mergeData(newData);
            }
        }
        m_logger.info("handle split session, times=" + times);
        // The loop also exits on exception or any unknown status, and this check turns those into
        // failure.
        if (!"success".equalsIgnoreCase(newRepsonse.getHeaderValueByName("Status"))) {
            m_logger.error("split session ended without final segment");
            return false;
        }

        return true;
    }

    /**
     * 在本地执行下载得到的删除记录。
     */
    private boolean handleServerData(DataCarrier data) throws Exception {
        // A null carrier applies nothing and returns false.
        if (data != null) {
            getConfigInfo().getDataSourceManager().doDeletionUpdate(data);
            return true;
        }
        return false;
    }

}
