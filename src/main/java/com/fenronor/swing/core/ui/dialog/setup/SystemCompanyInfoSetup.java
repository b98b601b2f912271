/*
 * Edits three company settings (name, address and phone), each held as a stored value under a
 * fixed key through SystemSetupDialog. getJPanel loads any stored text into the fields, and apply
 * saves the fields back. getCompanyInfo lets other code read one key and returns an empty string
 * when nothing is stored.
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

/**
 *  设置公司名称、地址、电话 <br>
 */
public class SystemCompanyInfoSetup implements ISystemSetupPane
{
	/**
	 * Storage keys rather than display text. The company name is kept under "FIRST_TITLE", so
	 * callers of getCompanyInfo must pass these exact strings.
	 */
	private static String m_companyName = "FIRST_TITLE";
	private static String m_companyAddress = "COMPANY_ADDRESS";
	private static String m_companyNumber = "COMPANY_PHONE";

	public SystemCompanyInfoSetup()
	{
	}
	private JTextField m_name = new JTextField();
	private JTextField m_address = new JTextField();
	private JTextField m_number = new JTextField();
	public String getTabName()
	{
		return "公司信息设置";
	}
	public boolean cancel()
	{
		return true;
	}
	/**
	 * Saves all three fields as typed, without trimming and including blank ones, and always
	 * reports success.
	 */
	public boolean apply()
	{
		SystemSetupDialog.saveComboxValues(m_companyName, m_name.getText());
		SystemSetupDialog.saveComboxValues(m_companyAddress, m_address.getText());
		SystemSetupDialog.saveComboxValues(m_companyNumber, m_number.getText());
		return true;
	}
	public JPanel getJPanel()
	{
		JPanel mainPanel = new JPanel();
		// Column 2 holds the labels and column 4 holds the stretching fields. Rows 2, 4 and 6
		// carry the three entries, with 5dlu gaps between them.
		FormLayout layout = new FormLayout(
			"40dlu,40dlu,5dlu,fill:p:grow,5dlu",
			"20dlu,p,5dlu,p,5dlu,p,20dlu");
		mainPanel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		
		// name
		JLabel name = new JLabel("公司名称");
		name.setFont(ResourceUtil.getBoldFont(12));
		m_name.setFont(ResourceUtil.getFont(12));
		mainPanel.add(name, cc.xy(2, 2));
		mainPanel.add(m_name, cc.xy(4, 2));
		ComboxValues nameBox = SystemSetupDialog.getComboxByName(m_companyName);
		if (nameBox != null)
		{
			m_name.setText(nameBox.getValue());
		}
		// name
		
		// address
		JLabel project = new JLabel("公司地址");
		project.setFont(ResourceUtil.getBoldFont(12));
		m_address.setFont(ResourceUtil.getFont(12));
		mainPanel.add(project, cc.xy(2, 4));
		mainPanel.add(m_address, cc.xy(4, 4));
		ComboxValues addrBox = SystemSetupDialog.getComboxByName(m_companyAddress);
		if (addrBox != null)
		{
			m_address.setText(addrBox.getValue());
		}
		// address
		
		// phone
		JLabel phone = new JLabel("公司电话");
		phone.setFont(ResourceUtil.getBoldFont(12));
		m_number.setFont(ResourceUtil.getFont(12));
		mainPanel.add(phone, cc.xy(2, 6));
		mainPanel.add(m_number, cc.xy(4, 6));
		ComboxValues numberBox = SystemSetupDialog.getComboxByName(m_companyNumber);
		if (numberBox != null)
		{
			m_number.setText(numberBox.getValue());
		}
		// phone
		return mainPanel;
	}
	public static String getCompanyInfo(String key)
	{
		ComboxValues values = SystemSetupDialog.getComboxByName(key);
		if (values != null)
		{
			return values.getValue();
		}
		return "";
	}
}
