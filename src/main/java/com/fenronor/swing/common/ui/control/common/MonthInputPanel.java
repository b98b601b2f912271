/*
 * Year and month spinners joined into one text value; the year editor uses pattern 0, so it shows
 * digits without grouping.
 */
package com.fenronor.swing.common.ui.control.common;

import java.awt.FlowLayout;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 月份输入：值为 "年;月" 文本，月从 1 起，如 "2024;3"
 */
public class MonthInputPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private SpinnerNumberModel m_year = new SpinnerNumberModel(Calendar.getInstance().get(Calendar.YEAR), 1900, 9999, 1);

	/**
	 * Calendar.MONTH counts from 0, hence the + 1 to start on the current month within 1 to 12.
	 */
	private SpinnerNumberModel m_month = new SpinnerNumberModel(Calendar.getInstance().get(Calendar.MONTH) + 1, 1, 12, 1);

	public MonthInputPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		JSpinner year = new JSpinner(m_year);
		year.setEditor(new JSpinner.NumberEditor(year, "0"));
		add(year);
		add(new JLabel("年"));
		add(new JSpinner(m_month));
		add(new JLabel("月"));
	}

	public Object getValue() {
		return m_year.getNumber().intValue() + ";" + m_month.getNumber().intValue();
	}

	public void setValue(Object value) {
		if (value == null)
			return;
		// Text with no ';' sets only the year and keeps the month. A part that is not an integer
		// makes Integer.valueOf throw NumberFormatException.
		String[] parts = value.toString().split(";");
		m_year.setValue(Integer.valueOf(parts[0].trim()));
		if (parts.length > 1)
			m_month.setValue(Integer.valueOf(parts[1].trim()));
	}
}
