/*
 * Uploads large records one changed row at a time. getNeedUploadInfo collects RecordChangeBig rows
 * that have never been uploaded, grouped by class name, and processTask walks those groups. For
 * each group, processOneTable loads each changed record by its primary key and queues an
 * UpLoadTask on a thread pool. Each pool thread runs uploadData, which posts the record; when the
 * server accepts it, updateTimeMark stamps the change row so later ticks no longer select it. Rows
 * whose upload fails keep a null lastUpLoadedTime and are picked up again on the next tick.
 */
package com.fenronor.dataplatform.client.trans;

import com.fenronor.dataplatform.client.BandSettingDlg;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.platform.util.ThreadPool;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BigDataUpTask extends AstractTask
{
	private String m_bigDataUrl = "/DataPlatform/BigDataServletUp";

	public BigDataUpTask()
	{
		super();
	}

	protected void processTask() throws Exception
	{
		List bigBeanList = new ArrayList(m_taskBean.getTableBeanMap()
				.values());
		// Nothing is uploaded unless the task bean lists at least one table.
		if (null == bigBeanList || bigBeanList.size() == 0)
		{
			return;
		}

		Map map = getNeedUploadInfo();

		if (null == map || map.size() <= 0)
		{
			return;
		}

		m_panel.updateTransmitStatus("TRANSMIT_START", m_taskBean);

		List classList = new ArrayList(map.keySet());
		for (int i = 0; i < classList.size(); i++)
		{
			String className = (String) classList.get(i);

			List recordList = (List) map.get(className);

			if (null == recordList || recordList.size() <= 0)
			{
				continue;
			}

			this.processOneTable(className, recordList);
		}
		m_panel.updateTransmitStatus("TRANSMIT_END", m_taskBean);
	}

	private void processOneTable(String className, List recordList)
	{
		TableBean tableBean = (TableBean) m_taskBean.getTableBeanMap().get(
				className);
		// Classes with no table bean in this task are skipped, and their change rows stay pending.
		if (null == tableBean)
		{
			return;
		}
		try
		{
			Class cl = Class.forName(className);
			// A throwaway instance supplies the primary key property name used in the query.
			BasicPersistObject obj = (BasicPersistObject) cl.newInstance();

			ThreadPool pool = ThreadPool.getThreadPool(BandSettingDlg
					.getThreadNum());
			for (int i = 0; i < recordList.size(); i++)
			{
				RecordChange r = (RecordChange) recordList.get(i);

				String q = "FROM " + obj.getClass().getName() + " WHERE "
						+ obj.getPrimaryID() + "=:primaryID";

				Map param = new HashMap();
				// userDefine1 of the change row holds the primary key value of the changed record.
				param.put("primaryID", r.getUserDefine1());

				List dataList = manager.universalQuery(q, param);
				if (null == dataList || dataList.size() <= 0)
				{
					// If the record no longer exists, its change row is left as is and is selected
					// again on the next tick.
					continue;
				}

				DataCarrier data = new DataCarrier();
				data.setDataList(dataList);
				data.setTableBean(tableBean);
				data.setDownLoading(new Boolean(false));

				UpLoadTask task = new UpLoadTask(data, r);
				// Uploads for one table run concurrently, so uploadData and updateTimeMark run on
				// pool threads and share m_panel and manager.
				pool.addTask(task);
			}
			pool.allTaskfinished();
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	private void uploadData(DataCarrier dataCarrier, RecordChange r)
	{
		// Logging and status updates sit in their own try, so a failure there does not stop the
		// upload.
		try
		{
			m_logger.info("upload " + dataCarrier.getClassName() + ",size="
					+ dataCarrier.getTotalSize());
			m_panel.updateTransmitStatus("正在上载数据："
					+ getClassShowName(dataCarrier.getClassName()),
					m_taskBean);
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

		boolean success = false;
		try
		{
			HttpVisitor requestVisitor = new HttpVisitor();

			requestVisitor.addProtocalHeader("BranchID", m_branchID);
			requestVisitor.addProtocalHeader("TableClassName",
					dataCarrier.getClassName());

			if (ClientSideHandler
					.httpSend(requestVisitor, dataCarrier, m_bigDataUrl))
			{
				HttpVisitor reponseVisitor = new HttpVisitor();
				ClientSideHandler.httpRecieve(reponseVisitor);

				int result = m_panel.processResponse(reponseVisitor);
				// Any positive processResponse result counts as accepted; zero or a negative
				// result leaves success false.
				if (result > 0)
				{
					m_panel.connectionRestored();
					// success reflects only the change-row update, so an accepted upload whose
					// stamp fails is reported as failed and is sent again later.
					success = this.updateTimeMark(dataCarrier, r);
				}
			}

		}
		catch (Exception ex)
		{
			m_logger.error("uploading error:");
			m_logger.error(ResourceUtil.printExceptionStack(ex));

		}
		finally
		{
			// Reported in finally, so each queued record reports a result to the panel, failures
			// included.
			m_panel.updateTransmitResult(success, m_taskBean);
			if (success)
			{
				m_panel.updateTransmitStatus("上载数据成功："
						+ getClassShowName(dataCarrier.getClassName()),
						m_taskBean);
			}
			else
			{
				m_panel.updateTransmitStatus("上载数据失败："
						+ getClassShowName(dataCarrier.getClassName()),
						m_taskBean);
			}
		}
	}

	private boolean updateTimeMark(DataCarrier dataCarrier, RecordChange r)
	{
		boolean success = false;
		try
		{
			long t = System.currentTimeMillis();
			Timestamp timeMark = new Timestamp(t);

			// The in-memory row and the table row get the same timestamp. The UPDATE matches both
			// userDefine1 and className, so only this class's row for that key is stamped.
			r.setLastUpLoadedTime(timeMark);

			String query = "UPDATE RecordChangeBig SET lastUpLoadedTime =:time WHERE userDefine1=:userDefine1"
					+ " AND className=:className";

			Map param = new HashMap();
			param.put("time", timeMark);
			param.put("userDefine1", r.getUserDefine1());
			param.put("className", dataCarrier.getClassName());

			success = manager.executeQuery(query, param);

			// The class-wide upload time moves forward even when the row update returned false.
			manager.updateUpLoadTime(dataCarrier.getClassName(), new Long(t));
			m_panel.updateClassTransLastTime(dataCarrier.getClassName(),
					new Long(t), m_taskBean);

		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

		return success;

	}

	private Map getNeedUploadInfo()
	{
		Map map = null;
		String query = "from RecordChangeBig where lastUpLoadedTime IS NULL";

		// A null query result gives a null map, which processTask treats as nothing to do. For
		// example, rows for classes A, A and B become {A: [r1, r2], B: [r3]}.
		List list = manager.universalQuery(query, null);

		if (null != list)
		{
			map = new HashMap();
			for (int i = 0; i < list.size(); i++)
			{
				RecordChange r = (RecordChange) list.get(i);
				String className = r.getClassName();

				List classList = (List) map.get(className);
				if (null == classList)
				{
					classList = new ArrayList();
					map.put(className, classList);
				}
				classList.add(r);
			}
		}
		return map;
	}

	/**
	 * Carries one record's data and its change row to a pool thread.
	 */
	private class UpLoadTask implements Runnable
	{
		private DataCarrier data = null;
		private RecordChange record = null;

		public UpLoadTask(DataCarrier n, RecordChange r)
		{
			data = n;
			record = r;
		}

		public void run()
		{
			uploadData(data, record);
		}
	}

}
