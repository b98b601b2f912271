package com.fenronor.swing.core.datasource.exception;

/**
 * 不可恢复的数据源错误: the data source cannot be used (e.g. it failed to start).
 */
public class NonRecoverableDataSourceException extends DataSourceException
{
	/**
	 * Extends DataSourceException, so catching the parent also catches this.
	 */
	private static final long serialVersionUID = 1L;
}
