/*
 * Dynamic control around a JTextField with the shared focus, key and mouse handlers; subclasses
 * reuse m_text and override the value methods to parse or format it.
 */
package com.fenronor.swing.common.ui.control.simple;

import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * 文本输入元件，值为去掉前后空格的文本
 */
public class BasicTextField extends AbstractDynamicComponent {

	protected JTextField m_text = new JTextField();

	public BasicTextField() {
		m_text.addFocusListener(createFocusListener());
		m_text.addKeyListener(new DynamicCtrlKeylistener(this));
		m_text.addMouseListener(createMouseListener());
	}

	public JComponent getJComponent() {
		return m_text;
	}

	public JComponent getFocusGrabber(boolean editable) {
		return m_text;
	}

	public Object getControlInputValue() {
		return m_text.getText().trim();
	}

	public void setControlValue(Object value) {
		// null shows as an empty field, which then reads back as an empty String rather than null.
		m_text.setText((value == null) ? "" : value.toString());
	}
}
