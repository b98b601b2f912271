/*
 * Shows a four-tab dialog for choosing the date range of the purchase, sales and inventory summary
 * report. The four tabs are a single date, a month, a year, and a custom start and end date. Each
 * tab is built by its own create method and prefilled from the constructor arguments or from the
 * current date, and a change listener records which tab is showing. When the confirm button is
 * pressed, processButton turns the active tab's value into m_startDate and m_endDate. Callers then
 * read them through getStartDate, getEndDate and getSelectedTabName.
 */
package com.fenronor.swing.core.ui.searchdlg;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.control.common.DateInputPanel;
import com.fenronor.swing.common.ui.control.common.MonthInputPanel;
import com.fenronor.swing.common.ui.control.common.YearInputPanel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.util.TimeUtil;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * 进销存汇总表的日期选择
 */
public class ViewjxcSelectionDlg extends SizeSavedDlg implements ISearchDlg {

	private static final long serialVersionUID = 1L;

	private DateInputPanel m_dateControl = new DateInputPanel(false);

	private JLabel m_dateLabel = new JLabel("请输入一个日期");

	private YearInputPanel m_yearControl = new YearInputPanel();

	private JLabel m_yearLabel = new JLabel("请输入一个年份");
	
	private MonthInputPanel m_monthControl = new MonthInputPanel();

	private JLabel m_monthLabel = new JLabel("请输入一个月份");

	private DateInputPanel m_startDateControl = new DateInputPanel(false);

	private DateInputPanel m_endDateControl = new DateInputPanel(false);

	private JLabel m_startDateLabel = new JLabel("开始日期");

	private JLabel m_endDateLabel = new JLabel("结束日期");

	/**
	 * Both stay null until confirm is pressed, so a dialog left by any other button reports null
	 * dates.
	 */
	private Date m_startDate = null;

	private Date m_endDate = null;

	/**
	 * Index of the visible tab, kept current by the change listener. It starts at 0 to match the
	 * constructor's setSelectedIndex(0), and it chooses both the branch in processButton and the
	 * key into m_indexMap.
	 */
	private int m_currentIndex = 0;

	/**
	 * Keys 0 to 3 follow the order in which the constructor adds the tabs, so reordering the tabs
	 * means changing this map and the switch in processButton together.
	 */
	private static Map<Integer, String> m_indexMap = new HashMap<Integer, String>();
	static {
		m_indexMap.put(new Integer(0), "SINGLE_DATE");
		m_indexMap.put(new Integer(1), "MONTH");
		m_indexMap.put(new Integer(2), "YEAR");
		m_indexMap.put(new Integer(3), "DATE");
	}
	public ViewjxcSelectionDlg(String year, String month, Date startDate,
			Date endDate, String msg) {
		setTitle("进销存报表日期选择");
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		final JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setFont(ResourceUtil.getFont(14));
		tabbedPane.add(ResourceUtil.convertString("日期"), this
				.createSingleDateTab());
		tabbedPane.add(ResourceUtil.convertString("月份"), this
				.createMonthSelectionTab(month));
		tabbedPane.add(ResourceUtil.convertString("年份"), this
				.createYearSelectionTab(year));

		JPanel dateSelectionPanel = this.createDateSelectionTab(startDate,
				endDate);
		tabbedPane.add(ResourceUtil.convertString("自定义"), dateSelectionPanel);

		// set selected tab
		tabbedPane.setSelectedIndex(0);
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		mainPanel.add(tabbedPane, BorderLayout.CENTER);
		
		// Without this listener m_currentIndex would stay 0 and confirm would always read the
		// single-date tab.
		tabbedPane.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				m_currentIndex = tabbedPane.getSelectedIndex();
			}
		});
		this.setContentPane(mainPanel);
		setSize(420, 240);

		ResourceUtil.moveWindowToCenter(this);
		// Shown only after all four tabs exist and the window has been sized and centered.
		this.setVisible(true);
	}
	
	
	
	/**
	 * An index with no entry would give null, but the four tabs added here only produce keys 0 to
	 * 3.
	 */
	public String getSelectedTabName(){
		return m_indexMap.get(m_currentIndex);
	}

	/**
	 * This dialog has no checkbox, so it reports false whatever the input.
	 */
	public boolean isSelected() {
		return false;
	}

	public Date getStartDate() {
		return m_startDate;
	}

	public Date getEndDate() {
		return m_endDate;
	}

	protected void processButton(String cmd) {
		// Resets only the custom-range controls, to the system's first and last dates; the date,
		// month and year tabs keep their values.
		if ("清空(F4)".equals(cmd)) {
			this.m_startDateControl.setValue(TimeUtil.getSystemFirstDate());
			this.m_endDateControl.setValue(TimeUtil.getSystemLastDate());
			// clearing keeps the dialog open
			return;
		} else if ("确定(F3)".equals(cmd)) {
			// Case 0 uses the one chosen date for both ends, cases 1 and 2 expand the month or
			// year string into start and end dates through TimeUtil, and case 3 copies the two
			// custom controls as they are.
			switch (m_currentIndex) {
			case 0:
				m_startDate = (Date) m_dateControl.getValue();
				m_endDate = (Date) m_dateControl.getValue();
				break;
			case 1:
				String month = (String) m_monthControl.getValue();
				m_startDate = getStartDateByMonth(month);
				m_endDate = getEndDateByMonth(month);
				break;
			case 2:
				String year = (String) m_yearControl.getValue();
				m_startDate = getStartDateByYear(year);
				m_endDate = getEndDateByYear(year);
				break;
			case 3:
				m_startDate = (Date) m_startDateControl.getValue();
				m_endDate = (Date) m_endDateControl.getValue();
				break;
			}
		}
		// Reached for confirm and for every other command except clear. A cancel therefore closes
		// without touching the dates, leaving them null on first use.
		dispose();
	}

	private JPanel createSingleDateTab(){
		JPanel panel = new JPanel();
		FormLayout formLayout = new FormLayout(
				"10dlu,20dlu:grow,10dlu",
				"10dlu,p,5dlu,20dlu:grow,15dlu,p,10dlu");
		panel.setLayout(formLayout);
		m_dateLabel.setFont(ResourceUtil.getFont());
		CellConstraints cc = new CellConstraints();
		panel.add(m_dateLabel, cc.xy(2, 2));
		panel.add(m_dateControl, cc.xy(2, 4));
		panel.add(buildBtnPanel(), cc.xy(2, 6));
		return panel;
	}
	
	private JPanel createYearSelectionTab(String year) {
		JPanel panel = new JPanel();
		FormLayout formLayout = new FormLayout(
				"10dlu,20dlu:grow,10dlu",
				"10dlu,p,5dlu,20dlu:grow,15dlu,p,10dlu");
		panel.setLayout(formLayout);
		m_yearLabel.setFont(ResourceUtil.getFont());
		if (year != null) {
			m_yearControl.setValue(year);
		} else {
			// With no year passed, the current year is used as a plain decimal string.
			Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
			calendar.setTime(new Date());
			m_yearControl.setValue(calendar.get(Calendar.YEAR) + "");
		}
		CellConstraints cc = new CellConstraints();
		panel.add(m_yearLabel, cc.xy(2, 2));
		panel.add(m_yearControl, cc.xy(2, 4));
		panel.add(buildBtnPanel(), cc.xy(2, 6));
		return panel;
	}
	
	private JPanel createMonthSelectionTab(String month) {
		JPanel panel = new JPanel();
		FormLayout formLayout = new FormLayout(
				"10dlu,20dlu:grow,10dlu",
				"10dlu,p,5dlu,20dlu:grow,15dlu,p,10dlu");
		panel.setLayout(formLayout);
		m_monthLabel.setFont(ResourceUtil.getFont());
		if (month != null) {
			m_monthControl.setValue(month);
		} else {
			// With no month passed, the default is the current year and month joined by a
			// semicolon; a March date reads 2 from Calendar and becomes 3, so the value ends in
			// ";3".
			Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
			calendar.setTime(new Date());
			int year = calendar.get(Calendar.YEAR);
			//java month从0开始
			int Month = calendar.get(Calendar.MONTH);
			Month += 1;
			m_monthControl.setValue(year + ";" + Month);
		}
		CellConstraints cc = new CellConstraints();
		panel.add(m_monthLabel, cc.xy(2, 2));
		panel.add(m_monthControl, cc.xy(2, 4));
		panel.add(buildBtnPanel(), cc.xy(2, 6));
		return panel;
	}

	private JPanel createDateSelectionTab(Date startDate, Date endDate) {
		JPanel panel = new JPanel();
		FormLayout formLayout = new FormLayout(
				"10dlu,p,5dlu,20dlu:grow,10dlu",
				"10dlu,20dlu:grow(0.5),5dlu,20dlu:grow(0.5),10dlu,p,10dlu");
		panel.setLayout(formLayout);
		m_startDateLabel.setFont(ResourceUtil.getFont());
		m_endDateLabel.setFont(ResourceUtil.getFont());
		// Missing bounds default to the first date of this month and to today, passed through
		// ResourceUtil.convertDate.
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
		
		// The three earlier tabs called buildBtnPanel before this list was replaced; only the
		// custom tab's button bar is built from these three entries.
		this.m_buttonList.clear();
		m_buttonList.add(new ButtonBean("清空(F4)", "F4"));
		m_buttonList.add(new ButtonBean("确定(F3)", "F3"));
		m_buttonList.add(new ButtonBean("取消(ESC)", "ESC"));

		// The button bar spans columns 2 to 4, so it sits under both the labels and the date
		// inputs.
		panel.add(buildBtnPanel(), cc.xyw(2, 6, 3));
		return panel;
	}
	
	/**
	 * These four helpers return null instead of calling TimeUtil when the control value is null,
	 * so an unset year or month yields null dates.
	 */
	private Date getStartDateByYear(String year) {
		if (year != null) {
			return TimeUtil.getStartDateByYear(year);
		}
		return null;
	}

	private Date getEndDateByYear(String year) {
		if (year != null) {
			return TimeUtil.getEndDateByYear(year);
		}
		return null;
	}
	
	private Date getStartDateByMonth(String month) {
		if (month != null) {
			return TimeUtil.getStartDateByMonth(month);
		}
		return null;
	}

	private Date getEndDateByMonth(String month) {
		if (month != null) {
			return TimeUtil.getEndDateByMonth(month);
		}
		return null;
	}
}
