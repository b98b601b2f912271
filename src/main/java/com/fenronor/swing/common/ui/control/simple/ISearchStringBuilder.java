package com.fenronor.swing.common.ui.control.simple;

import javax.swing.JComponent;

/**
 * 为一个检索项生成查询条件
 */
public interface ISearchStringBuilder {

	/**
	 * @return 查询条件，没有条件时为 null
	 */
	public String buildSearchString(String name, SearchOperator operator, Object choiceValue);

	/**
	 * 检索值的输入元件，为 null 时用缺省的输入框
	 */
	public JComponent getInputComp(String name, SearchOperator operator);
}
