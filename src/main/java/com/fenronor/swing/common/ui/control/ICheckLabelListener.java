/*
 * Callback for check label changes, given the new status and the governed control's name.
 */
package com.fenronor.swing.common.ui.control;

/**
 * 勾选标签状态改变的监听者
 */
public interface ICheckLabelListener {

	public void checkControlChanged(boolean newStatus, String controlName);
}
