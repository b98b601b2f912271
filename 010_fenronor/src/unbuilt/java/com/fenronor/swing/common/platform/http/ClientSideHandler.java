/*
 * Posts a visitor-built body to the configured server and parses the reply through a visitor.
 * httpSend creates a new client and post on every call and keeps them in fields, so httpRecieve
 * reads the latest send's response and must follow it.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

import java.net.ConnectException;
import java.net.NoRouteToHostException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/**
 * 客户端的传输处理器，通过http post收发数据
 */
public class ClientSideHandler extends AbstractHandler{
	protected HttpClient m_client;
    protected PostMethod m_post;
	
	/**
	 * A blank or unset server IP returns false at once, before any connection and without setting
	 * a reason.
	 */
	public boolean httpSend(IHttpVisitor vistor,DataCarrier dataCarrier)throws Exception{
        //进行基本的判断，查看是否设置过
		if (null== m_serverIP || m_serverIP.trim().length()==0)
			return false;
		try{
			m_client=new HttpClient();
			m_post=new PostMethod(this.m_url);
			m_client.getHostConfiguration().setHost(this.m_serverIP,this.m_port,"http");
            String body=vistor.constructPostBody(dataCarrier);
			StringRequestEntity entity=new StringRequestEntity(body,"application/x-www-form-urlencoded",null);
			m_post.setRequestEntity(entity);
			m_client.executeMethod(m_post);
			
			// A 404 or 503 sets SERVLET_NOT_READY; any other non-200 status returns false and
			// keeps whatever reason was set earlier.
			if (m_post.getStatusCode()==HttpStatus.SC_OK){
        		return true;
			}
			else if (m_post.getStatusCode()==HttpStatus.SC_NOT_FOUND 
                    || m_post.getStatusCode()==HttpStatus.SC_SERVICE_UNAVAILABLE){//服务端不可用
        		m_failureReason=SERVLET_NOT_READY;
        		return false;
			}
            return false;
        }
		catch(ConnectException e){
			// Only refused and unroutable connections are caught and reported as
			// CONNECT_TO_SEVER_FAILED_STR; other exceptions propagate to the caller.
			super.handleException(e);
            m_failureReason=CONNECT_TO_SEVER_FAILED_STR;
			return false;
		}
        catch(NoRouteToHostException e){
            super.handleException(e);
            m_failureReason=CONNECT_TO_SEVER_FAILED_STR;
            return false;
        }
	}
	
	
	
	public DataCarrier httpRecieve(IHttpVisitor vistor)throws Exception{
            String responseBody=m_post.getResponseBodyAsString();
            vistor.parsePostBody(responseBody);
            DataCarrier dataCarrier=vistor.getDataCarrier();
            return dataCarrier;
	}
}
