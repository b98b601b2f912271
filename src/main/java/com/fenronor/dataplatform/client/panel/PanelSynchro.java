/*
 * Runs a table-by-table synchronization job against the synchronization servlet on a background
 * thread. The server supplies a list of SynchroBean entries. Each entry is compared by a handler
 * chosen from the end of its Java class name, optionally corrected and compared again, and one
 * summary line per entry goes back with PROCESS_FINISHED. Handlers are created lazily, cached in
 * fields and reused for later entries of the same kind. An empty list or a failed step ends the
 * job early, and exceptions are only logged.
 */
package com.fenronor.dataplatform.client.panel;

import com.fenronor.dataplatform.client.synch.PicCorrectingHandler;
import com.fenronor.dataplatform.client.syn.RecordCompareHandler;
import com.fenronor.dataplatform.client.synch.RecordCorrectingHandler;
import com.fenronor.dataplatform.client.syn.StockCompareHandler;
import com.fenronor.dataplatform.client.syn.StockCorrectingHandler;
import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.util.ArrayList;
import java.util.List;

public class PanelSynchro extends BasePanelMaintain {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Taken from the data returned after DOWNLOAD_STARTED; each bean carries its own counts and
	 * result text through compare and correction.
	 */
	private List<SynchroBean> m_synchoList = new ArrayList<SynchroBean>();
	/**
	 * Handlers are built on first use and then shared by all beans of the same kind, within and
	 * across runs.
	 */
	private IDataHandler m_commonCompare = null;
	private IDataHandler m_stockCompare = null;
	private IDataHandler m_commonCorrector = null;
	private IDataHandler m_stockCorrector = null;
	private IDataHandler m_bigCorrector = null;
	
	public PanelSynchro(){
		m_url = "/DataPlatform/SynchronizationServlet";
	}

	@Override
	public boolean startProcess(Object userObj, boolean checkUser) {
		// The job runs on its own thread, so this returns at once, and it returns true whether or
		// not the base check let the job start.
		boolean goHead = super.startProcess(userObj, checkUser);
		if(goHead) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					processSyn();
				}
			};
			Thread t = new Thread(runnable);
			t.start();
		}
		return true;
	}
	
	private void processSyn() {
		try {
			displayInfo("正在下载同步列表"); 
			// Any failed sendCommand stops the job at that step, without a summary or
			// finish2Transmit.
			if(!sendCommand("DOWNLOAD_STARTED", null)) return;
			
			
			m_synchoList = m_returnData.getDataList();
			if(null == m_synchoList || m_synchoList.size() == 0) {
				displayInfo("同步列表为空，同步结束");

				return;
			}
			
			if(!sendCommand("DOWNLOAD_FISHIED", null)) return;
			
			//开始处理所有列表的同步。
			String result = "";
			for(int i = 0; i < m_synchoList.size(); i++) {
				SynchroBean bean = m_synchoList.get(i);
				bean.setResultInfo("");
				// A failed compare has already reported PROCESS_FINISHED, so the loop stops
				// without sending the collected summary.
				if(!processSynOneTable(bean)) return;
				bean.saveResult("首次结果:");
				
				//需要修正处理
				if(bean.getInconsistNum().intValue() != 0 && bean.getAutoCorrect()) {
					processCorrectOneTable(bean);

					if(!processSynOneTable(bean)) return;

					bean.saveResult("    最终结果:");
				}
				
				// For a bean shown as A with result text R, this appends "A->R" plus the platform
				// line separator.
				result += bean.getShowName() + "->" + bean.getResultInfo() + 
										System.getProperty("line.separator");
			}
			
			DataCarrier data = new DataCarrier();
			data.addData(result);
			if(!sendCommand("PROCESS_FINISHED", data)) return;
			
			displayInfo("同步成功结束");
			//结束数据回传。
			finish2Transmit();
		}
		catch(Exception ex) {
			// Any exception, such as a null class name reaching endsWith, ends the job here
			// without PROCESS_FINISHED or finish2Transmit.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}
	
	/**
	 * 按类名选择对比处理器，对单个表进行对比
	 * @param bean
	 * @return false when the compare failed: the job has then ended with that failure
	 */
	private boolean processSynOneTable(SynchroBean bean) {
		String className = bean.getJavaClassName();
		IDataHandler compare = null;
		// Names ending in ProductChangeRecord use the stock compare, and every other class,
		// ProductPicture included, uses the record compare.
		if(className.endsWith("ProductChangeRecord")) {
			if(null == m_stockCompare)
				m_stockCompare = new StockCompareHandler(ClientSideHandler.getHttpHandler());
			
			compare = m_stockCompare;
		}
		else {
			if(null == m_commonCompare)
				m_commonCompare = new RecordCompareHandler(ClientSideHandler.getHttpHandler());
			
			compare = m_commonCompare;
		}
		// Listener and logger are set on every call because the cached handler may have been built
		// in an earlier run.
		compare.setHandlerListener(m_listener);
		compare.setLogger(m_logger);
		
		if(compare.startWork(bean)) return true;
		// A compare that failed (the reason is on the panel) is the job's result, not a count of rows.
		DataCarrier data = new DataCarrier();
		data.addData(bean.getShowName() + "->对比失败");
		sendCommand("PROCESS_FINISHED", data);
		displayInfo(bean.getShowName() + "->对比失败");
		return false;
	}
	
	//按类名选择修正处理器，对单个表进行修正
	private void processCorrectOneTable(SynchroBean bean) {
		String className = bean.getJavaClassName();
		IDataHandler correct = null;
		if(className.endsWith("ProductChangeRecord")) {
			if(null == m_stockCorrector)
				m_stockCorrector = new StockCorrectingHandler(ClientSideHandler.getHttpHandler());
			
			correct = m_stockCorrector;
		}
		else if(className.endsWith("ProductPicture")){
			if(null == m_bigCorrector)
				m_bigCorrector = new PicCorrectingHandler();
			
			correct = m_bigCorrector;
		}
		else {
			if(null == m_commonCorrector)
				m_commonCorrector = new RecordCorrectingHandler();
			correct = m_commonCorrector;
		}
		correct.setHandlerListener(m_listener);
		correct.setLogger(m_logger);
		
		// The outcome is not checked here; the caller's second compare measures what correction
		// achieved.
		correct.startWork(bean);
	}
}
