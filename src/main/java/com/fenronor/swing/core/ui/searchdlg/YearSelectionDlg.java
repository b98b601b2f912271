/*
 * Shows a dialog for picking one year, with an optional checkbox, and turns the confirmed year
 * into a start and end date. The constructor prefills the given or current year, adds the checkbox
 * only when a message is supplied, and shows the window. processButton stores the year string on
 * confirm. getStartDate and getEndDate derive the dates from that string through TimeUtil on each
 * call.
 */
package com.fenronor.swing.core.ui.searchdlg;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.control.common.YearInputPanel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.util.TimeUtil;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * 选择年份的对话框
 */
public class YearSelectionDlg extends SizeSavedDlg implements ISearchDlg {

	private static final long serialVersionUID = 1L;

	private YearInputPanel m_yearControl = new YearInputPanel();

	private JLabel m_label = new JLabel("请输入一个年份");

	private JCheckBox m_check = new JCheckBox();

	/**
	 * Set only on confirm; while it is null both date getters return null, which is how callers
	 * see a cancelled dialog.
	 */
	private String m_inputYear = null;

	public YearSelectionDlg(String year, String msg) {
		setTitle("年份选择框");
		m_initWidth = 300;
		m_initHeight = 200;
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout(
				"10dlu,20dlu:grow,10dlu",
				"10dlu,p,5dlu,20dlu:grow,5dlu,p,5dlu,p,10dlu");
		panel.setLayout(layout);

		CellConstraints cc = new CellConstraints();
		m_label.setFont(ResourceUtil.getFont());
		if (year != null) {
			this.m_yearControl.setValue(year);
		} else {
			Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
			calendar.setTime(new Date());
			this.m_yearControl.setValue(calendar.get(Calendar.YEAR) + "");
		}
		panel.add(m_label, cc.xy(2, 2));
		panel.add(m_yearControl, cc.xy(2, 4));

		// Without a message the checkbox is never added, so it stays unchecked and isSelected
		// returns false.
		if (msg != null) {
			this.m_check.setFont(ResourceUtil.getFont());
			this.m_check.setText(msg);
			panel.add(m_check, cc.xy(2, 6));
		}

		panel.add(this.buildBtnPanel(), cc.xy(2, 8));

		this.setContentPane(panel);
		registerShortCut();
		ResourceUtil.moveWindowToCenter(this);
		this.setVisible(true);
	}

	public Date getStartDate() {
		if (this.m_inputYear != null) {
			return TimeUtil.getStartDateByYear(m_inputYear);
		}
		return null;
	}

	public Date getEndDate() {
		if (this.m_inputYear != null) {
			return TimeUtil.getEndDateByYear(m_inputYear);
		}
		return null;
	}

	public boolean isSelected() {
		return this.m_check.isSelected();
	}

	/**
	 * Every command closes the dialog, but only confirm records the year.
	 */
	protected void processButton(String cmd) {
		if ("确定(F3)".equals(cmd)) {
			m_inputYear = (String) m_yearControl.getValue();
		}
		dispose();
	}

}
