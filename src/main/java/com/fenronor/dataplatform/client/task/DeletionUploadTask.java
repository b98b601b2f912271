/*
 * Uploads locally recorded deletion records to the server's deletion upload servlet. The records
 * come from the data source manager and are split into several carriers when needSplit flags the
 * batch against SPLIT_SIZE. Each carrier is sent as its own request under the same customer and
 * branch headers. Each carrier the server accepts gets its upload time mark updated, and each
 * answered request reports a result to the daemon pane.
 */
package com.fenronor.dataplatform.client.task;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientDeletionVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.ServerDeletionVisitor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 扫描本地的删除信息。 如果有新的删除信息，需要将其提交服务器端。
 */
public class DeletionUploadTask
    extends AstractTask {

    // for log4j
    private Logger m_logger = Logger.getLogger(DeletionUploadTask.class);
    /**
     * Own handler, pointed at the configured host and port at the start of each run.
     */
    private ClientSideHandler m_handler = new ClientSideHandler();
    /**
     * Threshold given to both needSplit and splitIntoList; a batch needSplit does not flag goes
     * out as a single request.
     */
    private final int SPLIT_SIZE = 512000;
    private String m_deletionUploadUrl = "/DataPlatform/DeletionUploadServlet";


    protected void processTask() throws Exception {
        m_handler.setConnectionInfo(getConfigInfo().getHostIP(), getConfigInfo().getPort());
        // Stays null until the first answered request, so a run whose sends all fail never reports
        // a deletion result.
        Boolean success = null;
        // Fetched outside the try, so an error here propagates out of processTask; null means
        // nothing to upload.
        DataCarrier outData = getConfigInfo().getDataSourceManager().
            getUpLoadDeletionRecords(
            null, null);
        if (null == outData) {
            return;
        }

        // The same visitor and headers are reused for every chunk.
        ClientDeletionVisitor requestVisitor = new ClientDeletionVisitor();
        requestVisitor.addProtocalHeader("CustomerID",
                                         getConfigInfo().getCustomerID());
        requestVisitor.addProtocalHeader("BranchID",
                                         getConfigInfo().getBranchID());
        List list = new ArrayList();

        // 如果数据量够大则将数据进行分割
        if (outData.needSplit(SPLIT_SIZE)) {
            list.addAll(outData.splitIntoList(SPLIT_SIZE));
            if (outData.getSplitInfo() != null) {
                m_logger.info(outData.getSplitInfo());
            }
            m_logger.info("split " + outData.getClassName() +
                          " SPLIT_SIZE=" + SPLIT_SIZE);
            getDeamonPane().updateDeletionStatus(
                "正在分解删除信息...", true);
        }

        else {
            list.add(outData);
        }

        // 发送请求信息
        try {
            getDeamonPane().updateDeletionStatus(
                "正在上载删除信息...", true);
            // Chunks go in order; a rejected or unsent chunk does not stop the loop, so later
            // chunks are still uploaded.
            for (int i = 0; i < list.size(); i++) {
                DataCarrier data = (DataCarrier) list.get(i);
                if (m_handler.httpSend(requestVisitor, data,
                                       m_deletionUploadUrl)) {
                    ServerDeletionVisitor reponseVisitor = new
                        ServerDeletionVisitor();
                    m_handler.httpRecieve(reponseVisitor);

                    // 请求的结果状态为成功
                    if (reponseVisitor.getHeaderValueByName("Status").
                        equalsIgnoreCase("success")) {
                        // Time marks are updated per accepted chunk, so chunks accepted before a
                        // later failure keep their marks.
                        if (null != data) {
                            // 更新上传的时间标记
                            getConfigInfo().getDataSourceManager().
                                updateUploadTimeMark(data);

                            success = new Boolean(true);
                        }
                    }

                    // 请求的结果状态为异常
                    else if (reponseVisitor.getHeaderValueByName("Status").
                             equalsIgnoreCase("exception")) {
                        // 记录服务端发生的异常
                        getDeamonPane().moreServeSideExceptioin(1);
                        success = new Boolean(false);
                    }

                    else {
                        m_logger.error("get weird upload resonse");
                        m_logger.error(reponseVisitor.getHeaderValueByName(
                            "Status"));
                        success = new Boolean(false);
                    }

                    // Reports the latest answered chunk's result, giving the pane one update per
                    // answered chunk.
                    if (null != success) {
                        getDeamonPane().updateDeletion(success);
                    }
                }

                else {
                    // A failed send for one chunk is reported and the loop moves to the next
                    // chunk.
                    getDeamonPane().connectionFailed("DeletionTask");
                }
            }

            // Reached only if no chunk threw; an exception skips the remaining chunks and this
            // final status.
            getDeamonPane().updateDeletionStatus(
                "上载删除信息完毕。", false);

        } catch (Exception ex) {
            m_logger.error("deletion error:");
            m_logger.error(printExceptionStack(ex));
        }
    }

}
