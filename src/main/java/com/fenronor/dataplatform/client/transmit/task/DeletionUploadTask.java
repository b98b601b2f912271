/*
 * Uploads pending deletion records to the server, split into pieces when the carrier exceeds
 * SPLIT_SIZE. Each piece is sent with the same headers, and a success reply records the upload
 * time mark for that piece through the data source manager.
 */
package com.fenronor.dataplatform.client.transmit.task;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientDeletionVisitor;
import com.fenronor.swing.common.platform.http.ServerDeletionVisitor;

import java.util.ArrayList;
import java.util.List;

public class DeletionUploadTask extends AstractTask {

    /**
     * The same limit decides whether splitting is needed and sets the size of each piece.
     */
    private final int SPLIT_SIZE = 512000;

    private String m_deletionUploadUrl = "/DataPlatform/DeletionUploadServlet";

    protected void processTask() throws Exception {
        Boolean success = null;
        DataCarrier outData = m_configInfo.getDataSourceManager().getUpLoadDeletionRecords(null, null);

        // Nothing to upload: returns before any request or panel update.
        if (null == outData) {
            return;
        }

        // One visitor is reused for every piece, so all pieces carry identical CustomerID and
        // BranchID headers.
        ClientDeletionVisitor requestVisitor = new ClientDeletionVisitor();
        requestVisitor.addProtocalHeader("CustomerID", m_configInfo.getCustomerID());
        requestVisitor.addProtocalHeader("BranchID", m_configInfo.getBranchID());

        List list = new ArrayList();
        if (outData.needSplit(SPLIT_SIZE)) {
            list.addAll(outData.splitIntoList(SPLIT_SIZE));
            if (outData.getSplitInfo()!=null)
                m_logger.info(outData.getSplitInfo());
            m_logger.info("split " + outData.getClassName() + " SPLIT_SIZE=" + SPLIT_SIZE);
            m_panel.updateBigDataStatus("正在分解删除信息...", true, m_infoBean);
        } else {
            list.add(outData);
        }

        try {
            m_panel.updateBigDataStatus("正在上载删除信息...", true, m_infoBean);

            // Pieces go out in order; a failed send reports a connection failure and moves on to
            // the next piece instead of stopping.
            for (int i = 0; i < list.size(); i++) {
                DataCarrier data = (DataCarrier) list.get(i);
                if (m_handler.httpSend(requestVisitor, data, m_deletionUploadUrl)) {

                    ServerDeletionVisitor reponseVisitor = new ServerDeletionVisitor();
                    m_handler.httpRecieve(reponseVisitor);
                    if (reponseVisitor.getHeaderValueByName("Status")
                            .equalsIgnoreCase("success")) {
                        // The time mark is updated only for a piece whose upload the server
                        // confirmed.
                        if (null != data) {
                            m_configInfo.getDataSourceManager().updateUploadTimeMark(data);
                            success = new Boolean(true);
                        }
                    } else if (reponseVisitor.getHeaderValueByName("Status")
                            .equalsIgnoreCase("exception")) {
                        m_panel.moreServeSideExceptioin(1);
                        success = new Boolean(false);
                    } else {
                        m_logger.error("get weird upload resonse");
                        m_logger.error(reponseVisitor.getHeaderValueByName("Status"));
                        success = new Boolean(false);
                    }

                    // success keeps its value across pieces and is null only before the first
                    // reply.
                    if (null != success)
                        m_panel.updateBigData(success, m_infoBean);

                } else {
                    m_panel.connectionFailed("DeletionTask");
                }
            }
            // Reached only when no piece threw; an exception skips this final message.
            m_panel.updateBigDataStatus("上载删除信息完毕。", false, m_infoBean);

        } catch (Throwable ex) {
            m_logger.error("deletion error:");
            m_logger.error(printExceptionStack(ex));
        }

    }

}
