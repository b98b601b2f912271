/*
 * Look setup that installs the platform's own look and feel; components created before config runs
 * keep their old look.
 */
package com.fenronor.swing.common.ui.feellook;

import com.fenronor.swing.common.ui.IFeelLookConfig;

import javax.swing.UIManager;

/**
 * XP 风格：使用系统的 look and feel。
 */
public class XPFeelLookConfig implements IFeelLookConfig {

	public void config() throws Exception {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}

	public String getDialogBackgrdImagePath() {
		// Returned as a relative path for the caller to resolve.
		return "system/Background_dialog.png";
	}
}
