/*
 * Base for data handlers that keeps the settings a caller pushes in: progress sink, user object,
 * parent component, logger and listeners. It leaves startWork to subclasses and supplies the
 * reporting paths. Progress text goes through displayMessage to both the progress sink and the
 * handler listener. Completion goes through fireWorkDone to every work listener and then to the
 * handler listener's processStop.
 */
package com.fenronor.dataplatform.client.common;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

public abstract class AbstractDataHandler implements IDataHandler {
	
	
	/**
	 * Only stopWork changes this, and nothing here sets it back to true, so a stopped instance
	 * stays stopped.
	 */
	protected boolean m_working = true;
	
	protected IProgress m_process = null;
	
	protected Object m_userObj = null;

	protected java.awt.Component m_parent = null;
	
	protected Logger m_logger = Logger.getLogger(getClass());
	
	/**
	 * Listeners are kept in the order added; adding the same one twice makes it notified twice.
	 */
	private List m_listener = new ArrayList();
	
	private IHandlerListener m_handlerListener = null;
	
	/** 由客户端发起的同步（SynchroPanel），修正时告诉服务器 */
	protected static boolean startFromClient = false;
	
	/**
	 * Static, so it affects every handler in the JVM, and nothing here clears it again.
	 */
	public static void setStartFromClient()
	{
		startFromClient = true;
	}
	
	public void setHandlerListener(IHandlerListener l)
	{
		m_handlerListener = l;
	}
	
	public void setLogger(Logger logger)
	{
		m_logger = logger;
	}
	
	protected void processStop()
	{
		if (null != m_handlerListener)
		{
			m_handlerListener.processStop();
		}
	}
	
	public AbstractDataHandler()
	{
		super();
	}
	
	public boolean doBeforeCorrect(JDialog parentDialog)
	{
		return true;
	}
	
	public void setUserObject(Object userObj)
	{
		m_userObj = userObj;
	}
	
	public void setProgress(IProgress process)
	{
		m_process = process;
	}
	
	public void stopWork()
	{
		this.m_working = false;
	}
	
	public void setDialogParent(java.awt.Component parent)
	{
		m_parent = parent;
	}
	
	public void addWorkListener(IWorkListener l)
	{
		m_listener.add(l);
	}
	
	/**
	 * Each listener is called on the caller's thread in add order, and processStop runs last,
	 * after all of them.
	 */
	protected void fireWorkDone(boolean success)
	{
		for (int i = 0; i < m_listener.size(); i++) {
			IWorkListener l = (IWorkListener) m_listener.get(i);
			l.finished(success);
		}
		processStop();
	}
	
	/**
	 * Does nothing when neither a progress sink nor a handler listener has been set.
	 */
	protected void displayMessage(String message)
	{
		if (null!=m_process)
		{
			m_process.setProgressInfo(message);
		}
		if (null != m_handlerListener)
		{
			m_handlerListener.displayWorkInfo(message);
		}
	}
	
	protected void logError(Throwable ex)
	{
		m_logger.error(printExceptionStack(ex));
	}
	
	/**
	 * Line endings are normalized to \n and one is appended after every line, so "a\r\nb" becomes
	 * "a\nb\n". Reads with the platform charset and closes the stream when done.
	 */
	protected String readStream(InputStream in)
    throws Exception
    {
        BufferedReader reader = new  BufferedReader(new InputStreamReader(in)); 
        String line = null;
        StringBuffer content = new StringBuffer();
        while((line = reader.readLine())!=null)
        {
            content.append(line+"\n");
        }
        reader.close();
        return content.toString();
    }
	
	private String printExceptionStack(Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return (writer.getBuffer().toString());
    }
}
