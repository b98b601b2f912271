/*
 * Holds one parsed DataSourceMap: customer, database name, jar path and the MappingListBeans that
 * BeanParser attaches through addMappingList, in document order.
 */
package com.fenronor.swing.common.platform.bean;

import java.util.ArrayList;
import java.util.List;

public class DataSourceMapBean {
	private String customerID;
	private String dataBaseName;
	private String classJarPath;
	/**
	 * Initialized eagerly so that addMappingList works right after construction.
	 */
	private List mappingLists = new ArrayList();
	
	public void setClassJarPath(String classJarPath) {
		this.classJarPath = classJarPath;
	}
	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}
	public void setDataBaseName(String dataBaseName) {
		this.dataBaseName = dataBaseName;
	}
	public void addMappingList(MappingListBean mappinglist){
		mappingLists.add(mappinglist);
	}
	public List getMappingLists() {
		return mappingLists;
	}

	/**
	 * The JavaClassName values of all MappingList elements, in document order.
	 */
	public List getJavaClassNames() {
		// The names go into a new list on each call, so changing the result leaves the beans
		// untouched. Example: mapping lists [a, b] and [c] give [a, b, c]. An element that is not
		// a MappingListBean, for instance one passed in through setMappingLists, throws
		// ClassCastException.
		List names = new ArrayList();
		for(int i=0;i<mappingLists.size();i++){
			names.addAll(((MappingListBean)mappingLists.get(i)).getJavaClassNames());
		}
		return names;
	}

	public void setMappingLists(List mappingLists) {
		this.mappingLists = mappingLists;
	}
	
	public String getClassJarPath() {
		return classJarPath;
	}
	public String getCustomerID() {
		return customerID;
	}
	public String getDataBaseName() {
		return dataBaseName;
	}
	/**
	 * Prints the three scalar fields, then each mapping list's names.
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();
		String newline = System.getProperty("line.separator");
		buf.append("DataSource:").append(newline);
		buf.append("customerID=").append(customerID).append(newline);
		buf.append("dataBaseName=").append(dataBaseName).append(newline);
		buf.append("classJarPath=").append(classJarPath).append(newline);
		for(int i=0;i<mappingLists.size();i++){
			buf.append(mappingLists.get(i).toString()).append(newline);			
		}
		return buf.toString();
	}	

}
