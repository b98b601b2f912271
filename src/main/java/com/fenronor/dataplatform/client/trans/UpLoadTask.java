/*
 * Uploads locally recorded changes. processTask fixes a check time, and getNeedUploadInfo groups
 * the unuploaded change records created up to then by class name. processOneTable reloads the
 * changed entities, splits them by a bandwidth-scaled size and passes each piece to uploadData.
 * After the server accepts a piece, updateTimeMark stamps the matching change records as uploaded.
 * Subclasses choose the change-record table through getTableName.
 */
package com.fenronor.dataplatform.client.trans;

import com.fenronor.dataplatform.client.BandSettingDlg;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpLoadTask extends AstractTask {
	private final int UNIT_SPLIT_SIZE = 64*1024;
	private String m_upLoadUrl = "/DataPlatform/UploadServlet";

	/**
	 * Shared upper bound for the round. Both the selection query and the marking update use
	 * createdTime<=mark, so changes recorded while the upload runs stay unmarked and are picked up
	 * in the next round.
	 */
	protected Timestamp m_uploadCheckTime = null;

	protected void processTask() throws Exception {
		m_uploadCheckTime = new Timestamp(System.currentTimeMillis());

		Map map = getNeedUploadInfo();
		// A null map (the query returned null) or an empty one ends the round before
		// TRANSMIT_START.
		if (null == map || map.size() <= 0)
			return;

		m_panel.updateTransmitStatus("TRANSMIT_START",m_taskBean);
		// Keys come from a HashMap, so classes are processed in no fixed order.
		List classList = new ArrayList(map.keySet());
		for (int i = 0; i < classList.size(); i++) {
			String className = (String) classList.get(i);
			List recordList = (List) map.get(className);

			if (null != recordList && recordList.size() > 0)
				processOneTable(className, recordList);
		}
		m_panel.updateTransmitStatus("TRANSMIT_END",m_taskBean);
	}

	private void processOneTable(String className, List recordList) {
		// Classes with no configured TableBean in this task are skipped.
		TableBean tableBean = (TableBean)m_taskBean.getTableBeanMap().get(className);
		if(null == tableBean)
			return;
		try {
			List uploadDataList = readDataFrmDB(className, recordList);

			if (uploadDataList.size() > 0) {
				DataCarrier data = new DataCarrier();
				data.setDataList(uploadDataList);
				data.setTableBean(tableBean);
				data.setDownLoading(new Boolean(false));

				List carrierList = new ArrayList();
				// The budget scales with bandwidth: a bandwidth of 4 gives 64*1024*4 = 262144.
				int splitSize = UNIT_SPLIT_SIZE*BandSettingDlg.getBandWidth().intValue();
				if (data.needSplit(splitSize))
					carrierList.addAll(data.splitIntoList(splitSize));
				else
					carrierList.add(data);

				for (int i = 0; i < carrierList.size(); i++) {
					DataCarrier upData = (DataCarrier) carrierList.get(i);
					upData.setTableBean(tableBean);
					uploadData(upData);
				}
			}
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	protected List readDataFrmDB(String className, List recordList)
			throws Exception {
		List uploadDataList = new ArrayList();
		Class cl = Class.forName(className);
		BasicPersistObject obj = (BasicPersistObject) cl.newInstance();
		// buildQuery turns the change records into WHERE fragments applied to the entity's primary
		// ID, with 1000 as its size argument. Each fragment runs as a separate query and the
		// results are concatenated.
		List queryList = obj.buildQuery(recordList, 1000);
		if (null != queryList) {
			for (int i = 0; i < queryList.size(); i++) {
				List dataList = processQuery((String) queryList.get(i), obj);
				if (null != dataList && dataList.size() > 0) {
					uploadDataList.addAll(dataList);
				}
			}
		}

		return uploadDataList;
	}

	private List processQuery(String query, BasicPersistObject obj) {
		String q = "FROM " + obj.getClass().getName() + " WHERE "
				+ obj.getPrimaryID() + " " + query;

		return manager.universalQuery(q, null);
	}

	protected String getTableName() {
		return null;
	}

	/**
	 * Marks as uploaded the change records of this class whose userDefine1 matches the uploaded
	 * data and that were created up to the check time. It then records the upload time on the
	 * manager and the panel; that time is stored even when executeQuery returns false.
	 */
	protected boolean updateTimeMark(DataCarrier dataCarrier) {
		boolean success = false;
		try {
			Class cl = Class.forName(dataCarrier.getClassName());
			BasicPersistObject obj = (BasicPersistObject) cl.newInstance();
			long t = System.currentTimeMillis();
			Timestamp timeMark = new Timestamp(t);
			String query = "UPDATE " + getTableName()
					+ " SET lastUpLoadedTime =:time WHERE "
					+ "userDefine1 " + obj.buildUploadMarkQuery(dataCarrier.getDataList())
					+ " AND className='" + dataCarrier.getClassName()
					+ "' AND createdTime<=:mark";

			Map param = new HashMap();
			param.put("time", timeMark);
			param.put("mark",m_uploadCheckTime);

			success = manager.executeQuery(query, param);
			manager.updateUpLoadTime(dataCarrier.getClassName(), new Long(t));
			m_panel.updateClassTransLastTime(dataCarrier.getClassName(),
					new Long(t),m_taskBean);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

		return success;
	}

	/**
	 * The first try only logs and shows status, so a failure there does not prevent the send.
	 */
	private void uploadData(DataCarrier dataCarrier) {

		try {
			m_logger.info("upload " + dataCarrier.getClassName() + ",size="
					+ dataCarrier.getTotalSize());

			m_panel.updateTransmitStatus("正在上载数据："
					+ getClassShowName(dataCarrier.getClassName()),m_taskBean);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

		boolean success = false;
		try {
			HttpVisitor requestVisitor = new HttpVisitor();
			requestVisitor.addProtocalHeader("BranchID", m_branchID);
			requestVisitor.addProtocalHeader("TableClassName", dataCarrier.getClassName());

			if (ClientSideHandler.httpSend(requestVisitor, dataCarrier, m_upLoadUrl)) {
				HttpVisitor reponseVisitor = new HttpVisitor();
				ClientSideHandler.httpRecieve(reponseVisitor);
				int result = m_panel.processResponse(reponseVisitor);
				// A positive processResponse result counts as accepted. Only then are records
				// marked, and success takes the result of the marking.
				if (result>0) {
					m_panel.connectionRestored();
					success = updateTimeMark(dataCarrier);
				}
			}
		} catch (Exception ex) {
			m_logger.error("uploading error:");
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		} finally {
			m_panel.updateTransmitResult(success,m_taskBean);
			if (success)
				m_panel.updateTransmitStatus("上载数据成功："
						+ getClassShowName(dataCarrier.getClassName()),m_taskBean);
			else 
				m_panel.updateTransmitStatus("上载数据失败："
						+ getClassShowName(dataCarrier.getClassName()),m_taskBean);
		}
	}

	private Map getNeedUploadInfo() {
		// Returns null when the query returns null; otherwise returns a map from class name to
		// that class's change records, in query order.
		Map map = null;
		String query = "from " + getTableName()
				+ " where lastUpLoadedTime IS NULL AND createdTime<=:mark";
		Map param = new HashMap();
		param.put("mark",m_uploadCheckTime);

		List list = manager.universalQuery(query, param);
		if (null != list) {
			map = new HashMap();
			for (int i = 0; i < list.size(); i++) {
				RecordChange r = (RecordChange) list.get(i);
				String className = r.getClassName();

				List classList = (List) map.get(className);
				if (null == classList) {
					classList = new ArrayList();
					map.put(className, classList);
				}

				classList.add(r);
			}
		}
		return map;
	}
}
