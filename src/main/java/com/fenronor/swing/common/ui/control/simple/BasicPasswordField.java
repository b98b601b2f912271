/*
 * Dynamic control around a JPasswordField with the shared focus and key handlers; values go in and
 * come out as plain Strings.
 */
package com.fenronor.swing.common.ui.control.simple;

import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;

import javax.swing.JComponent;
import javax.swing.JPasswordField;

/**
 * 密码输入元件，值为输入的原文 (登录框把它的组件当 JPasswordField 用)
 */
public class BasicPasswordField extends AbstractDynamicComponent {

	protected JPasswordField m_text = new JPasswordField();

	public BasicPasswordField() {
		m_text.addFocusListener(createFocusListener());
		m_text.addKeyListener(new DynamicCtrlKeylistener(this));
	}

	public JComponent getJComponent() {
		return m_text;
	}

	public JComponent getFocusGrabber(boolean editable) {
		return m_text;
	}

	public Object getControlInputValue() {
		// getPassword gives a char array, which is turned into a String here; empty input gives an
		// empty String, never null.
		return new String(m_text.getPassword());
	}

	public void setControlValue(Object value) {
		// null shows as an empty field.
		m_text.setText((value == null) ? "" : value.toString());
	}
}
