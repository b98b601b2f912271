/*
 * Logging callback with four levels, each taking a main text and a detail text. The factory
 * reports caught exceptions through facadeError.
 */
package com.fenronor.swing.common.platform.datasource;

public interface IDataFacadeLogger
{
	public static final String DEFAULT_LOG = "com.fenronor";

	public void facadeLog(String message, String detailmessage);

	public void facadeError(String information, String detailmessage);

	public void facadeWarning(String information, String detailmessage);

	public void facadeDebug(String message, String detailmessage);
}
