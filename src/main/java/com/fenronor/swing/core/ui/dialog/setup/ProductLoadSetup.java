/*
 * Provides a tab with three combo boxes that choose the fuzzy matching mode for product model,
 * product name and short pinyin input. Each choice is saved through SystemSetupDialog under a key
 * that equals a product field name. Every box offers the same three mode strings, and the selected
 * string itself is stored. Readers therefore compare getLoadingType results with the public mode
 * constants.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProductLoadSetup implements ISystemSetupPane {
	
	public static final String NO_MOLU = "无模糊";
	public static final String FRONT_MOLU = "前包含模糊";
	public static final String ALL_MOLU = "包含模糊";
	
	/**
	 * These keys serve both as setting names and as product property names; the short-name setting
	 * uses attribute6.
	 */
	public static final String PRODUCT_NAME_LOADING = "productName";
	public static final String PRODUCT_MODEL_LOADING = "productModelID";
	public static final String PRODUCT_SHORTNAME_LOADING = "attribute6";

	private JComboBox m_nameBox = new JComboBox();
	private JComboBox m_modelBox = new JComboBox();
	private JComboBox m_shortBox = new JComboBox();
	
	public String getTabName() {
		return "模糊输入设置";
	}

	public boolean apply() {
		// getSelectedItem is non-null only because getJPanel filled each box first, so apply must
		// not run before getJPanel.
		SystemSetupDialog.saveComboxValues(PRODUCT_NAME_LOADING, m_nameBox.getSelectedItem().toString());
		SystemSetupDialog.saveComboxValues(PRODUCT_MODEL_LOADING, m_modelBox.getSelectedItem().toString());
		SystemSetupDialog.saveComboxValues(PRODUCT_SHORTNAME_LOADING, m_shortBox.getSelectedItem().toString());
		return true;
	}

	public boolean cancel() {
		return true;
	}
	public JPanel getJPanel() {
	JPanel pnl = new JPanel();
     
	FormLayout layout = new FormLayout("40dlu,p,100dlu","20dlu,p,5dlu,p,5dlu,p");
	pnl.setLayout(layout);
	 
	CellConstraints cc = new CellConstraints();	 
	
	 //add the model items  
	 JLabel model_label = new JLabel("商品款号输入:");
	 model_label.setFont(ResourceUtil.getBoldFont(20));
	 m_modelBox.setFont(ResourceUtil.getBoldFont(20));
	 m_modelBox.addItem(NO_MOLU);
	 m_modelBox.addItem(FRONT_MOLU);
	 m_modelBox.addItem(ALL_MOLU);
	 pnl.add(model_label,cc.xy(2,2));
	 pnl.add(m_modelBox,cc.xy(3,2));
	 // If the stored text matches none of the three items, setSelectedItem keeps the first added
	 // item, NO_MOLU, selected.
	 m_modelBox.setSelectedItem(getLoadingType(PRODUCT_MODEL_LOADING));
	 //add the name items 
	 JLabel label = new JLabel("商品名称输入:");
	 label.setFont(ResourceUtil.getBoldFont(20));
	 m_nameBox.setFont(ResourceUtil.getBoldFont(20));
	 
	 m_nameBox.addItem(NO_MOLU);
	 m_nameBox.addItem(FRONT_MOLU);
	 m_nameBox.addItem(ALL_MOLU);
	 pnl.add(label,cc.xy(2,4));
	 pnl.add(m_nameBox,cc.xy(3,4));
	 m_nameBox.setSelectedItem(getLoadingType(PRODUCT_NAME_LOADING));
	 //add the short name items
	 JLabel labelShort = new JLabel("拼音缩写输入:");
	 labelShort.setFont(ResourceUtil.getBoldFont(20));
	 m_shortBox.setFont(ResourceUtil.getBoldFont(20));
	 m_shortBox.addItem(NO_MOLU);
	 m_shortBox.addItem(FRONT_MOLU);
	 m_shortBox.addItem(ALL_MOLU);
	 pnl.add(labelShort,cc.xy(2,6));
	 pnl.add(m_shortBox,cc.xy(3,6));
	 m_shortBox.setSelectedItem(getLoadingType(PRODUCT_SHORTNAME_LOADING));
	 
	return pnl;
	
	}
	
	public static String getLoadingType(String product_loading_key){
		ComboxValues value = SystemSetupDialog.getComboxByName(product_loading_key);
		if ( value != null ){
			return value.getValue();
		}
		// With no stored record the default is NO_MOLU, meaning exact matching with no fuzzy
		// search.
		return NO_MOLU;
	}
}
