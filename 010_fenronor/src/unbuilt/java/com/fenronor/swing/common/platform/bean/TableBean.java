/*
 * One Table entry of an exchange list. The name comes from the element's name attribute, and the
 * other fields come from child element text set by BeanParser.
 */
package com.fenronor.swing.common.platform.bean;

public class TableBean{
	private String name;
	/**
	 * Filled by converting the Hop element's text to an Integer; it stays null when Hop is absent.
	 */
	private Integer hop;
	private String javaClassName;
	private String recordSelector;
	private String recordSaver;
	/**
	 * The policies and the transform stay null unless their elements appear; tables under
	 * BigDataList never receive them.
	 */
	private String downLoadPolicy = null;
	private String upLoadPolicy = null;	
	private String transform = null;
	
	public String getTransform() {
		return transform;
	}
	public void setTransform(String transform) {
		this.transform = transform;
	}
	public String getDownLoadPolicy() {
		return downLoadPolicy;
	}
	public void setDownLoadPolicy(String downLoadPolicy) {
		this.downLoadPolicy = downLoadPolicy;
	}
	public String getUpLoadPolicy() {
		return upLoadPolicy;
	}
	public void setUpLoadPolicy(String upLoadPolicy) {
		this.upLoadPolicy = upLoadPolicy;
	}
	public String getRecordSelector() {
		return recordSelector;
	}
	/**
	 * The argument is stored as recordSelector regardless of its parameter name.
	 */
	public void setRecordSelector(String addingSelector) {
		this.recordSelector = addingSelector;
	}
	public Integer getHop() {
		return hop;
	}
	public void setHop(Integer hop) {
		this.hop = hop;
	}
	public String getJavaClassName() {
		return javaClassName;
	}
	public void setJavaClassName(String javaClassName) {
		this.javaClassName = javaClassName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRecordSaver() {
		return recordSaver;
	}
	public void setRecordSaver(String updatingSelectorClass) {
		this.recordSaver = updatingSelectorClass;
	}
	/**
	 * Prints the name, hop, selector, saver and class name; the policies and the transform are not
	 * included.
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();
		String newline = System.getProperty("line.separator");
		buf.append("name=").append(name).append(newline);
		buf.append("hop=").append(hop).append(newline);
		buf.append("recordSelector=").append(recordSelector).append(newline);
		buf.append("recordSaver=").append(recordSaver).append(newline);
		buf.append("javaClassName=").append(javaClassName).append(newline);
		return buf.toString();
	}	
}
