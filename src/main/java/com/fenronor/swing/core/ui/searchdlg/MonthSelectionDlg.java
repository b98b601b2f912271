/*
 * Dialog that picks one month and turns it into a date range for ISearchDlg callers. The month is
 * kept as the string value of the MonthInputPanel. getStartDate and getEndDate hand that string to
 * TimeUtil on each call, so they return null until "确定(F3)" has stored a month. The optional
 * checkbox and the button row use the same row layout as the single-date dialog.
 */
package com.fenronor.swing.core.ui.searchdlg;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.control.common.MonthInputPanel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.util.TimeUtil;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MonthSelectionDlg extends SizeSavedDlg implements ISearchDlg{

	private static final long serialVersionUID = 1L;

	private MonthInputPanel m_monthControl = new MonthInputPanel();
	
	private JLabel m_label = new JLabel("请输入一个月份");

	private JCheckBox m_check = new JCheckBox();
	
	/**
	 * Set only by processButton on confirm; null means no month was chosen.
	 */
	private String m_inputMonth = null;
	
	public MonthSelectionDlg(String month, String msg){
		setTitle("月份选择框");
		m_initWidth = 300;
		m_initHeight = 200;
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout("10dlu,20dlu:grow,10dlu","10dlu,p,5dlu,20dlu:grow,5dlu,p,5dlu,p,10dlu");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		m_label.setFont(ResourceUtil.getFont());
		if(month != null){
			m_monthControl.setValue(month);
		}else{
			// Calendar.MONTH counts from zero, hence the +1 below. A MONTH value of 2 becomes 3,
			// so the seed string is the year, a semicolon and 3, with no leading zero.
			Calendar c = Calendar.getInstance(new Locale("zh","cn"));
			c.setTime(new Date());
			int year = c.get(Calendar.YEAR);
			int mon = c.get(Calendar.MONTH)+1;
			m_monthControl.setValue(new StringBuilder(String.valueOf(year)).append(";").append(mon).toString());
		}
		panel.add(m_label,cc.xy(2,2));
		panel.add(m_monthControl,cc.xy(2,4));
		if(msg != null){
			m_check.setFont(ResourceUtil.getFont());
			m_check.setText(msg);
			panel.add(m_check,cc.xy(2,6));
		}
		panel.add(buildBtnPanel(),cc.xy(2,8));
		setContentPane(panel);
		registerShortCut();
		ResourceUtil.moveWindowToCenter(this);
		setVisible(true);
	}
	
	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.ui.searchdlg.ISearchDlg#getStartDate()
	 */
	public Date getStartDate() {
		// Null is returned here instead of being passed to TimeUtil, so a cancelled dialog yields
		// no range.
		if(m_inputMonth != null){
			return TimeUtil.getStartDateByMonth(m_inputMonth);
		}
		return null;
	}
	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.ui.searchdlg.ISearchDlg#getEndDate()
	 */
	public Date getEndDate() {
		if(m_inputMonth != null){
			return TimeUtil.getEndDateByMonth(m_inputMonth);
		}
		return null;
	}
	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.ui.searchdlg.ISearchDlg#isSelected()
	 */
	public boolean isSelected() {
		return m_check.isSelected();
	}

	protected void processButton(String cmd) {
		if ("确定(F3)".equals(cmd)) {
			m_inputMonth = (String)m_monthControl.getValue();
		}
		dispose();
	}
}
