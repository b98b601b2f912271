/*
 * Stores the number of decimal places used for prices as one string value under "digitSetup".
 * getDigitNumber reads and parses that value for the panel and for other callers, falling back to
 * 1.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** 
 *  设置价格的小数位数 <br>
 */
public class SystemDigitSetup implements ISystemSetupPane
{
	private static String configName = "digitSetup";
	private JSpinner m_spinner = new JSpinner();
	public SystemDigitSetup()
	{
		super();
	}
	public String getTabName()
	{
		return "价格小数位数";
	}
	public boolean apply()
	{
		// Saves the spinner value as its decimal text, so 2 is stored as "2".
		Integer time = (Integer) (m_spinner.getValue());
		SystemSetupDialog.saveComboxValues(configName, time.toString());
		return true;
	}

	public boolean cancel()
	{
		return true;
	}
	public JPanel getJPanel()
	{
		JPanel mainPanel = new JPanel();
		FormLayout layout = new FormLayout(
			"40dlu,p,40dlu,fill:p:grow",
			"20dlu,p,10dlu,p");
		mainPanel.setLayout(layout);
		CellConstraints cc = new CellConstraints();		
		JLabel firstLine = new JLabel("设置价格的小数位数");
		firstLine.setFont(ResourceUtil.getBoldFont(20));
		m_spinner.setFont(ResourceUtil.getBoldFont(20));
		SpinnerNumberModel model = new SpinnerNumberModel();
		// Limits the user's stepping to between 0 and 20 decimal places.
		model.setMinimum(new Integer(0));
		model.setMaximum(new Integer(20));
		m_spinner.setModel(model);
		JLabel spinLabel = new JLabel("小数位数:");
		spinLabel.setFont(ResourceUtil.getBoldFont(20));
		mainPanel.add(firstLine, cc.xyw(2, 2, 3));
		mainPanel.add(spinLabel, cc.xy(2, 4));
		mainPanel.add(m_spinner, cc.xy(3, 4));
		m_spinner.setValue(getDigitNumber());
		return mainPanel;
	}
	/**
	 * Returns the stored value as an Integer, or 1 when nothing is stored or the text does not
	 * parse, such as "abc" or null. A stored number is returned as it is, even when it lies
	 * outside 0 to 20.
	 */
	public static Integer getDigitNumber()
	{
		ComboxValues foreignComboxValues = SystemSetupDialog.getComboxByName(configName);
		Integer result = new Integer(1);
		if (foreignComboxValues != null)
		{
			String value = foreignComboxValues.getValue();
			try
			{
				return new Integer(value);
			}
			catch (Exception ex)
			{
				return result;
			}
		}
		return result;
	}
}
