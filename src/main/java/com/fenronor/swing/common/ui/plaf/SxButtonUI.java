package com.fenronor.swing.common.ui.plaf;

import com.fenronor.swing.common.ui.JSxButton;

import javax.swing.plaf.ButtonUI;

/**
 * JSxButton 的 UI：按钮可带下拉菜单
 */
public abstract class SxButtonUI extends ButtonUI {

	public abstract boolean isDropDownVisible(JSxButton b);

	public abstract void setDropDownVisible(JSxButton b, boolean visible);

	/**
	 * Expected to request the opposite of what isDropDownVisible reports for the same button.
	 */
	public abstract void toggleDropDown(JSxButton b);
}
