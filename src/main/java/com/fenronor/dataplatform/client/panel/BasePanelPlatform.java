/*
 * Gives the panel contract default no-op behaviour plus a shared logger, unit info and error
 * listener, leaving getTransErrorListener to subclasses.
 */
package com.fenronor.dataplatform.client.panel;

import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.dataplatform.client.util.ReponseHandler;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.http.HttpVisitor;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class BasePanelPlatform extends JPanel implements IPlatformPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setLogger runs; subclasses log errors through it, so setLogger must be called
	 * before any work starts.
	 */
	protected Logger m_logger = null;
	protected UnitNameInfo m_thisUnit = DataSourceManagerFactory.getThisUnit();
	protected ClientSideHandler.ITransErrorListener m_errorListener = null;

	public void setLogger(Logger log)
	{
		this.m_logger = log;
	}

	public boolean startProcess(Object userData, boolean checkUser)
	{
		return true;
	}

	public void stopProcess(String stopReason)
	{
	}

	public String canExitProgram()
	{
		return null;
	}

	public JPanel getMainPanel()
	{
		return this;
	}

	/**
	 * A negative type from ReponseHandler counts as failure, and its error text goes to the
	 * listener, if set, with restart false; the type is returned unchanged for the caller to
	 * compare.
	 */
	public int processResponse(HttpVisitor reponseVisitor)
	{
		ReponseHandler handler = new ReponseHandler();
		int type = handler.processResponse(reponseVisitor);
		if ((type < 0) && (null != this.m_errorListener))
		{
			this.m_errorListener.connectionFailed(handler.getErroInfo(), false);
		}
		return type;
	}

	public String getSelectedTask()
	{
		return null;
	}

	public void setStartStatus(String status)
	{
	}
}
