/*
 * Carries the input for SummaryGroupUtil: the rows to summarize and the names of the properties
 * whose getters supply the first and second grouping keys.
 */
package com.fenronor.swing.tools;

import java.util.List;

public class ParamBean {
	
	private Object beanClass;
	
	/**
	 * A property name, not a getter name: "productID" is read by calling getProductID.
	 */
	private String summaryName;
	
	/**
	 * Second-level key, read only by the two-level grouping methods.
	 */
	private String summaryName2;
	
	private String summaryShowName;
	
	private List needSummaryList;
	
	public Object getBeanClass() {
		return beanClass;
	}
	public void setBeanClass(Object beanClass) {
		this.beanClass = beanClass;
	}
	public List getNeedSummaryList() {
		return needSummaryList;
	}
	public void setNeedSummaryList(List needSummaryList) {
		this.needSummaryList = needSummaryList;
	}
	public String getSummaryName() {
		return summaryName;
	}
	public void setSummaryName(String summaryName) {
		this.summaryName = summaryName;
	}
	public String getSummaryName2() {
		return summaryName2;
	}
	public void setSummaryName2(String summaryName2) {
		this.summaryName2 = summaryName2;
	}
	public String getSummaryShowName() {
		return summaryShowName;
	}
	public void setSummaryShowName(String summaryShowName) {
		this.summaryShowName = summaryShowName;
	}
}
