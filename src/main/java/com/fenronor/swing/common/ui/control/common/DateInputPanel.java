/*
 * Wraps a calendar combo box as a date input. setValue remembers the time of day of the value it
 * is given, and getValue puts that time back onto whichever day the box shows.
 */
package com.fenronor.swing.common.ui.control.common;

import de.obritro.jcalendar.JCalendarComboBox;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;

/**
 * 日期输入：值为 Date。不带时间时，取得的日期为当天 0 点。
 */
public class DateInputPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JCalendarComboBox m_box = new JCalendarComboBox();

	private boolean m_withTime;

	/** 带时间时，所设日期的时刻 */
	private Calendar m_time = Calendar.getInstance();

	public DateInputPanel() {
		this(true);
	}

	public DateInputPanel(boolean withTime) {
		super(new BorderLayout());
		m_withTime = withTime;
		setOpaque(false);
		add(m_box, BorderLayout.CENTER);
	}

	public Object getValue() {
		Calendar c = m_box.getCalendar();
		if (m_withTime) {
			// Only the day comes from the box and the time fields come from m_time. If the value
			// set was at 14:30 and the user picks another day, the result is that day at 14:30.
			// Before any setValue, m_time holds the time the panel was created.
			c.set(Calendar.HOUR_OF_DAY, m_time.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, m_time.get(Calendar.MINUTE));
			c.set(Calendar.SECOND, m_time.get(Calendar.SECOND));
			c.set(Calendar.MILLISECOND, m_time.get(Calendar.MILLISECOND));
		} else {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		return c.getTime();
	}

	/**
	 * 设定日期；为 null 时不改变
	 */
	public void setValue(Object value) {
		// Any non-Date, null included, is ignored and leaves both the shown day and the stored
		// time unchanged.
		if (!(value instanceof Date))
			return;
		Calendar c = Calendar.getInstance();
		c.setTime((Date) value);
		// A clone is kept so the stored time is a separate object from c, which is handed to the
		// box.
		m_time = (Calendar) c.clone();
		m_box.setCalendar(c);
	}

	public void setControlFont(Font font) {
		m_box.setFont(font);
	}

	public void setControlEditable(boolean editable) {
		m_box.setEnabled(editable);
		// Also switches the box's direct child components, not just the box.
		for (int i = 0; i < m_box.getComponentCount(); i++)
			m_box.getComponent(i).setEnabled(editable);
	}
}
