/*
 * Downloads deletion records from the server, starting after the last stored sync time, and
 * applies them through the data source manager. processTask sends one request and branches on the
 * reply's Status header. A split answer goes to handleMoreStatus, which keeps asking by
 * TransactionID and merges each piece into the first carrier. After saving, the reply's
 * LastSynTime is stored through the config facade and becomes the lower bound of the next run.
 */
package com.fenronor.dataplatform.client.transmit.task;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.platform.http.ClientDeletionVisitor;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDeletionVisitor;

public class DeletionDownLoadTask extends AstractTask {

    /**
     * Holds the last download time for each class name; deletions are kept under the
     * DeletionRecord class name, read before the request and updated after a save.
     */
    private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();

    private String m_deletionDownloadUrl = "/DataPlatform/DeletionDownServlet";

    protected void processTask() throws Exception {
        // isSuccess is the result shown on the panel; hasTransit decides whether the finally block
        // reports to the panel at all.
        boolean isSuccess = false;
        boolean hasTransit = false;
        IHttpVisitor requestVisitor = new ClientDeletionVisitor();
        requestVisitor.addProtocalHeader("CustomerID", m_configInfo.getCustomerID());
        requestVisitor.addProtocalHeader("BranchID", m_configInfo.getBranchID());
        Long time = m_facade.getLastDownLoadTime(DeletionRecord.class.getName());
        // With no stored time the LastSynTime header is simply left out.
        if (null != time) {
            requestVisitor.addProtocalHeader("LastSynTime", time.toString());
        }

        try {
            if (m_handler.httpSend(requestVisitor, null, m_deletionDownloadUrl)) {
                hasTransit = true;
                ServerDeletionVisitor reponseVisitor = new ServerDeletionVisitor();
                DataCarrier inData = m_handler.httpRecieve(reponseVisitor);
                boolean hasData = false;
                // Status is compared case-insensitively; success needs no follow-up requests,
                // unlike more.
                if (reponseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("success")) {
                    m_panel.updateBigDataStatus("下载得到数据:删除记录", true, m_infoBean);
                    hasData = true;
                } else if (reponseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("exception")) {
                    hasData = false;
                    m_panel.moreServeSideExceptioin(1);
                } else if (reponseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("more")) {
                    // Follow-up pieces are merged into inData, so the save below sees one combined
                    // carrier; hasData is true only if the session ends in success.
                    hasData = handleMoreStatus(m_handler, inData, reponseVisitor);
                } else if (reponseVisitor.getHeaderValueByName("Status")
                        .equalsIgnoreCase("no_download_data")) {
                    // 这是正常返回
                    isSuccess = false;
                    hasData = false;
                    // Clearing hasTransit keeps the finally block from reporting a finished
                    // download when the server had nothing to send.
                    hasTransit = false;
                } else {
                    m_logger.error("get weird upload resonse");
                    m_logger.error(reponseVisitor.getHeaderValueByName("Status"));
                    hasData = false;
                }

                if (hasData) {

                    m_panel.updateBigDataStatus("在保存下载数据:删除记录", true, m_infoBean);
                    // handleServerData returns false for a null carrier, yet the sync time below
                    // is still updated.
                    isSuccess = handleServerData(inData);

                    // The time comes from the first reply even after a split session, and is
                    // stored only when non-blank; a non-numeric value throws and is caught below.
                    String newSynTime = reponseVisitor.getHeaderValueByName("LastSynTime");
                    if (newSynTime != null && newSynTime.trim().length() > 0) {
                        long lastSyn = Long.parseLong(newSynTime);
                        Long newTime = new Long(lastSyn);
                        m_facade.updateDownLoadTime(DeletionRecord.class.getName(), newTime);
                    }
                    m_logger.info("downloading deletion process finished,and timeMark saved");
                }
            } else {
                m_panel.connectionFailed("DeletionDownLoadTask");
            }
        } catch (Throwable ex) {
            m_logger.error("deletion error:");
            m_logger.error(printExceptionStack(ex));
            // The finally block still runs after this return, so a download whose request went out
            // is still reported.
            return;
        } finally {
            if (hasTransit) {
                m_panel.updateBigData(isSuccess, m_infoBean);
                m_panel.updateBigDataStatus("下载结束:删除记录", false, m_infoBean);
            }
        }
    }

    /**
     * Fetches the rest of a split answer. Each pass sends a ClientDownloadVisitor with the first
     * reply's TransactionID and merges any returned carrier into carrier. newRepsonse is reused,
     * so its latest Status drives the loop. Returns false on a failed send or when the last status
     * is not success.
     */
    private boolean handleMoreStatus(ClientSideHandler handler, DataCarrier carrier, IHttpVisitor oldReponse)
            throws Exception {
        String transactionID = oldReponse.getHeaderValueByName("TransactionID");

        m_logger.info("start handle session, transactionID=" + transactionID);

        IHttpVisitor downVisitor = new ClientDeletionVisitor();
        ServerDeletionVisitor newRepsonse = new ServerDeletionVisitor();

        // firstTime forces one follow-up request before the reused visitor holds any Status.
        boolean firstTime = true;
        // times counts the first reply as 1, so the first follow-up is shown as 2.
        int times = 1;
        while (firstTime || newRepsonse.getHeaderValueByName("Status").equalsIgnoreCase("more")) {
            times++;
            m_panel.updateBigDataStatus("下载得到数据:删除记录，次数:" + times, true, m_infoBean);

            firstTime = false;
            downVisitor = new ClientDownloadVisitor();
            downVisitor.addProtocalHeader("CustomerID", m_configInfo.getCustomerID());
            downVisitor.addProtocalHeader("BranchID", m_configInfo.getBranchID());
            downVisitor.addProtocalHeader("TransactionID", transactionID);
            if (!handler.httpSend(downVisitor, null, m_deletionDownloadUrl)) {
                m_panel.connectionFailed("DeletionDownLoadTask");
                return false;
            }

            DataCarrier newData = handler.httpRecieve(newRepsonse);
            if (null != newData) {
                carrier.mergeData(newData);
            }
        }
        m_logger.info("handle split session, times=" + times);
        String lastStatus = newRepsonse.getHeaderValueByName("Status");
        if (!"success".equalsIgnoreCase(lastStatus)) {
            m_logger.error("split session ended with status " + lastStatus);
            return false;
        }
        return true;
    }

    /**
     * Null means nothing to apply and gives false; otherwise the whole carrier goes to
     * doDeletionUpdate in one call.
     */
    private boolean handleServerData(DataCarrier data) throws Exception {
        if (data != null) {
            m_configInfo.getDataSourceManager().doDeletionUpdate(data);
            return true;
        } else {
            return false;
        }
    }
}
