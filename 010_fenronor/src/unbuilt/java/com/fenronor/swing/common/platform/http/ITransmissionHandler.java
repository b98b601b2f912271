/*
 * Contract for moving a DataCarrier over HTTP with a visitor: set the endpoint, send, then
 * receive. When a send returns false, getFailureReason may give one of the two messages declared
 * here.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

public interface ITransmissionHandler{
    /**
     * 连接服务器失败的错误
     */
    String CONNECT_TO_SEVER_FAILED_STR="连接服务器失败";
    /**
     * 服务器端的问题的错误
     */
    String SERVLET_NOT_READY="SERVLET不存在";
    public  boolean httpSend(IHttpVisitor vistor,DataCarrier dataCarrier)throws Exception ;
    public  DataCarrier httpRecieve(IHttpVisitor vistor)throws Exception ;
    public String shakeHand(IHttpVisitor vistor)throws Exception;
    public void setConnectionInfo(String serverIP,int inetPort,String url);
    public String getFailureReason();
    
}
