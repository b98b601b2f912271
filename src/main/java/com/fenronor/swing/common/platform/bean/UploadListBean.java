/*
 * Holds the TableBean entries of one upload list, appended by addTable as BeanParser closes each
 * Table element. On first request it groups them into stock, order and other maps keyed by Java
 * class name.
 */
package com.fenronor.swing.common.platform.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadListBean {

	private List tables;
	private Map m_stockMap = null;
	private Map m_orderMap = null;
	private Map m_otherMap = null;

	public UploadListBean() {
		this.tables = new ArrayList();
	}

	public void addTable(TableBean table) {
		tables.add(table);
	}

	/**
	 * @return Returns the tables.
	 */
	public List getTables() {
		return tables;
	}

	/**
	 * @param tables
	 *            The tables to set.
	 */
	public void setTables(List tables) {
		this.tables = tables;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		String newline = System.getProperty("line.separator");
		buf.append("+++++Tables++++++").append(newline);
		for (int i = 0; i < tables.size(); i++)
			buf.append(tables.get(i)).append(newline);
		return buf.toString();
	}

	/**
	 * Same grouping as the download list: the three maps are rebuilt from scratch, tables with any
	 * other or null type are skipped, and a duplicate class name keeps the last table.
	 */
	private void sorting() {
		m_stockMap = new HashMap();
		m_orderMap = new HashMap();
		m_otherMap = new HashMap();
		for (int i = 0; i < tables.size(); i++) {
			TableBean bean = (TableBean) tables.get(i);
			String type = bean.getType();
			if ("stock".equals(type))
				m_stockMap.put(bean.getJavaClassName(), bean);
			else if ("order".equals(type))
				m_orderMap.put(bean.getJavaClassName(), bean);
			else if ("other".equals(type))
				m_otherMap.put(bean.getJavaClassName(), bean);
		}
	}

	/**
	 * The first call of any of the three getters builds all three maps from the tables present
	 * then; later calls return those same maps.
	 */
	public Map getStockBeanMap() {
		if (null == m_stockMap)
			sorting();
		return m_stockMap;
	}

	public Map getOrderBeanMap() {
		if (null == m_orderMap)
			sorting();
		return m_orderMap;
	}

	public Map getOtherBeanMap() {
		if (null == m_otherMap)
			sorting();
		return m_otherMap;
	}
}
