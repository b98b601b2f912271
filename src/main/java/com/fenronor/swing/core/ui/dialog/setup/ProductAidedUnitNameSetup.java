/*
 * Provides a tab with one checkbox that enables or disables the product auxiliary unit, stored
 * under the key aidedUnitName as the text true or false through SystemSetupDialog. getJPanel
 * preselects the box from isAidedUnitNameEnabled, and apply writes its state back. The text area
 * only explains the conversion rate, for example a box equal to 10 pieces.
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
import javax.swing.JTextArea;

public class ProductAidedUnitNameSetup implements ISystemSetupPane {

	private static String configName = "aidedUnitName";
	private JCheckBox m_checker = new JCheckBox();
	
	public String getTabName() {
		return "辅助单位设置";
	}

	public boolean apply() {
		String open = "false";
		if (m_checker.isSelected())
			open = "true";
		SystemSetupDialog.saveComboxValues(configName, open);
		return true;
	}

	public boolean cancel() {
		return true;
	}
	public JPanel getJPanel() {
		JPanel pnl = new JPanel();
		// Row 2 holds the heading, row 4 the label in column 2 and the checkbox in column 3, and
		// row 6 the note spanning columns 2 to 4.
		FormLayout layout = new FormLayout("40dlu,p,40dlu,fill:p:grow","20dlu,p,10dlu,p,10dlu,p");
		pnl.setLayout(layout);

		CellConstraints cc = new CellConstraints();	
		 JLabel shell = new JLabel("辅助单位设置");
		 shell.setFont(ResourceUtil.getBoldFont(20));		 
		 
		 
		 m_checker.setFont(ResourceUtil.getBoldFont(20));		 
		 JLabel spinLabel = new JLabel("启用辅助单位:");
		 spinLabel.setFont(ResourceUtil.getBoldFont(20));
		 m_checker.setSelected(isAidedUnitNameEnabled());
		
		 JTextArea textArea = new JTextArea(2,2);
		 textArea.setLineWrap(true);
		 textArea.setWrapStyleWord(true);
		 textArea.setFont(ResourceUtil.getBoldFont(20));
		 textArea.append("注：例如某商品的单位是“件,");
		 textArea.append("辅助单位是“箱”,\n");
		 textArea.append("换算率是10,");
		 textArea.append("那么1箱=10件.\n");
		 
		 pnl.add(shell,cc.xyw(2,2,3));
		 pnl.add(spinLabel,cc.xy(2,4));
		 pnl.add(m_checker,cc.xy(3,4));
		 
		pnl.add(textArea,cc.xyw(2,6,3));
		
		return pnl;
	}

	public static Boolean isAidedUnitNameEnabled(){
		ComboxValues comboxValues = SystemSetupDialog.getComboxByName(configName);
		Boolean value = new Boolean(false);
		// Only the exact lowercase value true enables the unit; a missing record or any other text
		// gives false. A record whose getValue is null would throw here.
		if ( comboxValues != null && comboxValues.getValue().equals("true") ) 
			value = new Boolean(true);
		return value;
	}
}
