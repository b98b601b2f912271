/*
 * Holds an ordered list of GroupBean objects and reads a single row out of one of them by group
 * and row index.
 */
package com.fenronor.swing.tools;

import java.util.ArrayList;
import java.util.List;

public class TestDataBean {
	// 自己所拥有的GroupBean的列表
	private List m_groupList = new ArrayList() ;
	public void addGroupBean(GroupBean bean) {
		m_groupList.add(bean) ;
	}
	
	public List getGroupBeanList() {
		return m_groupList ;
	}
	
	/**
	 * 按groupIndex和rowIndex直接获取GroupBean中的指定行数据对象
	 */
	public Object getRowObject(int groupIndex, int rowIndex) {
		// An out-of-range index throws from List.get; a group with no result list returns null
		// instead.
		GroupBean bean = (GroupBean) m_groupList.get(groupIndex) ;
		List result = bean.getResultList() ;
		if (result == null) {
			return null ;
		}
		
		return result.get(rowIndex) ;
	}
	
	/**
	 * @return Returns the m_groupList.
	 */
	public List getM_groupList() {
		// Returns the same list as getGroupBeanList.
		return m_groupList;
	}
	/**
	 * @param list The m_groupList to set.
	 */
	public void setM_groupList(List list) {
		// Replaces the list outright; later addGroupBean calls append to the list passed in.
		m_groupList = list;
	}
}
