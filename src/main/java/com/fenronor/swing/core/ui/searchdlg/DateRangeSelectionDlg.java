/*
 * Dialog that asks for a start and end date, with a checkbox above the fields, and exposes the
 * chosen range through ISearchDlg. The constructor builds the layout, seeds the fields with
 * defaults and then shows itself. processButton turns the pressed button into the stored range and
 * closes the dialog. Callers read getStartDate, getEndDate and isSelected once a button has been
 * handled; after a cancel both dates stay null.
 */
package com.fenronor.swing.core.ui.searchdlg;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.control.common.DateInputPanel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.util.TimeUtil;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DateRangeSelectionDlg extends SizeSavedDlg implements ISearchDlg {

	private static final long serialVersionUID = 1L;

	private DateInputPanel m_startDateControl = new DateInputPanel(false);

	private DateInputPanel m_endDateControl = new DateInputPanel(false);

	private JLabel m_startDateLabel = new JLabel("开始日期");

	private JLabel m_endDateLabel = new JLabel("结束日期");

	private JCheckBox m_check = new JCheckBox();

	/**
	 * Filled only by processButton; stays null until a button other than cancel is pressed.
	 */
	private Date m_startDate = null;

	private Date m_endDate = null;

	public DateRangeSelectionDlg(String msg) {
		super();
		setTitle("报表日期段选择");
		m_initWidth = 420;
		m_initHeight = 240;
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		m_check.setFont(ResourceUtil.getFont());
		// With a null message the checkbox is still added, just without text.
		if (msg != null) {
			m_check.setText(msg);
		}
		mainPanel.add(m_check, BorderLayout.NORTH);
		// Null arguments make the fields default to the first day of this month and today.
		JPanel tab = createDateSelectionTab(null, null);
		mainPanel.add(tab, BorderLayout.CENTER);
		setContentPane(mainPanel);
		registerShortCut();
		ResourceUtil.moveWindowToCenter(this);
		// Shown last so every component and button is in place before the dialog appears.
		setVisible(true);
	}

	public boolean isSelected() {
		return m_check.isSelected();
	}

	public Date getStartDate() {
		return m_startDate;
	}

	public Date getEndDate() {
		return m_endDate;
	}

	/**
	 * "确定(F3)" copies both fields as entered. Any other command except "取消(ESC)", such as
	 * "全部(F4)", uses the system's first and last dates. Cancel stores nothing, so the getters keep
	 * returning null.
	 */
	protected void processButton(String cmd) {
		if ("确定(F3)".equals(cmd)) {
			m_startDate = (Date) m_startDateControl.getValue();
			m_endDate = (Date) m_endDateControl.getValue();
		} else if (!"取消(ESC)".equals(cmd)) {
			// 全部
			m_startDate = TimeUtil.getSystemFirstDate();
			m_endDate = TimeUtil.getSystemLastDate();
		}
		dispose();
	}

	private JPanel createDateSelectionTab(Date startDate, Date endDate) {
		JPanel panel = new JPanel();
		// Columns are margin, label, gap, growing field, margin; rows are margin, start row, gap,
		// end row, margin, button row, margin. So (2,2) and (4,2) hold the start pair and (2,4)
		// and (4,4) the end pair.
		FormLayout formLayout = new FormLayout(
				"10dlu,p,5dlu,20dlu:grow,10dlu",
				"10dlu,20dlu:grow(0.5),5dlu,20dlu:grow(0.5),10dlu,p,10dlu");
		panel.setLayout(formLayout);
		m_startDateLabel.setFont(ResourceUtil.getFont());
		m_endDateLabel.setFont(ResourceUtil.getFont());
		if (startDate != null) {
			m_startDateControl.setValue(startDate);
		} else {
			m_startDateControl.setValue(TimeUtil.getFirstDateThisMonth());
		}
		if (endDate != null) {
			m_endDateControl.setValue(endDate);
		} else {
			m_endDateControl.setValue(ResourceUtil.convertDate(new Date()));
		}

		CellConstraints cc = new CellConstraints();
		panel.add(m_startDateLabel, cc.xy(2, 2));
		panel.add(m_startDateControl, cc.xy(4, 2));
		panel.add(m_endDateLabel, cc.xy(2, 4));
		panel.add(m_endDateControl, cc.xy(4, 4));
		// Cleared first so the list holds exactly these three buttons. processButton compares its
		// command with these same label strings, so renaming one here needs the same change there.
		m_buttonList.clear();
		m_buttonList.add(new ButtonBean("全部(F4)", "F4"));
		m_buttonList.add(new ButtonBean("确定(F3)", "F3"));
		m_buttonList.add(new ButtonBean("取消(ESC)", "ESC"));
		// Spans columns 2 to 4 so the buttons sit under both the labels and the fields.
		panel.add(buildBtnPanel(), cc.xyw(2, 6, 3));
		return panel;
	}

}
