package com.fenronor.swing.common.ui.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二维表格 (StoreTable2D) 的展开列：rowColumnList 为展开后各列的键 (如各尺码)，
 * columnGroupMap 为每个键所在的组。当前生效的只有一个，switchBuilder 可以换入另一个。
 */
public class OverlapColumnBuilder {

	private static OverlapColumnBuilder m_current = new OverlapColumnBuilder();

	private Map m_columnGroupMap = new HashMap();

	private List m_rowColumnList = new ArrayList();

	/**
	 * 换入 builder (为 null 时换入一个新的空 builder)，返回原来生效的 builder
	 */
	public static OverlapColumnBuilder switchBuilder(OverlapColumnBuilder builder) {
		OverlapColumnBuilder old = m_current;
		m_current = (builder == null) ? new OverlapColumnBuilder() : builder;
		return old;
	}

	public static void setColumnGroupMap(Map map) {
		m_current.m_columnGroupMap = map;
	}

	public static void setRowColumnList(List list) {
		m_current.m_rowColumnList = list;
	}

	public static List getRowColumnList() {
		return m_current.m_rowColumnList;
	}
}
