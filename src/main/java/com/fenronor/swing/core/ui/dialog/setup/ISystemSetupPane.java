/*
 * Contract that a setup tab implements so the setup dialog can label it, show it and apply it.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import javax.swing.JPanel;

/**
 * 系统设置框(SystemSetupDialog)中的一页: 页名, 页面, 确定时保存.
 */
public interface ISystemSetupPane
{
	public String getTabName();

	public boolean apply();

	public JPanel getJPanel();
}
