/*
 * Year spinner from 1900 to 9999, starting at the current year and read and written as text.
 */
package com.fenronor.swing.common.ui.control.common;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 年份输入：值为年份文本，如 "2024"
 */
public class YearInputPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private SpinnerNumberModel m_year = new SpinnerNumberModel(Calendar.getInstance().get(Calendar.YEAR), 1900, 9999, 1);

	public YearInputPanel() {
		super(new BorderLayout());
		JSpinner spinner = new JSpinner(m_year);
		// Pattern 0 keeps grouping out, so four-digit years show without a thousands separator.
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "0"));
		add(spinner, BorderLayout.CENTER);
	}

	public Object getValue() {
		return String.valueOf(m_year.getNumber().intValue());
	}

	public void setValue(Object value) {
		// Surrounding spaces are trimmed; text that is not an integer makes Integer.valueOf throw
		// NumberFormatException.
		if (value != null)
			m_year.setValue(Integer.valueOf(value.toString().trim()));
	}
}
