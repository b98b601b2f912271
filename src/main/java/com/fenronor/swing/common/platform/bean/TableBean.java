/*
 * Carries one table entry from the exchange configuration: its name, the Java class name used as a
 * lookup key, selector, saver and policy strings, and optional Integer paging and hop settings.
 * BeanParser fills most fields from XML. type decides which map of an upload or download list the
 * entry lands in, and checkExist is read by ExchangeConfigBean.checkExitOnInit. The class is
 * Serializable, so all of these fields take part in Java serialization.
 */
package com.fenronor.swing.common.platform.bean;

import java.io.Serializable;

public class TableBean implements Serializable {

	// Base attribute

	private static final long serialVersionUID = 1L;

	/**
	 * Set from the Table element's name attribute, not from a child element.
	 */
	private String name;

	/**
	 * Key of the stock, order and other maps in the list beans and the value compared by
	 * checkExitOnInit.
	 */
	private String javaClassName;

	private String recordSelector;

	private String recordSaver;

	private String downLoadPolicy = null;

	/**
	 * BeanParser's rules never set upLoadPolicy, pageNumber or numOfReturn; they stay null unless
	 * a setter is called.
	 */
	private String upLoadPolicy = null;

	private Integer hop = null;

	private String transform = null;

	/**
	 * Defaults to false, so a table without a CheckExist element reads as unchecked; BeanParser
	 * converts element text such as true into the Boolean.
	 */
	private Boolean checkExist = new Boolean(false);

	/**
	 * Only the values stock, order and other are sorted into the list beans' maps; any other
	 * value, or null, leaves the table out of all three.
	 */
	private String type = null;
	
	private Integer pageSize = null;
	
	private Integer pageNumber = null;
	
	private Integer numOfReturn = null;

	/**
	 * @return Boolean
	 */
	public Boolean getCheckExist() {
		return checkExist;
	}

	/**
	 * @param checkExist
	 */
	public void setCheckExist(Boolean checkExist) {
		this.checkExist = checkExist;
	}

	/**
	 * @return String
	 */
	public String getTransform() {
		return transform;
	}

	/**
	 * @param transform
	 */
	public void setTransform(String transform) {
		this.transform = transform;
	}

	/**
	 * @return Returns the downLoadPolicy.
	 */
	public String getDownLoadPolicy() {
		return downLoadPolicy;
	}

	/**
	 * @param downLoadPolicy
	 *            The downLoadPolicy to set.
	 */
	public void setDownLoadPolicy(String downLoadPolicy) {
		this.downLoadPolicy = downLoadPolicy;
	}

	/**
	 * @return Returns the recordSelector.
	 */
	public String getRecordSelector() {
		return recordSelector;
	}

	/**
	 * @param addingSelector
	 *            The recordSelector to set.
	 */
	public void setRecordSelector(String addingSelector) {
		this.recordSelector = addingSelector;
	}

	/**
	 * @return Returns the javaClassName.
	 */
	public String getJavaClassName() {
		return javaClassName;
	}

	/**
	 * @param javaClassName
	 *            The javaClassName to set.
	 */
	public void setJavaClassName(String javaClassName) {
		this.javaClassName = javaClassName;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the recordSaver.
	 */
	public String getRecordSaver() {
		return recordSaver;
	}

	/**
	 * @param updatingSelectorClass
	 *            The recordSaver to set.
	 */
	public void setRecordSaver(String updatingSelectorClass) {
		this.recordSaver = updatingSelectorClass;
	}

	/**
	 * Prints only name, recordSelector, recordSaver and javaClassName, one per line.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		String newline = System.getProperty("line.separator");
		buf.append("name=").append(this.name).append(newline);
		buf.append("recordSelector=").append(this.recordSelector)
				.append(newline);
		buf.append("recordSaver=").append(this.recordSaver).append(newline);
		buf.append("javaClassName=").append(this.javaClassName)
				.append(newline);
		return buf.toString();
	}
	
	public Integer getPageSize()
	{
		return pageSize;
	}
	
	public void setPageSize(Integer pageSize)
	{
		this.pageSize = pageSize;
	}
	
	public Integer getNumOfReturn()
	{
		return this.numOfReturn;
	}
	
	public void setNumOfReturn(Integer numOfReturn)
	{
		this.numOfReturn = numOfReturn;
	}
	
	public Integer getPageNumber()
	{
		return pageNumber;
	}
	
	public void setPageNumber(Integer pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}

	public String getUpLoadPolicy() {
		return upLoadPolicy;
	}

	public void setUpLoadPolicy(String upLoadPolicy) {
		this.upLoadPolicy = upLoadPolicy;
	}

	public Integer getHop() {
		return hop;
	}

	public void setHop(Integer hop) {
		this.hop = hop;
	}
}
