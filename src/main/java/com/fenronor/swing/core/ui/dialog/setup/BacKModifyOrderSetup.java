/*
 * Adds a settings tab with one checkbox that enables or disables a module. The state is stored
 * through SystemSetupDialog under backModifyOrderEnabled as "true" or "false". getJPanel loads the
 * stored state into the checkbox, and apply writes it back.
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

/**
 * 返修模块是否启用
 */
public class BacKModifyOrderSetup implements ISystemSetupPane {

	private static String configName = "backModifyOrderEnabled";

	private JCheckBox m_checker = new JCheckBox();
	
	public BacKModifyOrderSetup() {
	}

	public String getTabName() {
		return "返修模块设置";
	}

	/**
	 * Always reports success; cancel likewise returns true without restoring anything.
	 */
	public boolean apply() {
		String value = "false";
		if(m_checker.isSelected()) {
			value = "true";
		}
		SystemSetupDialog.saveComboxValues(configName, value);
		return true;
	}

	public boolean cancel() {
		return true;
	}
	
	public JPanel getJPanel() {
		JPanel panel = new JPanel();

		FormLayout layout = new FormLayout("40dlu,p,40dlu,fill:p:grow",
				"20dlu,p,10dlu,p");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();

		JLabel label = new JLabel("如果想激活或去掉返修模块功能请在这里设置");
		label.setFont(ResourceUtil.getBoldFont(20));
		m_checker.setFont(ResourceUtil.getBoldFont(20));
		JLabel spinLabel = new JLabel("激活返修模块功能:");
		spinLabel.setFont(ResourceUtil.getBoldFont(20));
		
		// The heading spans columns 2 to 4 in row 2; row 4 puts the label in column 2 and the
		// checkbox in column 3.
		panel.add(label, cc.xyw(2, 2, 3));
		panel.add(spinLabel, cc.xy(2, 4));
		panel.add(m_checker, cc.xy(3, 4));

		//set the values
		m_checker.setSelected(BacKModifyOrderSetup.isBackModifyOrderEnabled().booleanValue());
		return panel;
	}
	
	/**
	 * True only when a stored entry exists and its value is exactly "true"; a missing entry gives
	 * false, and the match is case-sensitive.
	 */
	public static Boolean isBackModifyOrderEnabled() {
		ComboxValues config = SystemSetupDialog.getComboxByName(configName);
		Boolean result = new Boolean(false);
		if(config != null) {
		   String value = config.getValue();
		   if(value.equals("true")) {
		   	  result = new Boolean(true);
		   }
		}
		return result;
	}
}
