/*
 * Declares the transport contract for sending and receiving DataCarrier payloads through a
 * visitor, plus the failure reason text that callers read after a failed send.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

public interface ITransmissionHandler
{
	public static final String CONNECT_TO_SEVER_FAILED_STR = "连接服务器失败";
	public static final String SERVLET_NOT_READY = "SERVLET不存在";

	public boolean httpSend(IHttpVisitor vistor, DataCarrier data, String url) throws Exception;
	public DataCarrier httpRecieve(IHttpVisitor vistor) throws Exception;
	public String shakeHand(IHttpVisitor vistor) throws Exception;
	public void setConnectionInfo(String serverIP, int port);
	public String getFailureReason();
}
