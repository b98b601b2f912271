package com.fenronor.swing.common.ui;

/**
 * 界面风格配置，由 UserInfo.getFeelLookConfigClass() 指定的类实现。
 */
public interface IFeelLookConfig {

	/**
	 * 应用本风格 (look and feel、缺省字体等)
	 */
	public void config() throws Exception;

	/**
	 * 对话框背景图片路径
	 */
	public String getDialogBackgrdImagePath();
}
