/*
 * Gives transmission handlers a base that stores the server address and the last failure reason,
 * and logs exceptions with full stack traces. Send defaults to true, and receive and handshake
 * default to null, so subclasses override the ones they use.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

public abstract class AbstractHandler implements ITransmissionHandler
{

	public AbstractHandler()
    {
    }

    public boolean httpSend(IHttpVisitor vistor, DataCarrier data, String dataExchangeBeanID) throws
								Exception
    {
        return true;
    }

	public DataCarrier httpRecieve(IHttpVisitor vistor) throws Exception
    {
        return null;
    }

	public String shakeHand(IHttpVisitor vistor) throws Exception
	{
		return null;
	}

	public void setConnectionInfo(String ip, int port)
    {
		m_port = port;
        m_serverIP = ip;
    }

	public String getFailureReason(){
		return m_failureReason;
	}

	/**
	 * Prints the stack trace into a string so the whole trace becomes one log entry.
	 */
	protected void handleException(Exception ex){
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		m_logger.error(sw.getBuffer().toString());
	}

	protected String m_serverIP;



	protected String m_failureReason = null;

	protected int m_port;

	private Logger m_logger = Logger.getLogger(this.getClass());

}
