/*
 * Contract for a client panel: set its logger, start and stop its work, say whether the program
 * may exit, and handle server replies and transfer errors. IPanelSwitch is a callback that takes a
 * panel status string.
 */
package com.fenronor.dataplatform.client.panel;

import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.swing.common.platform.http.HttpVisitor;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract interface IPlatformPanel
{
	public abstract void setLogger(Logger logger);

	public abstract boolean startProcess(Object userData, boolean checkUser);

	public abstract void stopProcess(String stopReason);

	public abstract String canExitProgram();

	public abstract JPanel getMainPanel();

	public abstract int processResponse(HttpVisitor responseVisitor);

	public abstract ClientSideHandler.ITransErrorListener getTransErrorListener();

	public abstract String getSelectedTask();

	public abstract void setStartStatus(String status);

	public static abstract interface IPanelSwitch
	{
		public abstract void switch2Panel(String panelStatus);
	}
}
