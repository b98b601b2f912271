package com.fenronor.swing.common.ui;

import java.util.List;
import java.util.Map;

/**
 * 由检索元件 (ISearchDynamicComponent) 生成查询语句
 */
public interface IQueryBuilder {

	public String buildQuery(List components);

	/**
	 * 最近一次 buildQuery 的命名参数
	 */
	public Map getParameterMap();
}
