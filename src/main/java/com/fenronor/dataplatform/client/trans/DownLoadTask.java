/*
 * Pulls server-side changes into the local store in two phases. checkHasDownLoading sends one
 * probe that lists every configured table with its last download time, and gets back the tables
 * that have data. processOneTable then downloads each of those tables in turn, saves the data and
 * advances the time mark. Subclasses choose the change-record table through getTableName, which
 * prefixes the TableClassName header in both phases.
 */
package com.fenronor.dataplatform.client.trans;

import com.fenronor.dataplatform.client.BandSettingDlg;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.dataplatform.client.util.ReponseHandler;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.TableBeanRecord;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class DownLoadTask extends AstractTask {
	private String m_downLoadUrl = "/DataPlatform/DownloadServlet";

	protected void processTask() throws Exception {
		// Copies the task's table beans. With none configured, or none reported as having data,
		// the round ends before TRANSMIT_START.
		List tableList = new ArrayList(m_taskBean.getTableBeanMap().values());
		if (null == tableList || tableList.size() <= 0)
			return;
		List returnList = checkHasDownLoading(tableList);
		if (null == returnList || returnList.size() <= 0)
			return;

		m_panel.updateTransmitStatus("TRANSMIT_START",m_taskBean);
		m_panel.updateTransmitStatus("探测到有数据要下载，开始下载",m_taskBean);

		for (int i = 0; i < returnList.size(); i++) {
			TableBean tableBean = (TableBean) returnList.get(i);
			processOneTable(tableBean);
		}

		m_panel.updateTransmitStatus("一轮下载结束",m_taskBean);
		m_panel.updateTransmitStatus("TRANSMIT_END",m_taskBean);
	}

	/**
	 * The base version supplies no table name; the subclasses override it with their change-record
	 * class name.
	 */
	protected String getTableName() {
		return null;
	}

	/**
	 * Returns the tables the server reports as having data. On a failed send, a non-success Status
	 * header or any thrown error, it returns an empty list, so no download follows.
	 */
	private List checkHasDownLoading(List list) {
		List returnList = new ArrayList();
		try {
			HttpVisitor requestVisitor = new HttpVisitor();
			requestVisitor.addProtocalHeader("BranchID", m_branchID);
			requestVisitor.addProtocalHeader("TableClassName", getTableName()
					+ ";" + "all_table");

			DataCarrier data = new DataCarrier();
			data.setClassName(TableBeanRecord.class.getName());
			for (int i = 0; i < list.size(); i++) {
				TableBean tableBean = (TableBean) list.get(i);
				String className = tableBean.getJavaClassName();
				// A transform name that is non-blank after trimming replaces the Java class name
				// as the key for download times; for example, a transform of only spaces is
				// ignored.
				if(tableBean.getTransform()!=null && tableBean.getTransform().trim().length()>0)
					className = tableBean.getTransform();
				Long time = manager.getLastDownLoadTime(className);
				TableBeanRecord record = new TableBeanRecord();
				record.populate(tableBean, time);
				data.addData(record);
			}

			if (ClientSideHandler.httpSend(requestVisitor, data, m_downLoadUrl)) {
				HttpVisitor responseVisitor = new HttpVisitor();
				DataCarrier carrier = ClientSideHandler.httpRecieve(responseVisitor);

				String status = responseVisitor.getHeaderValueByName("Status");
				if ("success".equalsIgnoreCase(status)) {
					List dataList = carrier.getDataList();
					m_panel.connectionRestored();

					if (null != dataList && dataList.size() > 0) {
						for (int i = 0; i < dataList.size(); i++) {
							TableBean bean = ((TableBeanRecord) dataList.get(i)).getTableBean();
							returnList.add(bean);
						}
					}
				}
			}
		} catch (Throwable ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		return returnList;
	}

	/**
	 * Time marks are keyed by the same transform-or-class name as in the probe, while the
	 * TableClassName header still sends the Java class name.
	 */
	private void processOneTable(TableBean tableBean) {
		boolean isSuccess = false;
		String className = tableBean.getJavaClassName();
		if(tableBean.getTransform()!=null && tableBean.getTransform().trim().length()>0)
			className = tableBean.getTransform();
		
		String classShowName = getClassShowName(className);
		try {
			m_panel.updateTransmitStatus("正在下载" + classShowName,m_taskBean);
			HttpVisitor requestVisitor = new HttpVisitor();
			requestVisitor.addProtocalHeader("BranchID", m_branchID);
			requestVisitor.addProtocalHeader("TableClassName", getTableName()
					+ ";" + tableBean.getJavaClassName());
			Long time = manager.getLastDownLoadTime(className);

			// LastSynTime is sent only when a download time has been stored for this class.
			if (null != time) {
				requestVisitor.addProtocalHeader("LastSynTime", time.toString());
			}
			requestVisitor.addProtocalHeader("TRANS_PAGE_SIZE", BandSettingDlg.getBandWidth()+"");
			DataCarrier data = new DataCarrier();
			data.setTableBean(tableBean);
			if (ClientSideHandler.httpSend(requestVisitor, data, m_downLoadUrl)) {
				HttpVisitor responseVisitor = new HttpVisitor();
				DataCarrier carrier = ClientSideHandler
						.httpRecieve(responseVisitor);
				boolean hasData=false;
				int result = m_panel.processResponse(responseVisitor);
				if(ReponseHandler.SUCCESS_TYPE==result){
					m_panel.connectionRestored();
					m_panel.updateTransmitStatus("下载得到数据:" + classShowName,m_taskBean);
					hasData = true;
				}else if(ReponseHandler.MORE_TYPE==result){
					m_panel.connectionRestored();
					String transactionID = responseVisitor.getHeaderValueByName("TransactionID");
					requestVisitor.addProtocalHeader("TransactionID", transactionID);
					hasData = handleMoreStatus(carrier,requestVisitor,className,m_downLoadUrl);
				}
				//得到时间标签
				String newSynTime = responseVisitor
						.getHeaderValueByName("LastSynTime");

				// Data is saved before the time mark is advanced, so an error while saving leaves
				// the old mark and the next round asks from the same point.
				if (hasData) {
					m_panel.updateTransmitStatus("在保存下载数据:" + classShowName,m_taskBean);
					if (null != carrier) {
						carrier.doTransform(false);
						manager.saveDeserializedRecordList(carrier);
					}
					isSuccess = true;
					m_logger.info("downloading process down,and timeMark saved");
				}

				if (isSuccess) {
					// newSynTime comes from the LastSynTime header of the first response. If it is
					// missing or not numeric, parseLong throws and the catch block runs after the
					// data has already been saved.
					Long newTime = new Long(Long.parseLong(newSynTime));
					manager.updateDownLoadTime(className,newTime);
					m_panel.updateClassTransLastTime(className,
							newTime,m_taskBean);
					m_logger
							.info("updateDownLoadTime for " + className
									+ ",newTime="
									+ new Timestamp(newTime.longValue()));
				}
			}
		} catch (Throwable ex) {
			m_logger
					.error("error while processing " + tableBean.getJavaClassName());
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			return;
		} finally {
			// Runs on every exit, including the return in the catch block, so each table reports a
			// result and an end status.
			m_panel.updateTransmitResult(isSuccess,m_taskBean);
			m_panel.updateTransmitStatus("下载结束:" + classShowName,m_taskBean);
		}
	}
}
