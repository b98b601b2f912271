/*
 * Holds one parsed Panel element: layout settings from its attributes plus the ControlBean list
 * that DynamicCompParser appends to in document order.
 */
package com.fenronor.swing.common.ui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态面板的配置 (配置 XML 中的 Panel 元素)：FormLayout 的列定义、缺省设定及各元件。
 */
public class ControlLayoutBean {

	private String columns = null;

	/**
	 * Defaults to 2 when the Panel omits columnStep; every other setting stays null until set.
	 */
	private Integer columnStep = new Integer(2);

	private Integer fullSpan = null;

	private Integer fontSize = null;

	private String frontColor = null;

	/**
	 * Returned directly by getControlList, so callers see and can change this same list.
	 */
	private List controlList = new ArrayList();

	public String getColumns() {
		return columns;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public Integer getColumnStep() {
		return columnStep;
	}

	public void setColumnStep(Integer columnStep) {
		this.columnStep = columnStep;
	}

	public Integer getFullSpan() {
		return fullSpan;
	}

	public void setFullSpan(Integer fullSpan) {
		this.fullSpan = fullSpan;
	}

	public Integer getFontSize() {
		return fontSize;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}

	public String getFrontColor() {
		return frontColor;
	}

	public void addControlBean(ControlBean bean) {
		controlList.add(bean);
	}

	public List getControlList() {
		return controlList;
	}
}
