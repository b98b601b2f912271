/*
 * Uploads the pending deletion records in one pass. It asks the manager for them, splits the batch
 * when it exceeds the size budget and posts each piece over HTTP. For each piece the server
 * accepts, it records upload time marks. Panel status updates wrap the transfer between
 * TRANSMIT_START and TRANSMIT_END.
 */
package com.fenronor.dataplatform.client.trans;

import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;

import java.util.ArrayList;
import java.util.List;

public class DeletionUploadTask extends AstractTask {
	/**
	 * Size budget per piece is 500 * 1024 = 512000, passed to both needSplit and splitIntoList.
	 */
	private final int SPLIT_SIZE = 500 * 1024;

	private String m_deletionUploadUrl = "/DataPlatform/DeletionUploadServlet";

	protected void processTask() throws Exception {
		DataCarrier outData = manager.getUpLoadDeletionRecords(null, null);
		// This return comes before TRANSMIT_START, so the panel sees no start/end pair when
		// nothing is pending.
		if (null == outData)
			return;
		outData.setDownLoading(new Boolean(false));
		m_panel.updateTransmitStatus("TRANSMIT_START",m_taskBean);

		// One request visitor carrying the BranchID header is reused for every piece.
		HttpVisitor requestVisitor = new HttpVisitor();
		requestVisitor.addProtocalHeader("BranchID", m_branchID);

		List list = new ArrayList();
		if (outData.needSplit(SPLIT_SIZE)) {
			list.addAll(outData.splitIntoList(SPLIT_SIZE));
			if (outData.getSplitInfo() != null)
				m_logger.info(outData.getSplitInfo());
			m_logger.info("split " + outData.getClassName()
					+ " SPLIT_SIZE=" + SPLIT_SIZE);
			m_panel.updateTransmitStatus("正在分解删除信息...",m_taskBean);
		} else
			list.add(outData);
		
		boolean success = false;
		try {
			m_panel.updateTransmitStatus("正在上载删除信息...",m_taskBean);
			for (int i = 0; i < list.size(); i++) {
				DataCarrier data = (DataCarrier) list.get(i);
				if (null != data) {
					if (ClientSideHandler.httpSend(requestVisitor,
							data,m_deletionUploadUrl)) {
						HttpVisitor reponseVisitor = new HttpVisitor();
						ClientSideHandler.httpRecieve(reponseVisitor);
						int result = m_panel.processResponse(reponseVisitor);
						// success is never reset to false, so one accepted piece makes the run
						// report success even if later pieces are not accepted.
						if (result>0) {
							m_panel.connectionRestored();
							manager.updateUploadTimeMark(data);
							Long t = new Long(System.currentTimeMillis());
							manager.updateUpLoadTime(DeletionRecord.class
									.getName(), t);
							m_panel.updateClassTransLastTime(
									DeletionRecord.class.getName(), t,m_taskBean);
							success = true;
						}
					}
				}
			}
			m_panel.updateTransmitStatus("上载删除信息完毕。",m_taskBean);
		} catch (Throwable ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			m_panel.updateTransmitStatus("上载删除信息异常。",m_taskBean);
			// The finally block still runs after this return, so the result and TRANSMIT_END are
			// reported on failure too.
			return;
		} finally {
			m_panel.updateTransmitResult(success,m_taskBean);
			m_panel.updateTransmitStatus("TRANSMIT_END",m_taskBean);
		}
	}
}
