/*
 * Callbacks a dynamic control sends with its own name, so one listener can serve several controls;
 * enterHit also carries an edit mode string.
 */
package com.fenronor.swing.common.ui.control;

/**
 * 动态面板上元件的事件监听者，参数为元件名
 */
public interface IControlListener {

	/** 选择改变 (焦点不变) */
	public void itemChanged(String controlName);

	/** 离开元件时其值已改变 */
	public void editFinished(String controlName);

	public void controlGainFocus(String controlName);

	public void enterHit(String controlName, String editMode);
}
