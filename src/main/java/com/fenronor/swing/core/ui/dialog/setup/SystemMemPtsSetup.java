/*
 * A settings tab for the member points earning rule, which is the amount spent per point. It is
 * stored as one combo config entry through SystemSetupDialog. getJPanel lays out explanatory
 * labels and a text field, then fills the field from getDigitNumber. apply saves the text only if
 * it parses as a number.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SystemMemPtsSetup implements ISystemSetupPane
{
	/**
	 * Key under which the spend-per-point amount is stored as text.
	 */
	private static String configName = "ptsSetup";
	private JTextField m_spinner = new JTextField();
	/**
	 * Set only after the text parses, just before it is saved.
	 */
	private String m_value = null;

	/**
	 * Default constructor
	 */
	public SystemMemPtsSetup()
	{
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#getTabName()
	 */
	public String getTabName() 
	{
		return "会员积分规则设置";
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#apply()
	 */	
	public boolean apply() 
	{
		String value = m_spinner.getText();
		try
		{
			// Validates only; decimals are allowed, so "2.5" is saved as typed and means 2.5 spent
			// per point. Text that fails to parse makes apply return false and leaves the stored
			// value unchanged.
			Double.parseDouble(value);
			m_value = value;
		} catch (Exception e)
		{
			return false;
		}
		// Only input that parses as a number is saved.
		SystemSetupDialog.saveComboxValues(configName, m_value);
		return true;
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#cancel()
	 */
	public boolean cancel() 
	{
		return true;
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#getJPanel()
	 */
	public JPanel getJPanel()
	{
		JPanel panel = new JPanel();
		// Two explanatory labels span columns 2–4 in rows 2 and 3. Row 5 reads label, field, unit
		// label across columns 2–4.
		FormLayout layout = new FormLayout("40dlu,p,40dlu,fill:p:grow","20dlu,p,p,10dlu,p");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		JLabel label = new JLabel("请在这里设置会员积分规则，比如1元消费得一分");
		label.setFont(ResourceUtil.getBoldFont(20));
		JLabel decimalsLabel = new JLabel("可以设置小数");
		decimalsLabel.setFont(ResourceUtil.getBoldFont(20));	
		m_spinner.setFont(ResourceUtil.getBoldFont(20));
		JLabel spinLabel = new JLabel("消费");
		spinLabel.setFont(ResourceUtil.getBoldFont(20));
		JLabel numLabel = new JLabel("元积1分");
		numLabel.setFont(ResourceUtil.getBoldFont(20));
		panel.add(label,cc.xyw(2, 2, 3));
		panel.add(decimalsLabel,cc.xyw(2, 3, 3));
		panel.add(spinLabel,cc.xy(2, 5));
		panel.add(m_spinner,cc.xy(3, 5));
		panel.add(numLabel,cc.xy(4, 5));
		m_spinner.setText(SystemMemPtsSetup.getDigitNumber());
		return panel;
	}
	/**
	 * Returns the stored text unchanged, or "1" when no entry exists, so one unit spent earns one
	 * point.
	 */
	public static String getDigitNumber()
	{
		ComboxValues config = SystemSetupDialog.getComboxByName(configName);
		String result = "1";
		if (config != null)
		{
			result = config.getValue();
		}
		return result;
	}
}
