/*
 * Downloads a server transaction page by page on a thread pool and collects the returned data. The
 * response overload reads the transaction ID and page count, puts the ID on the template request
 * and builds page names. The list overload marks every page pending, runs one DownLoadTask per
 * page on a clone of the template, waits, and then retries the pages still missing. Tasks clear
 * their page from the pending map under m_locker and pass its data to the optional IDataHandler.
 * After a transaction, a CLEAR_TRANSACTION request goes to the same URL.
 */
package com.fenronor.dataplatform.client.util;

import com.fenronor.dataplatform.client.BandSettingDlg;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.platform.util.ThreadPool;
import com.fenronor.swing.common.model.DataCarrier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TheadHandleMore {
	
	/**
	 * Template for every page request; headers added here reach only clones made afterwards.
	 */
	private HttpVisitor m_request = null;
	private Logger m_logger = null;
	private String m_urlDown = null;
	private Object m_locker = new Object();
	/**
	 * Only the keys matter: a page is removed when its data arrives, so an empty map means every
	 * page arrived.
	 */
	private Map m_statusMap = new HashMap();
	/**
	 * Filled in completion order rather than page order, because tasks run in parallel.
	 */
	private List m_taskDataList = new ArrayList();
	private IDataHandler m_dataHandler = null;
	private ThreadPool pool = null;
	/**
	 * Set only by the response overload and never reset, so later list calls on this instance also
	 * send the clear request.
	 */
	private boolean m_hasTransaction = false;
	
	public TheadHandleMore(HttpVisitor request,
			String url,
			Logger l){
		m_request = request;
		m_urlDown = url;
		m_logger = l;
		pool = ThreadPool.getThreadPool(BandSettingDlg.getThreadNum());	
	}
	
	public void setDataHandler(IDataHandler h){
		m_dataHandler = h;
	}
	
	/**
	 * The live list, emptied by the next handleMore call.
	 */
	public List getDataList(){
		return m_taskDataList;
	}
	
	public void handleMore(HttpVisitor response){
		String transactionID = response.getHeaderValueByName("TransactionID");
        m_request.addProtocalHeader("TransactionID", transactionID);
        //get total pages
        String totalPageStr = response.getHeaderValueByName("TRANS_TOTAL_PAGE");
        
        int total = -1;
        // A missing or non-numeric page count fails here; the method logs, returns, and sends no
        // clear request.
        try {
        	total = Integer.parseInt(totalPageStr);
        }catch (Exception ex){
        	m_logger.info("page total number wrong transactionID="+
        			transactionID+",totalPage="+totalPageStr);
        	return;
        }
        
        m_logger.info("start handle session, transactionID="+
        		transactionID+",pages ="+total);
        
        List pages  = new ArrayList();
        // A total of 3 gives pages "0", "1" and "2"; a total of zero downloads nothing but still
        // sends the clear request.
        for (int i=0;i<total;i++) {
        	pages.add(i+"");
        }
        m_hasTransaction = true;
        handleMore(pages);
	}
	
	
	public void handleMore(List pageList) {
		// Every page is entered before any task is submitted, so a fast task cannot remove its
		// page before that page is added.
		m_statusMap.clear();
		m_taskDataList.clear();
		for (int i=0;i<pageList.size();i++) {
			m_statusMap.put(pageList.get(i),new Boolean(false));
		}
		for (int i=0;i<pageList.size();i++) {
			HttpVisitor pageRequest = (HttpVisitor)m_request.cloneCopy();
			String page = (String)pageList.get(i);
			DownLoadTask task = new DownLoadTask(page,pageRequest);
			pool.addTask(task);
		}
		m_logger.info("waiting task finished");
		// The pending map is read right after this call, so this wait must cover every task
		// submitted above.
		pool.allTaskfinished();
		
		checkingMissingOne();
		// Sent once the retry loop above returns, whether or not every page has arrived.
		if (m_hasTransaction) sendTransactionClear();
		// Callers use the pages as a whole, so a page still missing ends the handling with an error.
		if (!m_statusMap.isEmpty()) throw new RuntimeException("pages not received: "+m_statusMap.keySet());
	}
	
	//重新下载尚未成功的页，直到全部完成或某一轮没有新的页成功
	private void checkingMissingOne(){
		String trans = m_request.getHeaderValueByName("TransactionID");
		if (!m_statusMap.isEmpty()){
			m_logger.info("In transactionID="+trans+",missing ="+ m_statusMap.size());
		}
		boolean hasDone = false;
		// Retries in rounds until every page succeeds; the loop stops early once a round
		// recovers no page.
		while(!m_statusMap.isEmpty()){
			List missPages = new ArrayList(m_statusMap.keySet());
			if (missPages.size() <= 0) break;
			m_logger.info("missNumberList="+missPages);
			for (int i=0;i<missPages.size();i++){
				String page = (String)missPages.get(i);
				HttpVisitor pageRequest = (HttpVisitor)m_request.cloneCopy();
				DownLoadTask task = new DownLoadTask(page,pageRequest);
				pool.addTask(task);
			}
			pool.allTaskfinished();
			hasDone = true;
			// Example: five pages missing and three arrive, so the size is 2, below 5, and another
			// round runs; if both fail again, 2 >= 2 ends the loop.
			if (m_statusMap.size() >= missPages.size()) break;
		}
		if (hasDone){
			m_logger.info("In transactionID="+trans+",missing ="+ m_statusMap.size());
		}
	}
	
	private void sendTransactionClear() {
		try {
			// Added only after the downloads, so page clones never carry it, though the template
			// keeps it afterwards.
			m_request.addProtocalHeader("TableClassName", 
					"CLEAR_TRANSACTION");
			String trans = m_request.getHeaderValueByName("TransactionID");
			//send request to clear
			if (ClientSideHandler.httpSend(m_request, null,m_urlDown)) {
				HttpVisitor resultVisitor = new HttpVisitor();
				//App receive the server response
				ClientSideHandler.httpRecieve(resultVisitor);
				String responseStatus = resultVisitor.getHeaderValueByName("Status");
				if ("success".equalsIgnoreCase(responseStatus)){
					m_logger.info("clear transaction "+trans+" successfully");
				}
			}
		}catch (Exception ex){
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}
	
	
	private class DownLoadTask implements Runnable {
		private String page = null;
		private HttpVisitor m_req = null;
		
		public DownLoadTask (String pageName,HttpVisitor request) {
			page = pageName;
			m_req = request;
		}
		public void run () {
			try {
				m_req.addProtocalHeader("TRANS_PAGE_NUMBER",page);
				m_logger.info("begin sending data..., page ="+page);
				// A failed send, null data or an exception leaves the page pending for a retry
				// round.
				if (!ClientSideHandler.httpSend(m_req, null,m_urlDown))
					return;
				m_logger.info("begin recieving data..., page ="+page);
				HttpVisitor newRepsonse =new HttpVisitor();
	        	DataCarrier newData = ClientSideHandler.httpRecieve(newRepsonse);
	        	
	        	if (null != newData){
	        		// The map and list are shared by concurrent tasks. The handler below is called
	        		// outside the lock, so it may run for several pages at once.
	        		synchronized(m_locker){
	            		m_statusMap.remove(page);
	            		m_taskDataList.add(newData);
	            	}
		        	if (null != m_dataHandler){
		        		m_dataHandler.handleData(newData,page);
		        	}
	        	}
			}catch (Exception ex){
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}
	}
	
	/**
	 * Called on a pool thread once for each page whose data arrives.
	 */
	public static interface IDataHandler {
		public void handleData(DataCarrier data,String page);
	}

}
