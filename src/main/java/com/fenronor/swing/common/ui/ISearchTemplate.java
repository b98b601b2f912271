/*
 * Saves, loads and deletes named search-condition templates, records when each was last used, and
 * carries conditions held outside the search panel.
 */
package com.fenronor.swing.common.ui;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * 检索条件模板的保存与读取
 */
public interface ISearchTemplate {

	/**
	 * @return 模板名 -> 模板内容 (保存时序列化的 List)
	 */
	public Map loadSearchTemplate();

	public boolean saveSearchTemplate(String name, byte[] info, boolean share);

	public boolean deleteSearchTemplate(Object[] names);

	/**
	 * 读取模板后是否立即检索
	 */
	public boolean getDoSearchImmediately();

	public void saveLastUseTime(String name, Timestamp time);

	/**
	 * 检索面板之外的检索条件，随模板保存
	 */
	public List getOutsideCondition();

	public void restoreOutsideCondition(List condition);
}
