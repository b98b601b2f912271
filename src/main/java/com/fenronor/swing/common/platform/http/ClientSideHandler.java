/*
 * Sends visitor-built POST bodies through Commons HttpClient and passes the response back to the
 * visitor for parsing. httpSend stores the response body under the current thread's name and
 * httpRecieve reads it back, so the same thread must call httpSend before httpRecieve.
 * setConnectionInfo must come first, because httpSend returns false while the server IP is blank.
 * Failure text goes into the inherited failure reason.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Logger;

public class ClientSideHandler extends AbstractHandler
{
	
    private HttpClient m_client;

	private Logger m_logger = Logger.getLogger(this.getClass());
	
	/**
	 * Each httpSend overwrites the entry for its thread; nothing here removes entries.
	 */
	private Map m_threadLocalResponse = Collections.synchronizedMap(new HashMap());
    public ClientSideHandler()
    {
		// The multithreaded connection manager lets several threads share this one client.
		m_client = new HttpClient(new MultiThreadedHttpConnectionManager());
	}

    @Override
    public void setConnectionInfo(String ip, int port)
    {
        super.setConnectionInfo(ip, port);
		m_client.getHostConfiguration().setHost(m_serverIP,
				m_port, "http");
    }

	public boolean httpSend(IHttpVisitor visitor, DataCarrier data, String url) throws Exception
    {
		if (null == m_serverIP || m_serverIP.trim().length() == 0){
			m_logger.error("null == m_serverIP || m_serverIP.trim().length() == 0");
			return false;
		}
		// Stays empty unless the status is 200, so a failed send stores an empty body for its
		// thread.
		String responseBody = "";
		PostMethod post = null;
		boolean result = false;
		try{

			post = new PostMethod(url);
        	String body = visitor.constructPostBody(data);
			StringRequestEntity entity = new StringRequestEntity(body, "application/x-www-form-urlencoded", null);
			post.setRequestEntity(entity);


			m_client.executeMethod(post);
			if (post.getStatusCode() == org.apache.commons.httpclient.HttpStatus.SC_OK) {
				responseBody = post.getResponseBodyAsString();
				result = true;
			}else{
				// Codes 404 and 503 set the SERVLET_NOT_READY text; any other non-200 code is only
				// logged.
				if(post.getStatusCode() == org.apache.commons.httpclient.HttpStatus.SC_NOT_FOUND || post.getStatusCode() == org.apache.commons.httpclient.HttpStatus.SC_SERVICE_UNAVAILABLE){
					m_failureReason = "SERVLET不存在";
				}
				m_logger.error("m_post.getStatusCode()=" + post.getStatusCode());
			}
		}catch(ConnectException ex){
			// Connection failures set the CONNECT_TO_SEVER_FAILED_STR text and return false. The
			// finally block still runs, and any other exception propagates after it.
			handleException(ex);
			m_failureReason = "连接服务器失败";
			return result;
		}catch(NoRouteToHostException ex){
			handleException(ex);
			m_failureReason = "连接服务器失败";
			return result;
		}finally{

			if (null != post) {
				post.releaseConnection();
				post = null;
			}

			String threadName = Thread.currentThread().getName();
			m_threadLocalResponse.put(threadName, responseBody);
		}

		return result;
    }

    /**
     * Returns null when parsing throws, because the exception is logged and swallowed; a missing
     * Status header is only logged.
     */
    public DataCarrier httpRecieve(IHttpVisitor visitor) throws Exception
    {
    	DataCarrier data = null;
		try{
			String threadName = Thread.currentThread().getName();
			String responseBody = (String)m_threadLocalResponse.get(threadName);

			visitor.parsePostBody(responseBody);
			if (visitor.getHeaderValueByName(IHttpVisitor.REQUEST_STATUS) == null) {
				m_logger.info("REQUEST_STATUS==null");
				m_logger.info(responseBody);
			}
			data = visitor.getDataCarrier();
		}catch(Exception ex){
			handleException(ex);
		}

		return data;
    }
}
