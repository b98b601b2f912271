/*
 * Holds one search item read from the search rule configuration; type starts as "String" when none
 * is given, and toString supplies the text shown for the item.
 */
package com.fenronor.swing.common.ui.bean;

/**
 * 一个检索项 (检索规则配置 XML 中的 Rule 元素)：
 * name 为属性名，type 为 String、Integer、Double 或 Date，
 * modelClassSuffix 为 "Item" 时为明细表的属性，builder 为 ISearchStringBuilder 的类名。
 */
public class SearchRuleBean {

	private String name = null;

	private String showName = null;

	private String type = "String";

	private String modelClassSuffix = null;

	private String builder = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModelClassSuffix() {
		return modelClassSuffix;
	}

	public void setModelClassSuffix(String modelClassSuffix) {
		this.modelClassSuffix = modelClassSuffix;
	}

	public String getBuilder() {
		return builder;
	}

	public void setBuilder(String builder) {
		this.builder = builder;
	}

	public String toString() {
		// Example: name "price" with no showName yields "price"; once showName is set, it is used
		// instead.
		return (showName == null) ? name : showName;
	}
}
