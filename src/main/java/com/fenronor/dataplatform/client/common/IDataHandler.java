/*
 * Contract between a panel or progress dialog and the object doing the data work: configuration
 * setters, a startWork entry, cancellation via stopWork, and two callback styles, IWorkListener
 * for completion and IHandlerListener for running messages plus stop.
 */
package com.fenronor.dataplatform.client.common;

import java.awt.Component;

import javax.swing.JDialog;

public interface IDataHandler {
	
	/* 在执行一些操作前进行确认，若不通过，则退出 */
	public boolean doBeforeCorrect(JDialog parentDialog);
 
	public void setUserObject(Object userObj);
	
	public void setProgress(IProgress process);
	
	public void stopWork();

	public boolean startWork(Object obj);

	public void addWorkListener(IWorkListener l);
	
	public void setDialogParent(java.awt.Component parent);

	/* DeamonFrame 一代的面板用：处理中的信息和结束通知 */
	public interface IHandlerListener {
		public void displayWorkInfo(String info);

		public void processStop();
	}

	public void setHandlerListener(IHandlerListener l);

	public void setLogger(org.apache.log4j.Logger logger);

}
