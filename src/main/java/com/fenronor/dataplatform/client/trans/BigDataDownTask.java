/*
 * Downloads large records in two stages on each tick. checkNewDownloading asks the server, for
 * each configured table, which record IDs changed since the stored download time and queues them
 * as BigdataDowntable rows. processTask then reads the whole queue, turns each row into a
 * "class;dataID" key and hands the list to TheadHandleMore. Its callbacks to DataHandler save each
 * fetched record and delete that record's queue row. A row whose save throws stays queued and is
 * requested again on a later tick.
 */
package com.fenronor.dataplatform.client.trans;

import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.dataplatform.client.util.TheadHandleMore;
import com.fenronor.swing.common.model.BigdataDowntable;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * handle big record download task
 * 
 */
public class BigDataDownTask extends AstractTask
{

	private String m_bigDataUrl = "/DataPlatform/BigDataServletDown";

	

	protected void processTask() throws Exception
	{
		List tableList = new ArrayList(m_taskBean.getTableBeanMap()
				.values());

		if (null != tableList && tableList.size() > 0)
		{
			// Queueing runs first, so IDs announced on this tick are fetched on the same tick.
			this.checkNewDownloading(tableList);
		}

		// Reads every queued row, including rows left over from earlier failed rounds.
		String q = "FROM BigdataDowntable ";
		List downList = manager.universalQuery(q, null);

		if (null == downList || downList.size() <= 0)
		{
			return;

		}

		m_panel.updateTransmitStatus("TRANSMIT_START", m_taskBean);

		m_panel.updateTransmitStatus("探测到有数据要下载，数据量="
				+ downList.size() + ",开始下载", m_taskBean);

		HttpVisitor requestVisitor = new HttpVisitor();
		requestVisitor.addProtocalHeader("BranchID", m_branchID);
		requestVisitor.addProtocalHeader("CMD_KEY", "REQUEST_AFILE");

		TheadHandleMore handler = new TheadHandleMore(requestVisitor,
				m_bigDataUrl, m_logger);
		handler.setDataHandler(new DataHandler());

		List dataIDList = new ArrayList();
		for (int i = 0; i < downList.size(); i++)
		{
			BigdataDowntable bean = (BigdataDowntable) downList.get(i);
			// The key format must match the split in DataHandler: class name and data ID joined by
			// a semicolon, for example Report;42.
			dataIDList.add(bean.getBigdataClass() + ";" + bean.getDataID());
		}

		try
		{
			handler.handleMore(dataIDList);
		}
		finally
		{
			// Placed in finally so the panel gets its end marker even when handleMore throws; the
			// exception still propagates up to run.
			m_panel.updateTransmitStatus("TRANSMIT_END", m_taskBean);
		}
		m_panel.updateTransmitStatus("一轮下载结束", m_taskBean);
	}

	private class DataHandler implements TheadHandleMore.IDataHandler
	{

		/**
		 * Called with each fetched carrier and the key it was requested under.
		 */
		public void handleData(DataCarrier carrier, String page)
		{
			try
			{
				if (null != carrier && carrier.getDataList() != null
						&& carrier.getDataList().size() > 0)
				{
					carrier.setDownLoading(new Boolean(true));
					manager.saveDeserializedRecordList(carrier);
				}

				// page is "className;dataID"
				String[] info = page.split(";");
				String del = "delete from BigdataDowntable where bigdataClass=:bigdataClass"
						+ " AND dataID=:dataID";
				Map param = new HashMap();
				param.put("bigdataClass", info[0]);
				param.put("dataID", info[1]);
				// The queue row is deleted only after the save succeeds, since a save exception
				// jumps to the catch and leaves the row for a retry. A null or empty carrier still
				// removes the row.
				manager.executeQuery(del, param);

				m_panel.updateTransmitResult(true, m_taskBean);

			}
			catch (Exception ex)
			{
				m_panel.updateTransmitResult(false, m_taskBean);
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}

		}

	}

	private void checkNewDownloading(List tableList)
	{
		try
		{
			for (int i = 0; i < tableList.size(); i++)
			{
				TableBean tableBean = (TableBean) tableList.get(i);

				String className = tableBean.getJavaClassName();

				// Null when this class has never been downloaded, in which case the LastSynTime
				// header is left off.
				Long time = manager.getLastDownLoadTime(className);

				HttpVisitor requestVisitor = new HttpVisitor();
				requestVisitor.addProtocalHeader("BranchID", m_branchID);
				requestVisitor.addProtocalHeader("TableClassName",
						tableBean.getJavaClassName());
				requestVisitor
						.addProtocalHeader("CMD_KEY", "DOWNLOAD_STARTED");
				if (null != time)
				{
					requestVisitor.addProtocalHeader("LastSynTime", time
							.toString());
				}

				if (ClientSideHandler.httpSend(requestVisitor, null,
						m_bigDataUrl))
				{
					HttpVisitor responseVisitor = new HttpVisitor();

					DataCarrier carrier = ClientSideHandler
							.httpRecieve(responseVisitor);

					String status = responseVisitor
							.getHeaderValueByName("Status");

					if ("success".equalsIgnoreCase(status))
					{
						List dataList = null;
						if (null != carrier)
						{
							dataList = carrier.getDataList();
						}
						m_panel.connectionRestored();

						if (null != dataList && dataList.size() > 0)
						{
							List saveList = new ArrayList();

							for (int k = 0; k < dataList.size(); k++)
							{
								// In a success reply, the carrier's data list holds plain ID
								// strings, and each one becomes one queue row.
								String dataID = (String) dataList.get(k);
								BigdataDowntable d = new BigdataDowntable();
								d.setBigdataClass(className);
								d.setDataID(dataID);

								saveList.add(d);
							}
							manager.universalSaver(saveList);
						}

						String newSynTime = responseVisitor
								.getHeaderValueByName("LastSynTime");

						// Later queries for this class start from the server's LastSynTime; a
						// missing or non-numeric header throws here.
						Long newTime = new Long(Long.parseLong(newSynTime));
						manager.updateDownLoadTime(className, newTime);
						m_panel.updateClassTransLastTime(className, newTime,
								m_taskBean);
					}

				}
			}
		}
		catch (Throwable ex)
		{
			// One try wraps the whole loop, so an error on any table skips the remaining tables
			// until the next tick.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

}
