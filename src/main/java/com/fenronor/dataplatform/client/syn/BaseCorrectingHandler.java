/*
 * Moves correcting data between this client and the correcting servlets through the
 * ClientSideHandler, splitting large transfers into band-sized pieces that ThreadPool tasks
 * handle. An upload splits a carrier, clones the visitor for each piece and queues one UpLoadTask
 * per piece without waiting for them. A download sends one request carrying a page size. When the
 * server answers "more", handleMoreStatus queues one DownLoadTask per page, retries missing pages,
 * asks the server to clear the transaction and merges the pages into the first response's carrier.
 * Download tasks report back through the shared m_statusMap and m_taskDataList, which
 * handleMoreStatus clears at its start, so paged downloads on one handler depend on running one at
 * a time.
 */
package com.fenronor.dataplatform.client.syn;

import com.fenronor.dataplatform.client.common.AbstractDataHandler;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.platform.http.ServerConfigVisitor;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCorrectingHandler extends AbstractDataHandler {
	// client side handler for http transaction
	private ClientSideHandler m_handler = null;
	// urls for up/down
	private String m_urlDown = "/DataPlatform/CorrectingDownServlet";
	private String m_urlUp = "/DataPlatform/CorrectingUpServlet";

	// map for statuses of handling task
	private Map m_statusMap = Collections.synchronizedMap(new HashMap());
	// for holding each task
	private List m_taskDataList = Collections.synchronizedList(new ArrayList());

	// band is the number of UNIT_SPLIT_SIZE units per package
	private Integer m_band = new Integer(1);
	private final int UNIT_SPLIT_SIZE = 1024 * 64; // 64KB per unit
	// use for merging all tasks' data
	private DataCarrier m_carrier = null;


	public BaseCorrectingHandler(ClientSideHandler handler) {
	    m_handler = handler;
	    m_band = BandSettingDlg.getBandWidth();
	}

	/**
	 * for uploading one set of data
	 * @param visitor ClientUploadVisitor include all the protocal headers
	 * @param data DataCarrier
	 */
	protected void uploadCorrectingData(ClientUploadVisitor visitor, DataCarrier data) {
	    if (null == visitor || null == data) return;
	    try {
            List list = new ArrayList();
            // Example: a band of 4 gives 4 * 65536 = 262144 bytes per piece.
            int splitSize = m_band.intValue() * UNIT_SPLIT_SIZE;
            if (data.needSplit(splitSize)) {
                List splitList = data.splitIntoList(splitSize);
                list.addAll(splitList);
                m_logger.info("uploaded data splitted,size = " + splitList.size());
            }else list.add(data);

            // Both branches pass on a list, so a single carrier takes the same task path as split
            // pieces.
            uploadCorrectingData(visitor, list);
        }catch(Exception ex) {
            ex.printStackTrace();
            logError(ex);
        }
	}

	/**
	 * for uploading set(s) of data
	 * @param visitor ClientUploadVisitor
	 * @param dataList List
	 */
	protected void uploadCorrectingData(ClientUploadVisitor visitor, List dataList) {
	    if (null == visitor || null == dataList || dataList.size() == 0) return;
        ThreadPool pool = ThreadPool.getThreadPool();
	    for (int i = 0; i < dataList.size(); i++) {
	        // Each task gets its own clone of the visitor, so queued tasks never share one visitor
	        // instance.
	        ClientUploadVisitor newVistor = (ClientUploadVisitor)visitor.cloneCopy();
	        DataCarrier data = (DataCarrier)dataList.get(i);
	        UpLoadTask task = new UpLoadTask(newVistor, data);
	        // Tasks are only queued here. The method returns without waiting, and UpLoadTask only
	        // logs the outcome.
	        pool.addTask(task);
	    }
	}

	/**
	 * for sending a downloading query title
	 * @param requestVisitor ClientDownloadVisitor should include all protocal headers
	 * @return String transactionID in return if success
	 */
	protected String sendDownloadQuery(ClientDownloadVisitor requestVisitor) {
	    // Stays null when the send fails, when the Status header is not "success" (case ignored),
	    // or when an exception is logged.
	    String transactionID = null;
        try {
            if(m_handler.httpSend(requestVisitor, null, m_urlDown)) {
                ServerDownloadVisitor responseVisitor = new ServerDownloadVisitor();
                m_handler.httpRecieve(responseVisitor);
                String responseStatus = responseVisitor.getHeaderValueByName("Status");
                if ("success".equalsIgnoreCase(responseStatus)){
                    transactionID = responseVisitor.getHeaderValueByName("TransactionID");
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            logError(ex);
        }
        return transactionID;
    }


	/**
	 * for downloading
	 * @param requestVisitor ClientDownloadVisitor
	 * @return DataCarrier
	 */
	protected DataCarrier downloadCorrectingData(ClientDownloadVisitor requestVisitor)
        throws Exception{
	    requestVisitor.addProtocalHeader(
	            "TRANS_PAGE_SIZE", m_band.toString());
	    if (m_handler.httpSend(requestVisitor,
                        null, m_urlDown)) {
            ServerDownloadVisitor responseVisitor = new ServerDownloadVisitor();
            // The first response's data becomes the base that later pages are merged into.
            m_carrier = m_handler.httpRecieve(responseVisitor);
            String responseStatus = responseVisitor.getHeaderValueByName("Status");
            if (!"success".equalsIgnoreCase(responseStatus)) {
                if (responseVisitor.getHeaderValueByName("Status").equalsIgnoreCase(
                        "more")) {
                    // The boolean result of handleMoreStatus is ignored here, so missing pages
                    // surface only as the exception it throws.
                    handleMoreStatus(requestVisitor, responseVisitor);
                }else if (responseVisitor.getHeaderValueByName("Status").equalsIgnoreCase(
                        "no_download_data")) {

                }
            }
        }

	    return m_carrier;
	}



	private boolean handleMoreStatus(ClientDownloadVisitor request, ServerDownloadVisitor response)
	    throws Exception{

		// With no first-response carrier there is nothing to merge into, so no pages are fetched.
		if (null == m_carrier) return true;
		String transactionID = response.getHeaderValueByName(
	            "TransactionID");
		String totalPageStr = response.getHeaderValueByName(
		            "TOTAL_NUMBER");
		// A missing or non-numeric TOTAL_NUMBER makes parseInt throw. The session is then
		// abandoned with false after logging: no pages are requested and no clear is sent.
		int total=-1;
		try {
		    total = Integer.parseInt(totalPageStr);
		}catch(Exception ex) {
		    m_logger.info("page total number wrong transactionID=" +
		            		 transactionID + 
		                     ",totalPage=" + totalPageStr);
		    return false;
		}
		m_logger.info("start handle session, transactionID=" +
		        	     transactionID + 
						 ",pages =" + total);

		// Clearing first drops any earlier session's state. Every page from 0 to total-1 then
		// starts as missing; for example, a TOTAL_NUMBER of 3 marks pages 0, 1 and 2.
		m_statusMap.clear();
		m_taskDataList.clear();
		for (int i = 0; i < total; i++) {
            m_statusMap.put(new Integer(i), new Boolean(false));
		}


		ThreadPool pool = ThreadPool.getThreadPool();
		for (int i = 0; i < total; i++) {
		    // Each page gets its own clone because DownLoadTask writes its page number into the
		    // visitor's headers.
		    ClientDownloadVisitor v = (ClientDownloadVisitor) request.cloneCopy();
    	    DownLoadTask task = new DownLoadTask(v, null, i + "");
    	    pool.addTask(task);
    	}
    	m_logger.info("waiting task finished");
	    // The status map is read right after this call, so the code relies on it returning only
	    // once the queued tasks are done.
	    pool.allTaskfinished();

		checkingMissingOne(request, response);
		// The clear request goes out even when pages are still missing, before the exception below
		// is thrown.
		sendTransactionClear(request, response);
		if (m_statusMap.size() > 0)
		    throw new Exception("pages not received: " + m_statusMap.keySet());

       m_logger.info("start to mergine data.");
        // Merging is reached only when no page is missing.
        for (int i = 0; i < m_taskDataList.size(); i++) {
            DataCarrier data = (DataCarrier)m_taskDataList.get(i);
            m_carrier.mergeData(data);
        }
	    m_logger.info("finished handle split session");

        return true;
	}

	private void sendTransactionClear(ClientDownloadVisitor request,
	        						  ServerDownloadVisitor response){
	    try {
	    	// This header is added to the caller's request visitor itself, not to a clone, so the
	    	// request stays changed afterwards.
	    	request.addProtocalHeader("TableClassName",
	                "CLEAR_TRANSACTION");
	    	String trans = request.getHeaderValueByName("TransactionID");
	    	if (m_handler.httpSend(request,
	                            null, m_urlDown)) {
	            ServerConfigVisitor resultVisitor = new ServerConfigVisitor();
	            m_handler.httpRecieve(resultVisitor);
	            String responseStatus = resultVisitor.getHeaderValueByName(
	                    "Status");
	            if ("success".equalsIgnoreCase(responseStatus)) {
	                m_logger.info("clear transaction " + trans + " successfully");
	            }
	        }
	    }catch(Exception ex) {
	        ex.printStackTrace();
	        logError(ex);
	    }
	}

	private void checkingMissingOne(ClientDownloadVisitor request, ServerDownloadVisitor response) {
		String trans = request.getHeaderValueByName("TransactionID");
		if (m_statusMap.size() > 0) {
		    m_logger.info("In transactionID=" + trans +
		        		 ",missing =" + m_statusMap.size());
		}
		boolean hasDone = false;
		// retry the pages that are still missing while each round brings in at least one page
		while (m_statusMap.size() > 0) {
		    // Example: 5 pages are missing and a round recovers 2, so the loop repeats with 3. If
		    // the next round recovers none, the size stays 3, which is >= 3, and the loop stops.
		    int missingBefore = m_statusMap.size();
		    ThreadPool pool = ThreadPool.getThreadPool();
		    List missNumberList = new ArrayList(m_statusMap.keySet());

		    for (int i = 0; i < missNumberList.size(); i++) {
		        Integer num = (Integer)missNumberList.get(i);
		        ClientDownloadVisitor v = (ClientDownloadVisitor) request.cloneCopy();
		        DownLoadTask task = new DownLoadTask(v, null, num.toString());
		        pool.addTask(task);
		    }
		    pool.allTaskfinished();
		    hasDone = true;
		    if (m_statusMap.size() >= missingBefore) break;
		}
		if (hasDone){
		    m_logger.info("In transactionID=" + trans +
		        		 ",missing =" + m_statusMap.size());
		}
	}


	/**
	 * Fetches one page by number. A non-null carrier removes the page from the missing map and
	 * appends the data. A failed send, null data or an exception leaves the page marked missing
	 * for a retry round.
	 */
	private class DownLoadTask implements Runnable {
	    private DataCarrier m_downQueryData = null;
	    private String m_pageNumber = null;
	    private ClientDownloadVisitor m_visitor = null;

	    public DownLoadTask(ClientDownloadVisitor visitor, DataCarrier queryData,
	                        String pageNumber) {
	        m_visitor = visitor;
	        m_downQueryData = queryData;
	        m_pageNumber = pageNumber;
	    }

        public void run() {
            try {
                m_visitor.addProtocalHeader(
                        "TRANS_PAGE_NUMBER",
                        m_pageNumber);
                m_logger.info("begin sending data..., page =" + m_pageNumber);

                // Every task created in this class passes null as the query data, so only headers
                // go with the request.
                if (!m_handler.httpSend(m_visitor, m_downQueryData, m_urlDown)) {
                    return;
                }

                m_logger.info("begin recieving data..., page =" + m_pageNumber);
                ServerDownloadVisitor newRepsonse = new ServerDownloadVisitor();

                DataCarrier newData = m_handler.httpRecieve(newRepsonse);
                if (null != newData) {
                    // The page string is parsed back to an Integer so it matches the keys put into
                    // the map by handleMoreStatus.
                    m_statusMap.remove(new Integer(m_pageNumber));

                    m_taskDataList.add(newData);
                    m_logger.info("get data,merged data,page =" + m_pageNumber);
                }

            }catch(Exception ex) {
                ex.printStackTrace();
                logError(ex);
            }
        }
    }

    /**
     * Sends one piece to the upload servlet and only logs the server's Status. Nothing retries or
     * reports back to the caller.
     */
    private class UpLoadTask implements Runnable {
        private ClientUploadVisitor m_visitor = null;
        private DataCarrier m_upData = null;

        public UpLoadTask(ClientUploadVisitor visitor, DataCarrier upData) {
            m_visitor =visitor;
            m_upData = upData;
        }

        public void run() {
            try {
                if (m_handler.httpSend(m_visitor, m_upData, m_urlUp)) {
                    ServerDownloadVisitor resultVisitor = new ServerDownloadVisitor();
                    m_handler.httpRecieve(resultVisitor);
                    String responseStatus = resultVisitor.getHeaderValueByName("Status");
                    if ("success".equalsIgnoreCase(responseStatus)){
                        m_logger.info("upload correcting data success");
                    }else {
                        m_logger.error("upload correcting data error,responseStatus=" + responseStatus);
                    }
                }

            }catch(Exception ex) {
                ex.printStackTrace();
                logError(ex);
            }
        }
    }
}
