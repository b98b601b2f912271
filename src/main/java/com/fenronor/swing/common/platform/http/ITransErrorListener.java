/*
 * Callback told the reason when a connection fails.
 */
package com.fenronor.swing.common.platform.http;

public interface ITransErrorListener {
	public void connectionFailed(String reason);
}
