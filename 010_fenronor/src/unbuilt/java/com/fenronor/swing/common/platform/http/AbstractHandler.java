/*
 * Holds connection settings, a failure reason and stack-trace logging for HTTP transmission
 * handlers. Its defaults let a subclass override only the directions it uses: send reports
 * success, while receive and handshake return null. Call setConnectionInfo before sending, because
 * subclasses read those fields.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/**
 * 该类为基于http协议的传输处理器抽象类<br>
 * 派生类主要实现了客户端和服务器端两种收发处理逻辑
 * @see ClientSideHandler ClientSideHandler
 *
 */
public abstract  class AbstractHandler implements ITransmissionHandler{
	/**
	 * 服务器IP地址
	 */
	protected String m_serverIP;
	/**
	 * 请求的URL
	 */
	protected String m_url;
	/**
	 * 端口号
	 */
	protected int m_port;
    
    /**
     * 通信失败的原因
     */
    protected String m_failureReason=null;
    
	/**
	 * Built from getClass(), so entries are logged under the concrete subclass's name.
	 */
	private Logger m_logger= Logger.getLogger(getClass());
	
	/**
	 * 默认不做任何处理直接返回true
	 */
	public boolean httpSend(IHttpVisitor vistor,DataCarrier dataCarrier)throws Exception{
		return true;
	}
	
	public DataCarrier httpRecieve(IHttpVisitor vistor)throws Exception{
		return null;
	}
	
	public String shakeHand(IHttpVisitor vistor)throws Exception{
		return null;
	}
	public void setConnectionInfo(String serverIP,int port ,String url){
		this.m_port=port;
		this.m_serverIP=serverIP;
		this.m_url=url;
	}
	
	public String getFailureReason() {
		return this.m_failureReason;
	}
    
    /**
     * Writes the whole stack trace as one error entry, not just the message.
     */
    protected void handleException(Exception e){
    	StringWriter writer = new StringWriter();
    	e.printStackTrace(new PrintWriter(writer));
    	m_logger.error(writer.getBuffer().toString());
    }

}
