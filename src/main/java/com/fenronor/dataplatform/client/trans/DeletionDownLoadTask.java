/*
 * Downloads deletion records from the server on each tick and applies them locally through
 * doDeletionUpdate. The request carries the branch ID and the stored download time. A multi-part
 * reply is completed through the inherited handleMoreStatus before anything is applied. The
 * download time advances only after the deletions have been handed to the manager.
 */
package com.fenronor.dataplatform.client.trans;

import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.dataplatform.client.util.ReponseHandler;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;

public class DeletionDownLoadTask extends AstractTask
{
	private String m_deletionDownloadUrl = "/DataPlatform/DeletionDownServlet";

	public DeletionDownLoadTask()
	{
		super();
	}

	protected void processTask() throws Exception
	{
		HttpVisitor requestVisitor = new HttpVisitor();
		requestVisitor.addProtocalHeader("BranchID", m_branchID);

		Long time = manager
				.getLastDownLoadTime(DeletionRecord.class.getName());
		if (null != time)
		{
			requestVisitor.addProtocalHeader("LastSynTime", time
					.toString());
		}

		m_panel.updateTransmitStatus("TRANSMIT_START", m_taskBean);

		Boolean isSuccess = null;

		try
		{
			if (ClientSideHandler.httpSend(requestVisitor, null,
					m_deletionDownloadUrl))
			{
				HttpVisitor responseVisitor = new HttpVisitor();

				DataCarrier inData = ClientSideHandler
						.httpRecieve(responseVisitor);

				boolean hasData = false;
				int result = m_panel.processResponse(responseVisitor);
				// SUCCESS_TYPE means the whole reply arrived in this response; any result other
				// than SUCCESS_TYPE or MORE_TYPE leaves hasData false, and nothing is applied.
				if (ReponseHandler.SUCCESS_TYPE == result)
				{
					m_panel.connectionRestored();
					m_panel.updateTransmitStatus("下载得到数据:"
							+ "删除记录", m_taskBean);
					if (null != inData)
					{
						hasData = true;
					}
				}
				else if (ReponseHandler.MORE_TYPE == result)
				{
					m_panel.connectionRestored();
					String transactionID = responseVisitor
							.getHeaderValueByName("TransactionID");
					// Continuation requests reuse this request, now tagged with the session's
					// TransactionID, and their data is merged into inData.
					requestVisitor.addProtocalHeader("TransactionID",
							transactionID);

					hasData = this
							.handleMoreStatus(inData, requestVisitor,
									DeletionRecord.class.getName(),
									m_deletionDownloadUrl);

				}

				if (hasData)
				{
					m_panel.updateTransmitStatus("在保存下载数据:"
							+ "删除记录", m_taskBean);

					// handleServerData returns false only for a null carrier; an error in
					// doDeletionUpdate goes to the catch and skips the time update.
					isSuccess = new Boolean(this.handleServerData(inData));

					// The new sync time is read from the first response even when continuation
					// responses followed; an empty header leaves the stored time unchanged.
					String newSynTime = responseVisitor
							.getHeaderValueByName("LastSynTime");
					if (newSynTime != null && newSynTime.trim().length() > 0)
					{
						long lastSyn = Long.parseLong(newSynTime);
						Long newTime = new Long(lastSyn);

						manager.updateDownLoadTime(DeletionRecord.class
								.getName(), newTime);
						m_panel.updateClassTransLastTime(
								DeletionRecord.class.getName(), newTime,
								m_taskBean);
					}
					m_logger
							.info("downloading deletion process finished,and timeMark saved");
				}
			}

			m_panel.updateTransmitStatus("下载结束:" + "删除记录", m_taskBean);
		}
		catch (Throwable ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			m_panel.updateTransmitStatus("下载异常:" + "删除记录", m_taskBean);
			return;
		}
		finally
		{
			// isSuccess stays null when nothing was received or an exception came before the save,
			// and then no result is reported. TRANSMIT_END is sent regardless, even after the
			// early return in the catch.
			if (null != isSuccess)
			{
				m_panel.updateTransmitResult(isSuccess.booleanValue(),
						m_taskBean);
			}
			m_panel.updateTransmitStatus("TRANSMIT_END", m_taskBean);
		}
	}

	private boolean handleServerData(DataCarrier data) throws Exception
	{
		if (data != null)
		{
			manager.doDeletionUpdate(data);
			return true;
		}
		return false;
	}
}
