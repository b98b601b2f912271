package com.fenronor.swing.common.ui.control;

import com.fenronor.swing.common.ui.bean.SearchRuleBean;

import java.util.Map;

/**
 * 检索面板上的一个检索条件：检索项、运算符、值
 */
public interface ISearchDynamicComponent extends IDynamicComponent {

	public SearchRuleBean getSelectedRuleBean();

	/**
	 * @return 查询条件 (如 "o.productName like :p_search1")，没有条件时为 null
	 */
	public String getSearchString();

	/**
	 * getSearchString 所用的命名参数
	 */
	public Map getParameterMap();

	/**
	 * 属性前的别名 (如 "i.")，缺省为 "o."
	 */
	public void setShortName(String shortName);

	/**
	 * Returns the prefix to the default "o." after setShortName.
	 */
	public void restoreShortName();

	/**
	 * 选定检索项、运算符并设值
	 */
	public void setControlStatus(String ruleName, String operator, Object value);

	public Object getInputValue();

	public void setInputValue(Object value);
}
