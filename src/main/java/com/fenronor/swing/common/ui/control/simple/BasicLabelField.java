/*
 * Read-only control that shows a value in a JLabel while keeping the value itself, so
 * getControlInputValue returns the original object rather than the shown text.
 */
package com.fenronor.swing.common.ui.control.simple;

import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * 只显示值的元件
 */
public class BasicLabelField extends AbstractDynamicComponent {

	protected JLabel m_label = new JLabel();

	private Object m_value = null;

	public JComponent getJComponent() {
		return m_label;
	}

	public Object getControlInputValue() {
		return m_value;
	}

	public void setControlValue(Object value) {
		// toText is the hook subclasses override to format the shown text.
		m_value = value;
		m_label.setText(toText(value));
	}

	protected String toText(Object value) {
		return (value == null) ? "" : value.toString();
	}
}
