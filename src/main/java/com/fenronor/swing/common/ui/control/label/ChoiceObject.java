/*
 * Pairs a name with display text; toString feeds the combo box and falls back to the name when the
 * text is null.
 */
package com.fenronor.swing.common.ui.control.label;

/**
 * 选择标签的一项：name 为属性名，value 为显示文本
 */
public class ChoiceObject {

	private String m_name;

	private String m_value;

	public ChoiceObject(String name, String value) {
		m_name = name;
		m_value = value;
	}

	public String getName() {
		return m_name;
	}

	public String toString() {
		return (m_value == null) ? m_name : m_value;
	}
}
