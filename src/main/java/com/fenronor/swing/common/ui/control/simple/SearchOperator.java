/*
 * Operator for a search condition: getName gives the code, and toString gives the display text,
 * falling back to the code when that is null.
 */
package com.fenronor.swing.common.ui.control.simple;

/**
 * 检索条件的运算符，如 "=", "<>", "Contain", "LeftContain", "NotContain", "isNULL", "notNULL"
 */
public class SearchOperator {

	private String m_name;

	private String m_showName;

	public SearchOperator(String name, String showName) {
		m_name = name;
		m_showName = showName;
	}

	public String getName() {
		return m_name;
	}

	public String toString() {
		return (m_showName == null) ? m_name : m_showName;
	}
}
