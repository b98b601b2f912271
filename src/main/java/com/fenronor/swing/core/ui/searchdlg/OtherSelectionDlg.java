/*
 * Dialog for a free date range with five preset radio buttons that refill the start and end
 * fields. ButtonActionListener writes a preset range into both DateInputPanels on each radio
 * click, and the user may still edit the fields afterwards; only the field values count. The
 * constructor seeds the fields with the system's first and last dates to match the preselected all
 * button, then shows itself. processButton clears the previous result and, on "确定(F3)", stores
 * both fields after ResourceUtil.convertDate.
 */
package com.fenronor.swing.core.ui.searchdlg;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.control.common.DateInputPanel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.util.TimeUtil;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * <p>附加选择</p>
 */
public class OtherSelectionDlg extends SizeSavedDlg implements ISearchDlg{

	private static final long serialVersionUID = 1L;

	private DateInputPanel m_startDate = new DateInputPanel(false);

	private DateInputPanel m_endDate = new DateInputPanel(false);
	
	private JRadioButton m_year = new JRadioButton("本年");
	
	private JRadioButton m_month = new JRadioButton("本月");
	
	private JRadioButton m_week = new JRadioButton("本周");
	
	private JRadioButton m_date = new JRadioButton("今日");
	
	private JRadioButton m_all = new JRadioButton("全部");
	
	private JLabel m_label = new JLabel("请选择或输入一个时间段");

	private JCheckBox m_check = new JCheckBox();
	
	/**
	 * Written only by processButton; null after any button other than confirm.
	 */
	private Date m_start = null;
	
	private Date m_end = null;
	
	public OtherSelectionDlg(String msg){
		setTitle("选择框");
		m_initWidth = 400;
		m_initHeight = 250;
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout("10dlu,20dlu:grow,10dlu","10dlu,p,5dlu,p,5dlu,p,5dlu,p,5dlu,p,5dlu,p,10dlu");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		m_label.setFont(ResourceUtil.getFont());
		// Set directly because m_all.setSelected below fires no action event, so the listener
		// would not fill the fields at startup.
		m_startDate.setValue(TimeUtil.getSystemFirstDate());
		m_endDate.setValue(TimeUtil.getSystemLastDate());
		panel.add(m_label,cc.xy(2,2));
		JPanel p = buildTopPanel();
		panel.add(p,cc.xy(2,4));
		panel.add(m_startDate,cc.xy(2,6));
		panel.add(m_endDate,cc.xy(2,8));
		if(msg != null){
			m_check.setFont(ResourceUtil.getFont());
			m_check.setText(msg);
			panel.add(m_check,cc.xy(2,10));
		}
		panel.add(buildBtnPanel(),cc.xy(2,12));
		setContentPane(panel);
		registerShortCut();
		ResourceUtil.moveWindowToCenter(this);
		setVisible(true);
	}
	
	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.ui.searchdlg.ISearchDlg#getStartDate()
	 */
	public Date getStartDate() {
		
		return m_start;
	}
	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.ui.searchdlg.ISearchDlg#getEndDate()
	 */
	public Date getEndDate() {
		
		return m_end;
	}
	/* (non-Javadoc)
	 * @see com.fenronor.swing.core.ui.searchdlg.ISearchDlg#isSelected()
	 */
	public boolean isSelected() {
		
		return m_check.isSelected();
	}

	protected void processButton(String cmd) {
		// Reset first so that any command other than confirm leaves both results null.
		m_start = null;
		m_end = null;
		if ("确定(F3)".equals(cmd)) {
			Date start = (Date) m_startDate.getValue();
			Date end = (Date) m_endDate.getValue();
			m_start = ResourceUtil.convertDate(start);
			m_end = ResourceUtil.convertDate(end);
		} 
		dispose();
	}
	
	
	
	private JPanel buildTopPanel(){
		m_all.setFont(ResourceUtil.getFont());
		m_date.setFont(ResourceUtil.getFont());
		m_week.setFont(ResourceUtil.getFont());
		m_month.setFont(ResourceUtil.getFont());
		m_year.setFont(ResourceUtil.getFont());
		m_all.addActionListener(new ButtonActionListener());
		m_date.addActionListener(new ButtonActionListener());
		m_week.addActionListener(new ButtonActionListener());
		m_month.addActionListener(new ButtonActionListener());
		m_year.addActionListener(new ButtonActionListener());
		// The group keeps at most one preset selected. The order they are added here does not set
		// the on-screen order, which follows the panel.add calls below: year, month, week, today,
		// all.
		ButtonGroup group = new ButtonGroup();
		group.add(m_all);
		group.add(m_year);
		group.add(m_month);
		group.add(m_week);
		group.add(m_date);
		m_all.setSelected(true);
		// One row of five cells, one per preset.
		JPanel panel = new JPanel(new GridLayout(1,5));
		panel.add(m_year);
		panel.add(m_month);
		panel.add(m_week);
		panel.add(m_date);
		panel.add(m_all);
		return panel;
	}
	
	/**
	 * Each radio button gets its own instance, but every instance dispatches on the event source,
	 * so a single shared instance would behave the same.
	 */
	private class ButtonActionListener implements ActionListener{

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			// The year, month and week presets pass null to TimeUtil, so the period they fill
			// depends on how TimeUtil treats null. Today uses the current date through
			// ResourceUtil.convertDate for both ends. Editing the fields afterwards does not
			// change which radio button is selected.
			if(m_year == source){
				m_startDate.setValue(TimeUtil.getStartDateByYear(null));
				m_endDate.setValue(TimeUtil.getEndDateByYear(null));
			}else if(m_month == source){
				m_startDate.setValue(TimeUtil.getStartDateByMonth(null));
				m_endDate.setValue(TimeUtil.getEndDateByMonth(null));
			}else if(m_week == source){
				m_startDate.setValue(TimeUtil.getStartDateByWeek(null));
				m_endDate.setValue(TimeUtil.getEndDateByWeek(null));
			}else if(m_date == source){
				m_startDate.setValue(ResourceUtil.convertDate(new Date()));
				m_endDate.setValue(ResourceUtil.convertDate(new Date()));
			}else if(m_all == source){
				m_startDate.setValue(TimeUtil.getSystemFirstDate());
				m_endDate.setValue(TimeUtil.getSystemLastDate());
			}
		}
		
	}
}
