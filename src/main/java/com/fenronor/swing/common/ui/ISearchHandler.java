package com.fenronor.swing.common.ui;

import java.util.Map;

/**
 * 执行检索面板生成的查询
 */
public interface ISearchHandler {

	/**
	 * @param query 查询语句 (检索面板配置了查询时为完整语句，否则为条件)，没有条件时可为 null
	 * @param param 查询的命名参数
	 */
	public void doSearch(String query, Map param);

	/**
	 * 检索条件已清除
	 */
	public void doClear();
}
