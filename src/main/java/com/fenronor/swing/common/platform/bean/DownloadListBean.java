/*
 * Holds the TableBean entries of one download list, appended by addTable in document order. On
 * first request it groups them into three maps keyed by Java class name, chosen by each table's
 * type.
 */
package com.fenronor.swing.common.platform.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadListBean {
	
	private List tables;
	private Map m_stockMap = null;
	private Map m_orderMap = null;
	private Map m_otherMap = null;
	
	public void addTable(TableBean table) {
		tables.add(table);
	}
	
	public DownloadListBean() {
		tables = new ArrayList();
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
			buf.append(tables.get(i).toString()).append(newline);
		return buf.toString();
	}
	
	/**
	 * Rebuilds all three maps from the current tables: types stock, order and other each go to
	 * their own map, and any other or null type goes to none. A later table with the same class
	 * name replaces an earlier one in the same map.
	 */
	private void sorting() {
		m_stockMap = new HashMap();
		m_orderMap = new HashMap();
		m_otherMap = new HashMap();
		for (int i = 0; i < tables.size(); i++)
		{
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
	 * The maps are built once, on the first call of any of the three getters, from the tables
	 * present at that moment.
	 */
	public Map getStockBeanMap()
	{
		if (null == m_stockMap)
			sorting();
		return m_stockMap;
	}
	
	public Map getOrderBeanMap()
	{
		if (null == m_orderMap)
			sorting();
		return m_orderMap;
	}
	
	public Map getOtherBeanMap()
	{
		if (null == m_otherMap)
			sorting();
		return m_otherMap;
	}
}
