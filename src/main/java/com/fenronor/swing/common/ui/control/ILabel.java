/*
 * Label attached to a dynamic control: it exposes its Swing component and takes text, an icon and
 * the shared look settings.
 */
package com.fenronor.swing.common.ui.control;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * 动态元件的标签
 */
public interface ILabel extends IControlProp {

	public JComponent getJComponent();

	public void setLabelText(String text);

	public void setLabelIcon(Icon icon);
}
