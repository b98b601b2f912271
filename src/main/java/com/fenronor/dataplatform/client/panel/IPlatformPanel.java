package com.fenronor.dataplatform.client.panel;

import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.swing.common.platform.http.HttpVisitor;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract interface IPlatformPanel
{
	public abstract void setLogger(Logger paramLogger);

	public abstract boolean startProcess(Object paramObject, boolean paramBoolean);

	public abstract void stopProcess(String paramString);

	public abstract String canExitProgram();

	public abstract JPanel getMainPanel();

	public abstract int processResponse(HttpVisitor paramVisitor);

	public abstract ClientSideHandler.ITransErrorListener getTransErrorListener();

	public abstract String getSelectedTask();

	public abstract void setStartStatus(String paramString);

	public static abstract interface IPanelSwitch
	{
		public abstract void switch2Panel(String paramString);
	}
}
