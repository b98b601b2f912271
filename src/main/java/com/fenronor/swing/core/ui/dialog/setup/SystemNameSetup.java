/*
 * A settings tab for the cash station name and whether the cash drawer opens at checkout. Unlike
 * the other tabs, both values live in the java.util.prefs system root node at PATH and not in the
 * combo config. getJPanel fills the controls from those preferences. apply writes them back.
 * getPosName joins this unit's code with the station name so other code can label the station.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.UnitInfoUtil;

import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SystemNameSetup implements ISystemSetupPane
{
	private JTextField m_posName = new JTextField();
	private JCheckBox  m_check   = new JCheckBox("结账时开钱箱");
	/**
	 * Preferences node path that is shared by every reader and writer in this class.
	 */
	private static String PATH = "/com/fenronor/swing";
	private static String KEY_NAME = "POS_NAME";
	/**
	 * Drawer flag key, stored as the text "true" or "false".
	 */
	private static String KEY_NAME2 = "OPEN_BOX";
	/**
	 * Used whenever no station name is stored or the stored one is blank.
	 */
	private static String DEFAULT_STATION = "台号1";

	private static final String TITLE= "收银台设置";
	private static final String LABEL1= "收银台号设置";
	private static final String LABEL2= "收银台号:";
	
	/**
	 * Default constructor
	 */
	public SystemNameSetup()
	{
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#getTabName()
	 */
	public String getTabName() 
	{
		return TITLE;
	}
	/**
	 * @see com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane#apply()
	 */	
	public boolean apply() 
	{
		Preferences sysPrefs = Preferences.systemRoot().node(PATH);
		String name = m_posName.getText();
		// A blank name is skipped, so clearing the field keeps the previously stored name instead
		// of erasing it.
		if (name != null && name.trim().length() > 0)
		{
			sysPrefs.put(KEY_NAME, name);
		}
		// The drawer flag is written on every apply, whether or not the name was saved.
		if (m_check.isSelected())
		{
			sysPrefs.put(KEY_NAME2, "true");
		}else
		{
			sysPrefs.put(KEY_NAME2, "false");
		}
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
		// Title in row 2, the name label and field in row 4, and the drawer checkbox in row 6,
		// with 10dlu gaps between rows.
		FormLayout layout = new FormLayout("40dlu,p,120dlu,fill:p:grow","20dlu,p,10dlu,p,10dlu,p");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		JLabel label = new JLabel(LABEL1);
		label.setFont(ResourceUtil.getBoldFont(20));
		m_posName.setFont(ResourceUtil.getBoldFont(20));	
		JLabel spinLabel = new JLabel(LABEL2);
		spinLabel.setFont(ResourceUtil.getBoldFont(20));
		m_check.setFont(ResourceUtil.getBoldFont(20));
		panel.add(label,cc.xyw(2, 2, 3));
		panel.add(spinLabel,cc.xy(2, 4));
		panel.add(m_posName,cc.xy(3, 4));
		panel.add(m_check,cc.xyw(2, 6, 3));
		if (SystemNameSetup.getPosShortName() != null)
		{
			m_posName.setText(SystemNameSetup.getPosShortName());
		}else
		{
			m_posName.setText(SystemNameSetup.DEFAULT_STATION);
		}
		m_check.setSelected(SystemNameSetup.openMoneyBox());
		return panel;
	}
	/**
	 * Stored station name, or the default one when none is set.
	 * 
	 * @return
	 */	
	private static String getPosShortName()
	{
		Preferences sysPrefs = Preferences.systemRoot().node(PATH);
		String name = sysPrefs.get(KEY_NAME, null);
		// Whitespace-only names count as unset, so this method returns DEFAULT_STATION rather than
		// null or blank text.
		if (name == null || name.trim().length() == 0)
		{
			name = DEFAULT_STATION;
		}
		return name;
	}
	public static boolean openMoneyBox()
	{
		Preferences sysPrefs = Preferences.systemRoot().node(PATH);
		String name = sysPrefs.get(KEY_NAME2, null);
		// Only the exact text "true" enables the drawer; a missing key or any other text means
		// false.
		if ("true".equals(name))
		{
			return true;
		}
		return false;
	}
	
	public static String getPosName()
	{
		// For example, unit code "S01" with no stored name gives "S01(" + DEFAULT_STATION + ")".
		return UnitInfoUtil.getThisUnitCode()+"("+SystemNameSetup.getPosShortName()+")";
	}
	
	
	
}
