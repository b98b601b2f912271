/*
 * Plain JLabel wrapped as an ILabel: every setter passes straight to the label, and getJComponent
 * returns that same label for layout.
 */
package com.fenronor.swing.common.ui.control.label;

import com.fenronor.swing.common.ui.control.ILabel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * 普通的文本标签
 */
public class ValidateLabel implements ILabel {

	/**
	 * Created once per instance, so text, icon and look changes all land on the component that was
	 * laid out.
	 */
	private JLabel m_label = new JLabel();

	public JComponent getJComponent() {
		return m_label;
	}

	public void setLabelText(String text) {
		m_label.setText(text);
	}

	public void setLabelIcon(Icon icon) {
		m_label.setIcon(icon);
	}

	public void setFrontColor(Color color) {
		m_label.setForeground(color);
	}

	public void setControlFont(Font font) {
		m_label.setFont(font);
	}

	public void setControlBorder(Border border) {
		m_label.setBorder(border);
	}
}
