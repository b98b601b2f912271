/*
 * Contract for supplying configuration streams by prefix or branch name, and for giving the
 * product column names with their display names.
 */
package com.fenronor.swing.common.platform.util;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 加载数据源配置文件
 */
public interface IConfigLoader {
	/**
	 * 获取数据源配置文件
	 *
	 * @return
	 */
	public InputStream getDataSourceConfig(String configPrefix);
	/**
	 * 加载数据交换配置文件
	 *
	 * @return
	 */
	public InputStream getExchangeConfig(String branchName);
	/**
	 * 初始化配置文件
	 *
	 * @return
	 */
	public InputStream getInitConfig(String configPrefix);
	/**
	 * Maps column names to display names.
	 */
	public Map getColumShowNameMapping(String prefix);
	/**
	 * 获取商品对应的欄位
	 * @return
	 */
	public List ProductColNameList(String prefix);
}
