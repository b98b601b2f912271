/*
 * A settings tab for how member points turn into money. It has an amount field and an auto-redeem
 * checkbox, and stores both as combo config entries through SystemSetupDialog under two keys.
 * getJPanel builds the layout and fills both controls from storage through the static getters.
 * apply validates the amount and writes both entries only when it parses. The getters fall back to
 * "1" and false when an entry is missing.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SystemMemPointSetup implements ISystemSetupPane
{
	/**
	 * Key for the money amount that one point is worth.
	 */
	private static String configName1 = "ponitSetup";
	/**
	 * Key for the auto-redeem flag, which is stored as the text "true" or "false".
	 */
	private static String configName2 = "ponitAutoSetup";
	private JTextField m_spinner = new JTextField();
        private JCheckBox m_autoSetUp = new JCheckBox("前台零售启用会员积分自动兑换金额");
	/**
	 * Holds the last values that apply accepted; they change only after the amount text parses.
	 */
	private String m_value = null;
        private String m_isAuto = null;
	/**
	 * Default constructor
	 */
	public SystemMemPointSetup()
	{
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#getTabName()
	 */
	public String getTabName() 
	{
		return "会员积分兑换设置";
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#apply()
	 */	
	public boolean apply() 
	{
		String value = m_spinner.getText();
		try
		{
			// The amount is parsed only to validate it, and the raw text is what gets saved, so
			// "1.50" is stored as "1.50". Empty or non-numeric text such as "abc" throws, and
			// apply returns false with nothing saved.
			Double.parseDouble(value);
			m_value = value;
                        // String.valueOf gives "true" or "false", which getIsAuto reads back with
                        // Boolean.parseBoolean.
                        m_isAuto = String.valueOf(m_autoSetUp.isSelected());
		} catch (Exception e)
		{
			return false;
		}
		// Reached only when the amount parses, so the values saved here are the ones just read.
		SystemSetupDialog.saveComboxValues(configName1, m_value);
                SystemSetupDialog.saveComboxValues(configName2, m_isAuto);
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
		// The checkbox spans columns 2–4 of row 2. Row 5 holds the rule label, the amount field
		// and the unit label in columns 2, 3 and 4.
		FormLayout layout = new FormLayout("40dlu,p,40dlu,fill:p:grow,5dlu,p","20dlu,p,p,10dlu,p");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		JLabel label = new JLabel("元");
		label.setFont(ResourceUtil.getBoldFont(20));
                m_autoSetUp.setFont(ResourceUtil.getBoldFont(20));
		m_spinner.setFont(ResourceUtil.getBoldFont(20));
		JLabel spinLabel = new JLabel("兑换规则:1积分兑换");
		spinLabel.setFont(ResourceUtil.getBoldFont(20));
                panel.add(m_autoSetUp,cc.xyw(2,2,3));
                panel.add(spinLabel,cc.xy(2,5));
		panel.add(m_spinner,cc.xy(3,5));
		panel.add(label,cc.xy(4,5));
		// Controls are refilled from storage each time the panel is built, so edits that were
		// never applied are dropped.
		m_spinner.setText(SystemMemPointSetup.getMemPointNum());
                m_autoSetUp.setSelected(SystemMemPointSetup.getIsAuto());
		return panel;
	}
        		
        public static Boolean getIsAuto()
        {
                ComboxValues config = SystemSetupDialog.getComboxByName(configName2);
                Boolean result = new Boolean("false");
		if (config != null)
                {
                        // parseBoolean ignores case and yields false for null or any text other
                        // than "true".
                        result = Boolean.parseBoolean(config.getValue()) ;
		}
		return result;
        }
	public static String getMemPointNum()
	{
		ComboxValues config = SystemSetupDialog.getComboxByName(configName1);
		String result = "1";
		if (config != null)
		{
			result = config.getValue();
		}
		return result;
	}
}
