/*
 * Callback that receives one completion notice with its success flag.
 */
package com.fenronor.dataplatform.client.common;

public interface IWorkListener {
	
	public void finished(boolean success);
	

}
