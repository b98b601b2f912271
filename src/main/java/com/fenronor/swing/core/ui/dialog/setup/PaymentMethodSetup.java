/*
 * Provides a settings tab for two custom payment method names, kept in a static map keyed by two
 * attribute names that every instance shares. getJPanel builds the form and fills it through
 * getSelfDefinePaymentMethods, which reads the Attribute records only while the map is empty.
 * apply rejects input unless both fields have text, then puts both values into the map and saves
 * each as an Attribute. A failed save empties the map so that the next read reloads from the
 * database.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.Attribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PaymentMethodSetup implements ISystemSetupPane {

	private static String paymentDefine1_key="self_define_paymethod1";
	private static String paymentDefine2_key="self_define_paymethod2";
	
	/**
	 * Once it holds any entry it is not reloaded, so its contents override the database until
	 * apply clears it after a failed save.
	 */
	private static Map paymentMethods = new HashMap();
	private JTextField m_define1 = new JTextField();
	private JTextField m_define2 = new JTextField();
	
	public boolean apply() {
		if ( !checkInput() ) return false;
		try {
			refreshPaymentMethods();
		} catch (RuntimeException e) {
			// Values put by refreshPaymentMethods may not have been stored, so emptying the map
			// makes the next getSelfDefinePaymentMethods call reread both attributes.
			paymentMethods.clear();
			return false;
		}
		return true;
	}
	
	public boolean cancel() {
		return true;
	}

	public JPanel getJPanel() {
		JPanel pnl = new JPanel();
		// Labels sit in column 2 and the 150dlu fields in column 4; the heading spans columns 2 to
		// 4 in row 2, and the fields use rows 3 and 4.
		FormLayout layout = new FormLayout("40dlu,p,2dlu,150dlu,2dlu,p","20dlu,p,p,p,p,p,20dlu");
		pnl.setLayout(layout);

		CellConstraints cc = new CellConstraints();	
		JLabel shell = new JLabel("请在这里定义支付方式");
		shell.setFont(ResourceUtil.getBoldFont(20));		 
		
		m_define1.setFont(ResourceUtil.getBoldFont(20));		 
		m_define2.setFont(ResourceUtil.getBoldFont(20));		 

		pnl.add(shell,cc.xyw(2,2,3));
		pnl.add(buildLabel("自定义1"),cc.xy(2,3));
		pnl.add(m_define1,cc.xy(4,3));
		pnl.add(buildLabel("自定义2"),cc.xy(2,4));
		pnl.add(m_define2,cc.xy(4,4));
		
		loadValues();
		return pnl;
	}

	public String getTabName() {
		return "支付方式自定义";
	}

	public static List getSelfDefinePaymentMethods(){
		if( paymentMethods.isEmpty() ){
			//如果HashMap为空，则从数据库加载设置值
			//最后读取支付方式时还是从HashMap中读取
			Attribute paymentDefine1 = getComboxByName( paymentDefine1_key );
			Attribute paymentDefine2 = getComboxByName( paymentDefine2_key );
			
			// If one attribute is missing only the other is put; if both are missing the map stays
			// empty and the database is queried again on every call.
			if(paymentDefine1!=null)
				paymentMethods.put(paymentDefine1_key,paymentDefine1.getAttributeValue());
			if(paymentDefine2 !=null)
				paymentMethods.put(paymentDefine2_key,paymentDefine2.getAttributeValue());
		}
		// A new list is returned, so changing it does not touch the map; entry order follows the
		// HashMap's iteration order, not the key names.
		return new ArrayList( paymentMethods.values() );
	}
	
	private void loadValues(){
		List codes = getSelfDefinePaymentMethods();
		// A non-empty list may hold only one entry if only one attribute exists in the database.
		if ( codes != null && !codes.isEmpty() ){
			m_define1.setText( codes.get(0).toString() );
			if ( codes.size() > 1 )
				m_define2.setText( codes.get(1).toString() );
		}
	}
	
	//处理界面上的支付方式信息
	private void refreshPaymentMethods(){
		String define1 = m_define1.getText();
		String define2 = m_define2.getText();
		// The cache is updated before the save; apply empties it if the database write fails.
		paymentMethods.put(paymentDefine1_key,define1);
		paymentMethods.put(paymentDefine2_key,define2);
		
		saveComboxValues(paymentDefine1_key,define1);
		saveComboxValues(paymentDefine2_key,define2);
	}

	private JLabel buildLabel(String text){
		JLabel lbl = new JLabel(text);
		lbl.setFont( ResourceUtil.getBoldFont(20) );
		return lbl; 
	}

	private static Attribute getComboxByName(String name) {
		try {
			if (name == null || name.trim().length() == 0)
				return null;

			// Matches records whose attributeName equals the key, ordered by attributeID, and
			// returns the first; a blank key or any query exception yields null.
			StringBuilder hql = new StringBuilder("from Attribute o where o.attributeName='");
			hql.append(name).append("' ORDER BY o.attributeID");
			List list = DataSourceFactory.getUserSourceManager().universalQuery(hql.toString(), null);
			if (list != null && list.size() > 0) {
				return (Attribute) list.get(0); // 支付方式自定义唯一
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private boolean checkInput(){
		//如果两种自定义方式中有一个为空，则返回false
		String str1 = m_define1.getText();
		String str2 = m_define2.getText();
		// Only exact empty strings fail; text made only of spaces passes.
		if ( str1.equals("") || str2.equals("") ) return false;
		else return true;
	}
	
	/**
	 * Updates the existing attribute or creates one; a failed save is printed and rethrown as a
	 * RuntimeException.
	 */
	private static void saveComboxValues(String name,String value) {
		// A null key or value skips the save without error, so refreshPaymentMethods continues
		// with the next key.
		if (value == null || name==null)
			return;
		Attribute comboxValues = getComboxByName(name);
		if (comboxValues != null) {
			comboxValues.setAttributeValue(value);
		} else {
			comboxValues = new Attribute();
			comboxValues.setBranchID(UnitInfoUtil.getThisUnitCode());
			comboxValues.setAttributeName(name);
			comboxValues.setAttributeValue(value);
			// New IDs join a generated unique id, the key and the value, for example
			// <id>_self_define_paymethod1_Cash.
			comboxValues.setAttributeID( OrderNumberGenerator.getUniqueID() + "_" + name + "_" + value);
		}
		try {
			DataSourceFactory.getUserSourceManager().universalSaver(comboxValues);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
}
