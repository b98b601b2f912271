package com.fenronor.swing.core.datasource.exception;

/**
 * 可恢复的数据源错误: the operation failed but the data source stays usable.
 */
public class RecoverableDataSourceException extends DataSourceException
{
	/**
	 * Extends DataSourceException, so catching the parent also catches this.
	 */
	private static final long serialVersionUID = 1L;
}
