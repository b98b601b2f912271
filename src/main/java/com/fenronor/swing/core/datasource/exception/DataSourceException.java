package com.fenronor.swing.core.datasource.exception;

/**
 * 数据源访问失败。The managers' interfaces declare no checked exception, so it is unchecked;
 * callers that care catch it by name.
 */
public class DataSourceException extends RuntimeException
{
	/**
	 * Only the default constructor exists, so no message or cause is carried.
	 */
	private static final long serialVersionUID = 1L;
}
