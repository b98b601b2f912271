/*
 * Synchronizes in two rounds on a background thread. The first round compares and corrects the
 * product bean, then the stock bean with method 1, and offers the resulting text to the server
 * with DOWNLOAD_STARTED. Once the server accepts, a second stock round with method 2 runs and its
 * summary is sent with PROCESS_FINISHED. The four handlers and two beans are fields built in the
 * constructor and shared by both rounds, so the second round's counts overwrite the first's. A
 * failed compare sends a failure line and stops the job, and while the server refuses, a timer
 * asks again every minute.
 */
package com.fenronor.dataplatform.client.panel;

import com.fenronor.dataplatform.client.syn.RecordCompareHandler;
import com.fenronor.dataplatform.client.synch.RecordCorrectingHandler;
import com.fenronor.dataplatform.client.syn.StockCompareHandler;
import com.fenronor.dataplatform.client.syn.StockCorrectingHandler;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.dataplatform.client.util.ReponseHandler;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 分两轮同步商品资料和本店库存
 *
 */
public class PanelSynchro2 extends BasePanelMaintain {

	
	private static final long serialVersionUID = 1L;
	/**
	 * All four handlers serve both rounds; the listener is attached in the constructor and the
	 * logger in startProcess.
	 */
	private StockCompareHandler m_stockCompare = new StockCompareHandler(ClientSideHandler.getHttpHandler());
	private IDataHandler m_stockCorrector = new StockCorrectingHandler(ClientSideHandler.getHttpHandler());
	private IDataHandler m_commonCompare = new RecordCompareHandler(ClientSideHandler.getHttpHandler());
	private IDataHandler m_commonCorrector = new RecordCorrectingHandler();
	
	private SynchroBean m_record = new SynchroBean();
	private SynchroBean m_productRecord = new SynchroBean();
	private Timer m_timer = null;
	
	
	public PanelSynchro2(){
		m_url = "/DataPlatform/SynchronizationServlet";
		// The stock bean is the only one given a record saver; the product bean gets a class name,
		// display name and standard.
		m_record.setJavaClassName("com.fenronor.swing.core.datasource.model.ProductChangeRecord");
		m_record.setShowName("库存记录");
		m_record.setRecordSaver("com.fenronor.swing.core.datasource.saver.ProductStockSaver");
		m_record.setStanderd("库存标准");
		
		m_productRecord.setJavaClassName("com.fenronor.swing.core.datasource.model.ProductModel");
		m_productRecord.setShowName("商品资料");
		m_productRecord.setStanderd("互补标准");
		
		m_stockCompare.setHandlerListener(m_listener);
		m_stockCorrector.setHandlerListener(m_listener);
		m_commonCompare.setHandlerListener(m_listener);
		m_commonCorrector.setHandlerListener(m_listener);
	}

	@Override
	public boolean startProcess(Object userObj, boolean checkUser) {
		boolean goHead = super.startProcess(userObj, checkUser);
		if(goHead) {
			// Loggers are attached again on each start that passes the base check.
			m_commonCorrector.setLogger(m_logger);
			m_commonCompare.setLogger(m_logger);
			m_stockCorrector.setLogger(m_logger);
			m_stockCompare.setLogger(m_logger);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					//同步商品资料，并进行库存第一轮同步。
					String result = processFirstRound();
					// No first-round result: a compare failed and ended the job, or the round threw.
					if(null == result) return;
					displayInfo("首轮同步结束"); 
					
					//发送请求，看是否可以同步
					if(canSecondStart(result)) {
						m_logger.info("second round start after first finished");
						processSecondRound();
					}
					else {
						// Otherwise the timer polls at once and then every 60,000 ms with no
						// payload. The task that gets success cancels the timer, which lets its
						// current run finish, and runs the second round on the timer thread.
						m_timer = new Timer();
						m_timer.schedule(  
							      new TimerTask() { 
							        @Override
							        public void run() { 
							        	if(canSecondStart(null)) {
							        		m_timer.cancel();
							        		m_timer = null;
							        		m_logger.info("second round start in timer");
							        		processSecondRound();
							        	}
							        	
							        } 
							      }, 0, 1000 * 60);
					}
				}
					
				
			};
			Thread t = new Thread(runnable);
			t.start();
		}
		return true;
	}
	
	private boolean canSecondStart(String result) {
		if(!sendServerCommand("DOWNLOAD_STARTED", result)) return false;
		return true;
	}
	
	private void processSecondRound() {
		try {
			displayInfo("正在同步本店库存"); 
		
			// Same stock bean and compare handler as the first round, now with method 2. The first
			// round's text is cleared only after this compare succeeds.
			m_stockCompare.setSynMethod(2);
			if(!compare(m_stockCompare, m_record)) return;
			m_record.setResultInfo("");
			m_record.saveResult("库存对比:");
			
			//需要修正处理
			if(m_record.getInconsistNum().intValue() != 0) {
				m_stockCorrector.startWork(m_record);
				if(!compare(m_stockCompare, m_record)) return;
				m_record.saveResult("库存修正:");
			}
			
			// For unit U with stock text S this is U, the round label, a separator, S and two
			// separators.
			String secResult = m_thisUnit.getUnitName() +
								"次轮结果:" +
				 				System.getProperty("line.separator") + 
				 				m_record.getResultInfo() +
				 				System.getProperty("line.separator") +
				 				System.getProperty("line.separator");
			// The reply to this send is not checked, and the job finishes either way.
			sendServerCommand("PROCESS_FINISHED", secResult);
			
			displayInfo("同步成功结束");
			//结束数据回传。
			finish2Transmit();
		}
		catch(Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}
	
	private String processFirstRound() {
		String result = null;
		try {
			displayInfo("正在同步商品资料"); 
			// A null return tells run() that the job has already ended, either with a failure
			// report or after a logged exception.
			if(!compare(m_commonCompare, m_productRecord)) return null;
			m_productRecord.setResultInfo("");
			m_productRecord.saveResult("商品对比:");
			
			//需要修正处理
			if(m_productRecord.getInconsistNum().intValue() != 0) {
				m_commonCorrector.startWork(m_productRecord);
				if(!compare(m_commonCompare, m_productRecord)) return null;
				m_productRecord.saveResult("商品修正:");
			}
			
			displayInfo("正在同步本店库存"); 
					

			m_stockCompare.setSynMethod(1);
			if(!compare(m_stockCompare, m_record)) return null;
			m_record.setResultInfo("");
			m_record.saveResult("库存对比:");
			
			//需要修正处理
			if(m_record.getInconsistNum().intValue() != 0) {
				m_stockCorrector.startWork(m_record);
				if(!compare(m_stockCompare, m_record)) return null;
				m_record.saveResult("库存修正:");
			}
			
			// For unit U, product text P and stock text S this is U, the round label, a separator,
			// P, S and two separators. It stays null if anything above threw.
			result = m_thisUnit.getUnitName() +
								"首轮结果:" +
				 				System.getProperty("line.separator") + 
				 				m_productRecord.getResultInfo() + 
				 				m_record.getResultInfo() +
				 				System.getProperty("line.separator") +
				 				System.getProperty("line.separator");
		}
		catch(Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		
		return result;
	}
	
	/** Compares the record; a compare that failed (the reason is on the panel) ends the job with that failure. */
	private boolean compare(IDataHandler compare, SynchroBean record) {
		if(compare.startWork(record)) return true;
		// The caller gets false and returns at once, so no later compare or round runs.
		sendServerCommand("PROCESS_FINISHED", record.getShowName() + "->对比失败");
		displayInfo(record.getShowName() + "->对比失败");
		return false;
	}
	
	/**
	 * Every call carries the branch code, the command and SYN_FULL=true; a null dataInfo sends no
	 * data carrier.
	 */
	protected boolean sendServerCommand(String command, String dataInfo) {
		try {
			HttpVisitor requestVisitor = new HttpVisitor();
			requestVisitor.addProtocalHeader("BranchID", m_thisUnit.getUnitCode());
			requestVisitor.addProtocalHeader("CMD_KEY", command);
			requestVisitor.addProtocalHeader("SYN_FULL", "true");
			DataCarrier data = null;
			if(null != dataInfo) {
				data = new DataCarrier();
				data.addData(dataInfo);
			}
			if(!ClientSideHandler.httpSend(requestVisitor, data, m_url)) return false;
			
			HttpVisitor responseVisitor = new HttpVisitor();
			// Overwrites m_returnData on every call, including timer polls.
			m_returnData = ClientSideHandler.httpRecieve(responseVisitor);
			
			int result = processResponse(responseVisitor);
			// Only the success type counts; a failed send, any other response type or an exception
			// gives false.
			if(ReponseHandler.SUCCESS_TYPE != result) return false;
			
			return true;
		}
		catch(Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			return false;
		}
	}
}
