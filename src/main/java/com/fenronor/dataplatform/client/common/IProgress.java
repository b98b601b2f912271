/*
 * A progress display that is told when work finishes and can reach its handler.
 */
package com.fenronor.dataplatform.client.common;

public interface IProgress extends IWorkListener{

	public void setDataHandler(IDataHandler handler);
	
	public void setProgressInfo(String info);
	
	public void showProgressGUI();
	
	public void setFailureInfo(String failureInfo);
}
