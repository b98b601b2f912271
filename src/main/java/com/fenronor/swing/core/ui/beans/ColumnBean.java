/*
 * Holds one receipt column parsed from a Receipt/Column element; AppConfigParser fills it through
 * its setters and hands it to ReceiptBean.addColumnBean.
 */
package com.fenronor.swing.core.ui.beans;

//小票列描述bean
public class ColumnBean {
	private String m_columnName = null;//对应打印数据bean中的列名

	public void setColumnName (String name) {
		m_columnName = name;
	}

	public String getColumnName () {
		return m_columnName;
	}
	
	private String m_columnShowName = null;//打印标题
	public void setColumnShowName (String name) {
		m_columnShowName = name;
	}

	public String getColumnShowName () {
		return m_columnShowName;
	}
	
	/**
	 * Width and visible use wrapper types, so they stay null when their element is absent.
	 */
	private Double m_width = null;//列宽
	public void setWidth (Double w) {
		m_width = w;
	}

	public Double getWidth () {
		return m_width;
	}
	
	private Boolean visible = null;//是否打印标题
	
	public Boolean getVisible() {
		return visible;
	}
	public void setVisible(Boolean visible) {
		this.visible = visible;
	}
	
	
}
