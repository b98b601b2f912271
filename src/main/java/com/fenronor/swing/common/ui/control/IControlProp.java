/*
 * Look settings shared by dynamic controls and their labels: foreground color, font and border.
 */
package com.fenronor.swing.common.ui.control;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

/**
 * 动态元件和标签的外观设定
 */
public interface IControlProp {

	public void setFrontColor(Color color);

	public void setControlFont(Font font);

	public void setControlBorder(Border border);
}
