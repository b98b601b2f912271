/*
 * Dialog for a single date that reports it as both the start and the end of an ISearchDlg range,
 * so a caller expecting a range gets one day. The constructor seeds the field with the given date,
 * or the current time when none is given, adds the checkbox only when a message is passed, and
 * shows itself. processButton stores the date only for "确定(F3)".
 */
package com.fenronor.swing.core.ui.searchdlg;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.control.common.DateInputPanel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>日期选择框</p>
 */
public class DateSelectionDlg extends SizeSavedDlg implements ISearchDlg{

	private static final long serialVersionUID = 1L;

	private DateInputPanel m_dateControl = new DateInputPanel(false);
	
	private JLabel m_label = new JLabel("请输入一个日期");

	private JCheckBox m_check = new JCheckBox();
	
	/**
	 * Stays null unless the dialog is confirmed, so after a cancel both getters return null.
	 */
	private Date m_inputDate = null;
	
	public DateSelectionDlg(Date date,String msg){
		setTitle("日期选择框");
		m_initWidth = 300;
		m_initHeight = 200;
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout("10dlu,20dlu:grow,10dlu","10dlu,p,5dlu,20dlu:grow,5dlu,p,5dlu,p,10dlu");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		m_label.setFont(ResourceUtil.getFont());
		if(date != null){
			m_dateControl.setValue(date);
		}else{
			m_dateControl.setValue(new Date());
		}
		panel.add(m_label,cc.xy(2,2));
		panel.add(m_dateControl,cc.xy(2,4));
		// Without a message the checkbox is never added, and isSelected stays false because a new
		// JCheckBox starts unselected.
		if(msg != null){
			panel.add(m_check,cc.xy(2,6));
			m_check.setFont(ResourceUtil.getFont());
			m_check.setText(msg);
		}
		panel.add(buildBtnPanel(),cc.xy(2,8));
		setContentPane(panel);
		registerShortCut();
		ResourceUtil.moveWindowToCenter(this);
		setVisible(true);
	}
	
	
	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.ui.searchdlg.ISearchDlg#getEndDate()
	 */
	public Date getEndDate() {
		return m_inputDate;
	}

	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.ui.searchdlg.ISearchDlg#getStartDate()
	 */
	public Date getStartDate() {
		return m_inputDate;
	}

	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.ui.searchdlg.ISearchDlg#isSelected()
	 */
	public boolean isSelected() {
		return m_check.isSelected();
	}
	
	protected void processButton(String cmd) {
		if ("确定(F3)".equals(cmd)) {
			// Passed through ResourceUtil.convertDate before being stored, unlike the unconverted
			// current time used as the seed.
			m_inputDate = ResourceUtil.convertDate((Date)m_dateControl.getValue());
		}
		dispose();
	}
}
