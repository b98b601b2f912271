/*
 * Fetches two record lists for the comparison record held as the user object: a local one from the
 * data source manager and a remote one over HTTP from the synchronization servlet. A remote reply
 * with status more starts a paged session. Each page is fetched by a SendingTask on the shared
 * thread pool, which removes its page from m_statusMap and appends its carrier to m_taskDataList.
 * Missing pages are then retried, the server transaction is cleared and the pages are merged into
 * m_carrier. getRemoteCopyList sets m_className before any task reads it, so paging has to start
 * from there.
 */
package com.fenronor.dataplatform.client.syn;

import com.fenronor.dataplatform.client.common.AbstractDataHandler;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCompareHandler extends AbstractDataHandler {

	/**
	 * Carrier of the latest remote reply; in a paged session the later pages are merged into it.
	 */
	private DataCarrier m_carrier = null;
	private String m_className = null;
	/**
	 * Sent as TRANS_PAGE_SIZE on every remote request; the constructor takes it from the band
	 * setting.
	 */
	private Integer m_band = new Integer(1);
	private ClientSideHandler m_handler = null;
	private String m_url = "/DataPlatform/SynchronizationServlet";
	/**
	 * Carriers received by page tasks, in the order they arrived rather than page order.
	 */
	private List m_taskDataList = new ArrayList();
	/**
	 * Keys are page numbers not yet received; only their presence matters, since the Boolean
	 * values are never read.
	 */
	private Map m_statusMap = new HashMap();
	protected String m_branchID = null;
	protected String m_branchName = null;
	protected IConfigFacade m_facade = null;
	/**
	 * Sent as the SYN_METHOD header only when it is positive.
	 */
	protected int m_synMethod = 0;

	public BaseCompareHandler(ClientSideHandler handler) {

		m_facade = ConfigFacadeFactory.getConfigFacade();
		try {

			m_branchID = m_facade.getThisUnitCode();
			m_branchName = m_facade.getThisUnitName();
			// When the unit name contains the marker text, the branch ID is cleared, and a null
			// branch ID means no BranchID header is sent.
			if ((null != m_branchName)
					&& (m_branchName.indexOf("总店副本") >= 0)) {

				m_branchID = null;
			}
			// If a facade call throws, the error is logged and the fields set after it, m_handler
			// included, keep their defaults.
			m_band = BandSettingDlg.getBandWidth();
			m_handler = handler;
		} catch (Exception ex) {

			logError(ex);
		}
	}

	/**
	 * A SynchroBean from the DeamonFrame panels: compared as a record, the result written back (a
	 * new round: a bean the server sent has no result list yet).
	 */
	protected boolean compareBean(SynchroBean param) {

		param.startCheckRound();
		CompareResultRecord bean = CompareResultRecord.fromBean(param);
		setUserObject(bean);
		boolean done = startWork(null);
		// Runs after startWork returns, so param receives whatever the run stored in the record.
		bean.copyResultTo(param);
		return done;
	}

	protected List getLocalCopyList(String branchID, String branchName) {

		this.displayMessage("开始请求本地数据。(" + branchName + ")");
		// m_userObj must hold a CompareResultRecord, or the cast throws.
		CompareResultRecord record = (CompareResultRecord) this.m_userObj;
		String className = record.getRecordClassName();
		Date startDate = record.getStartDate();
		IDataSourceManager manager = InitPack.getDataSourceFactory()
				.getDataSourceManager("AAAA");
		List list = manager.retrieveCompareRecords(className, branchID,
				startDate, true);
		return list;
	}

	protected List getRemoteCopyList(String branchID, String branchName) {

		// Stays null when the send fails or any step throws, including the exception
		// handleMoreStatus raises for missing pages.
		List result = null;
		if(null != branchName){
			this.displayMessage("开始请求远程数据。(" + branchName + ")");
		}
		try {

			CompareResultRecord record = (CompareResultRecord) this.m_userObj;
			ClientDownloadVisitor requestVisitor = new ClientDownloadVisitor();
			requestVisitor.addProtocalHeader("CustomerID", "AAAA");
			if (null != branchID) {

				requestVisitor.addProtocalHeader("BranchID", branchID);
			}
			m_className = record.getRecordClassName();
			m_logger.info("开始请求远程数据。(" + branchName + "),className=" + m_className);
			requestVisitor.addProtocalHeader("TableClassName", m_className);
			Date startDate = record.getStartDate();
			String startDateStr = null;
			if (null != startDate) {

				// The start date is sent as epoch milliseconds in text; without a start date,
				// LastSynTime is left out.
				long time = startDate.getTime();
				startDateStr = time + "";
			}
			if (null != startDateStr) {

				requestVisitor.addProtocalHeader("LastSynTime", startDateStr);
			}
			requestVisitor.addProtocalHeader("TRANS_PAGE_SIZE", this.m_band
					.toString());
			if (m_synMethod > 0) {

				requestVisitor.addProtocalHeader("SYN_METHOD", String.valueOf(m_synMethod));
			}
			if (m_handler.httpSend(requestVisitor, null, m_url)) {

				ServerDownloadVisitor resultVisitor = new ServerDownloadVisitor();
				m_carrier = m_handler.httpRecieve(resultVisitor);
				String responseStatus = resultVisitor
						.getHeaderValueByName("Status");
				// The status picks the path: success only reports, more pulls the remaining pages
				// into m_carrier, no_download_data stays silent, and anything else is reported as
				// a server error. After a successful send, the carrier's list is returned if there
				// is a carrier.
				if ("success".equalsIgnoreCase(responseStatus)) {

					this.displayMessage("远程数据接受成功");
				} else if (resultVisitor.getHeaderValueByName("Status")
						.equalsIgnoreCase("more")) {

					String transactionID = resultVisitor
							.getHeaderValueByName("TransactionID");
					String totalPageStr = resultVisitor
							.getHeaderValueByName("TOTAL_NUMBER");
					// For example, with TOTAL_NUMBER 3, pages 0, 1 and 2 are requested under the
					// returned transaction ID.
					this.handleMoreStatus(branchID, transactionID, totalPageStr);
				} else if (!resultVisitor.getHeaderValueByName("Status")
						.equalsIgnoreCase("no_download_data")) {

					this.displayMessage("服务器系统错误");
				}

				if (null != m_carrier) {

					result = m_carrier.getDataList();
				}
			} else {

				this.displayMessage(this.m_handler.getFailureReason());
				if (null != m_process) {

					m_process.setFailureInfo(this.m_handler.getFailureReason());
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			logError(ex);
		}
		return result;
	}

	// Downloads the remaining pages in parallel and merges them into m_carrier.
	private boolean handleMoreStatus(String branchID, String transactionID,
			String totalPage) throws Exception {

		if (null == m_carrier) {

			return true;
		}
		int total = -1;
		try {
			// An unparsable total ends paging with false, so m_carrier keeps only the first
			// reply's data.
			total = Integer.parseInt(totalPage);
		} catch (Exception ex) {

			m_logger.info("page total number wrong transactionID="
					+ transactionID + ",totalPage=" + totalPage);
			return false;
		}

		m_logger.info("start handle session, transactionID=" + transactionID
				+ ",pages =" + total);
		// Both collections are shared with the page tasks, so they are reset before any task is
		// queued.
		m_statusMap.clear();
		m_taskDataList.clear();
		for (int i = 0; i < total; i++) {

			m_statusMap.put(new Integer(i), new Boolean(false));
		}
		ThreadPool pool = ThreadPool.getThreadPool();
		for (int i = 0; i < total; i++) {

			SendingTask task = new SendingTask(branchID, transactionID, i + "");
			pool.addTask(task);
		}
		m_logger.info("waiting task finished");
		pool.allTaskfinished();
		// Retrying and clearing come before the missing-page check, so the server transaction is
		// cleared even when the exception is thrown.
		this.checkingMissingOne(branchID, transactionID);
		this.sendTransactionClear(branchID, transactionID);
		if (m_statusMap.size() > 0) {

			throw new Exception("pages not received: " + m_statusMap.keySet());
		}
		m_logger.info("start to mergine data.");
		// Merging happens only once every page has arrived, in arrival order.
		for (int i = 0; i < m_taskDataList.size(); i++) {

			DataCarrier data = (DataCarrier) m_taskDataList.get(i);
			m_carrier.mergeData(data);
		}
		m_logger.info("finished handle split session");
		return true;
	}

	/**
	 * Sends a CLEAR_TRANSACTION request for the session; the reply status is only logged, and
	 * errors are logged, not rethrown.
	 */
	private void sendTransactionClear(String branch, String trans) {

		try {

			ClientDownloadVisitor requestVisitor = new ClientDownloadVisitor();
			requestVisitor.addProtocalHeader("CustomerID", "AAAA");
			if (null != branch) {

				requestVisitor.addProtocalHeader("BranchID", branch);
			}
			requestVisitor.addProtocalHeader("TableClassName",
					"CLEAR_TRANSACTION");
			requestVisitor.addProtocalHeader("TransactionID", trans);
			if (m_handler.httpSend(requestVisitor, null, m_url)) {

				ServerDownloadVisitor resultVisitor = new ServerDownloadVisitor();
				m_handler.httpRecieve(resultVisitor);
				String responseStatus = resultVisitor
						.getHeaderValueByName("Status");
				if ("success".equalsIgnoreCase(responseStatus)) {

					m_logger.info("clear transaction " + trans
							+ " successfully");
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			logError(ex);
		}
	}

	private void checkingMissingOne(String branch, String trans) {

		if (m_statusMap.size() > 0) {

			m_logger.info("In transactionID=" + trans + ",missing ="
					+ m_statusMap.size());
		}
		boolean hasDone = false;
		// Each round resubmits every still-missing page. The loop stops when none are left or a
		// round removes none: with 5 missing, a round that receives 2 leaves 3, and if the next
		// round receives none, 3 >= 3 ends the loop.
		while (m_statusMap.size() > 0) {

			int missingBefore = m_statusMap.size();
			ThreadPool pool = ThreadPool.getThreadPool();
			List missNumberList = new ArrayList(m_statusMap.keySet());
			for (int i = 0; i < missNumberList.size(); i++) {

				Integer num = (Integer) missNumberList.get(i);
				SendingTask task = new SendingTask(branch, trans, num
						.toString());
				pool.addTask(task);
			}
			pool.allTaskfinished();
			hasDone = true;
			if (m_statusMap.size() >= missingBefore) {

				break;
			}
		}
		if (hasDone) {

			m_logger.info("In transactionID=" + trans + ",missing ="
					+ m_statusMap.size());
		}
	}

	private class SendingTask implements Runnable {

		private String m_branchID = null;
		private String m_transactionID = null;
		private String m_pageNumber = null;

		public SendingTask(String id, String tranaction, String num) {

			m_branchID = id;
			m_transactionID = tranaction;
			m_pageNumber = num;
		}

		public void run() {

			try {

				ServerDownloadVisitor newRepsonse = new ServerDownloadVisitor();
				ClientDownloadVisitor requestVisitor = new ClientDownloadVisitor();
				if (null != m_branchID) {

					requestVisitor.addProtocalHeader("BranchID", m_branchID);
				}
				requestVisitor.addProtocalHeader("TableClassName", m_className);
				requestVisitor.addProtocalHeader("CustomerID", "AAAA");
				requestVisitor.addProtocalHeader("TransactionID",
						m_transactionID);
				requestVisitor.addProtocalHeader("TRANS_PAGE_SIZE",
						m_band.toString());
				requestVisitor.addProtocalHeader("TRANS_PAGE_NUMBER",
						m_pageNumber);

				m_logger.info("begin sending data..., page =" + m_pageNumber);
				// A failed send or a null carrier leaves the page in m_statusMap, so
				// checkingMissingOne retries it.
				if (!m_handler.httpSend(requestVisitor, null, m_url)) {

					return;
				}
				m_logger.info("begin recieving data..., page =" + m_pageNumber);
				DataCarrier newData = m_handler.httpRecieve(newRepsonse);
				if (null != newData) {

					// Tasks run concurrently, so both shared collections are changed under the
					// handler's lock.
					synchronized (BaseCompareHandler.this) {

						// The page number travels as text, and new Integer turns it back into a
						// key equal to the one handleMoreStatus put in the map.
						m_statusMap.remove(new Integer(m_pageNumber));
						m_taskDataList.add(newData);
					}
					m_logger.info("get data,merged data,page =" + m_pageNumber);
				}
			} catch (Exception ex) {

				ex.printStackTrace();
				logError(ex);
			}
		}
	}
}
