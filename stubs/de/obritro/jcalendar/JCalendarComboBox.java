package de.obritro.jcalendar;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Stand-in for the date combo box of the calendar library, which no registry serves. A small
 * working replacement: a date field whose day, month and year are picked with the arrows or
 * typed as yyyy-MM-dd; it starts on today and gives the picked date as a Calendar.
 */
public class JCalendarComboBox extends JPanel {

	private static final long serialVersionUID = 1L;

	private SpinnerDateModel m_model = new SpinnerDateModel(new Date(), null, null,
			Calendar.DAY_OF_MONTH);

	private JSpinner m_spinner = new JSpinner(m_model);

	public JCalendarComboBox() {
		super(new BorderLayout());
		m_spinner.setEditor(new JSpinner.DateEditor(m_spinner, "yyyy-MM-dd"));
		add(m_spinner, BorderLayout.CENTER);
	}

	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(m_model.getDate());
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		m_model.setValue(calendar.getTime());
	}

	public void setFont(Font font) {
		super.setFont(font);
		if (m_spinner != null) {
			m_spinner.setFont(font);
			m_spinner.getEditor().setFont(font);
			((JSpinner.DefaultEditor) m_spinner.getEditor()).getTextField().setFont(font);
		}
	}
}
