package com.fenronor.swing.core.ui.dialog;

import java.util.List;
import java.util.Map;

/**
 * 面板的高级查询处理: 面板点击【高级查询】时调用 advancedSearchClick, 高级查询框在查询前、
 * 得到结果后、退出时回调其余三个方法.
 */
public interface IAdvancedSearchHandler
{
	/* 点击【高级查询】 */
	public void advancedSearchClick();

	/* 在真正查询前一些准备工作 */
	public void beforeAdvanceSearch(Map searchObjects);

	/* 高级查询后的结果集, 其表格资源ID, 以及所在阶段 */
	public void advancedSearch(List result, String resourceID, int status);

	/* 退出高级查询框时, 返回当前的查询控件; 用户点击【取消】时为null */
	public void doAfterExitClick(Map currentSearchingObjects);
}
