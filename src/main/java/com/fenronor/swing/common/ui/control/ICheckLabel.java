/*
 * Label with a check button tied through setIDynamicComponent to the control it governs; listeners
 * added with addChangeListener hear each status change.
 */
package com.fenronor.swing.common.ui.control;

import javax.swing.AbstractButton;

/**
 * 带勾选框的标签：勾选时其元件可用，不勾选时不可用。
 */
public interface ICheckLabel extends ILabel {

	public void setIDynamicComponent(IDynamicComponent comp);

	public void addChangeListener(ICheckLabelListener listener);

	public void setCheckStatus(boolean checked);

	public boolean getCheckStatus();

	public AbstractButton getCheckButton();
}
