/*
 * A settings tab that switches the wholesale module on or off. A single checkbox is stored as
 * "true" or "false" in one combo config entry through SystemSetupDialog. getJPanel builds the
 * layout and ticks the box from isWholesaleSet. apply always writes the current state and returns
 * true.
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

public class SystemWholesaleSetup implements ISystemSetupPane
{
	private static String configName = "wholesale";
	/**
	 * The checkbox has no text of its own; the label in column 2 of row 4 describes it.
	 */
	private JCheckBox m_checker = new JCheckBox();
	/**
	 * Default constructor
	 */
	public SystemWholesaleSetup()
	{
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#getTabName()
	 */
	public String getTabName() 
	{
		return "批发功能模块设置";
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#apply()
	 */	
	public boolean apply() 
	{
		// Starts as "false" so an unticked box is stored explicitly instead of leaving an older
		// "true" in place.
		String value = "false";
		if (m_checker.isSelected())
		{
			value = "true";
		}
		SystemSetupDialog.saveComboxValues(configName, value);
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
		// Explanation spans columns 2–4 of row 2; label and checkbox sit side by side in row 4.
		FormLayout layout = new FormLayout("40dlu,p,40dlu,fill:p:grow","20dlu,p,10dlu,p");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		JLabel label = new JLabel("如果想激活或去掉批发功能请在这里设置");
		label.setFont(ResourceUtil.getBoldFont(20));
		m_checker.setFont(ResourceUtil.getBoldFont(20));
		JLabel spinLabel = new JLabel("激活批发功能:");
		spinLabel.setFont(ResourceUtil.getBoldFont(20));
		panel.add(label,cc.xyw(2, 2, 3));
		panel.add(spinLabel,cc.xy(2, 4));
		panel.add(m_checker,cc.xy(3, 4));
		m_checker.setSelected(SystemWholesaleSetup.isWholesaleSet().booleanValue());
		return panel;
	}
	public static Boolean isWholesaleSet()
	{
		ComboxValues config = SystemSetupDialog.getComboxByName(configName);
		// Missing entries mean wholesale is off.
		Boolean result = new Boolean(false);
		if (config != null)
		{
			// Only the exact text "true" turns the module on; "TRUE" or any other text reads as
			// off.
			if (config.getValue().equals("true"))
			{
				result = new Boolean(true);
			}
		}
		return result;
	}
}
