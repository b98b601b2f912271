/*
 * Lets the user rename four product attribute slots and mark each one as multi-select. Each slot
 * is stored as an Attribute row whose name is a fixed key and whose value is "label;true" or
 * "label;false". getJPanel builds the form and then replaces its default labels and check states
 * with the stored values through setValues. apply writes them back through saveValues, which
 * updates or creates the row in saveComboxValues. Both paths find a row by name with
 * getComboxByName. The static registerMappingValues reads the same rows without building a panel
 * and passes each label and flag to GlobalMapping.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.datasource.reuse.GlobalMapping;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SelfDefineSetup implements ISystemSetupPane
{
	/**
	 * Attribute names the four slots are stored under. register rebuilds the same names by putting
	 * "self_define_" in front of "attribute3" and so on, so the two lists must stay in step.
	 */
	private static String selfDefine1_key = "self_define_attribute3";
	private static String selfDefine2_key = "self_define_attribute4";
	private static String selfDefine3_key = "self_define_attribute5";
	private static String selfDefine4_key = "self_define_attribute7";
	/**
	 * Default texts shown when a slot has no stored Attribute. setValues replaces them after the
	 * panel is built.
	 */
	private JTextField m_field1 = new JTextField("季节");
	private JCheckBox m_check1 = new JCheckBox("多选字段");
	private JTextField m_field2 = new JTextField("品牌");
	private JCheckBox m_check2 = new JCheckBox("多选字段");
	private JTextField m_field3 = new JTextField("面料");
	private JCheckBox m_check3 = new JCheckBox("多选字段");
	private JTextField m_field4 = new JTextField("属性7");
	private JCheckBox m_check4 = new JCheckBox("多选字段");

	public SelfDefineSetup()
	{
		super();
	}
	public String getTabName()
	{
		return "商品属性自定义";
	}
	/**
	 * Saves all four slots and always reports success. A slot whose field is blank after trimming
	 * is skipped, so its stored row keeps its old value.
	 */
	public boolean apply()
	{
		saveValues(m_field1, m_check1, selfDefine1_key);
		saveValues(m_field2, m_check2, selfDefine2_key);
		saveValues(m_field3, m_check3, selfDefine3_key);
		saveValues(m_field4, m_check4, selfDefine4_key);
		return true;
	}
	/**
	 * Fills one row of the form from its stored Attribute. With no stored row, the defaults set in
	 * getJPanel stay. The check box is selected only when the part after ';' reads as true, so a
	 * stored "Brand;false" gives the label "Brand" and an unchecked box.
	 */
	private void setValues(JTextField field, JCheckBox multiSelectBox, String key)
	{
		Attribute attribute = getComboxByName(key);
		if (attribute != null)
		{
			String value = attribute.getAttributeValue();
			String name = parseValue(value, true);
			field.setText(name);
			Boolean multiSelect = new Boolean(parseValue(value, false));
			multiSelectBox.setSelected(multiSelect.booleanValue());
		}
	}
	/**
	 * Splits at the first ';'. With isFirst it returns the part before the ';', otherwise the part
	 * after it. For "Fabric;true" these are "Fabric" and "true".
	 */
	private static String parseValue(String key, boolean isFirst)
	{
		int index = key.indexOf(';');
		if (isFirst)
		{
			return key.substring(0, index);
		}
		else
		{
			return key.substring(index + 1);
		}
	}
	/**
	 * Encodes one row as the trimmed label, then ';', then the check state. For example, "  Season
	 * " with the box checked becomes "Season;true".
	 */
	private void saveValues(JTextField field, JCheckBox multiSelectBox, String key)
	{
		String name = field.getText();
		if (name == null)
		{
			name = "";
		}
		else
		{
			name = name.trim();
		}
		if (name.length() > 0)
		{
			if (multiSelectBox.isSelected())
			{
				name += ";true";
			}
			else
			{
				name += ";false";
			}
			saveComboxValues(key, name);
		}
	}

	public boolean cancel()
	{
		return true;
	}

	/**
	 * Builds a form with six columns and seven rows: a title across columns 2 to 4, then one row
	 * per slot holding a label, a field and a check box. Slots 1 to 3 start checked and slot 4
	 * starts unchecked. These defaults only matter when no row is stored.
	 */
	public JPanel getJPanel()
	{
		JPanel mainPanel = new JPanel();
		FormLayout layout = new FormLayout(
			"40dlu,p,2dlu,150dlu,2dlu,p",
			"20dlu,p,p,p,p,p,20dlu");
		mainPanel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		
		JLabel firstLine = new JLabel("请在这里自定义商品属性");
		firstLine.setFont(ResourceUtil.getBoldFont(20));
		m_field1.setFont(ResourceUtil.getBoldFont(20));
		m_field2.setFont(ResourceUtil.getBoldFont(20));
		m_field3.setFont(ResourceUtil.getBoldFont(20));
		m_field4.setFont(ResourceUtil.getBoldFont(20));
		m_check1.setFont(ResourceUtil.getBoldFont(20));
		m_check2.setFont(ResourceUtil.getBoldFont(20));
		m_check3.setFont(ResourceUtil.getBoldFont(20));
		m_check4.setFont(ResourceUtil.getBoldFont(20));
		
		mainPanel.add(firstLine, cc.xyw(2, 2, 3));
		
		mainPanel.add(buildLabel("自定义1"), cc.xy(2, 3));
		mainPanel.add(m_field1, cc.xy(4, 3));
		mainPanel.add(m_check1, cc.xy(6, 3));
		m_check1.setOpaque(false);
		m_check1.setSelected(true);
		
		mainPanel.add(buildLabel("自定义2"), cc.xy(2, 4));
		mainPanel.add(m_field2, cc.xy(4, 4));
		mainPanel.add(m_check2, cc.xy(6, 4));
		m_check2.setOpaque(false);
		m_check2.setSelected(true);
		
		mainPanel.add(buildLabel("自定义3"), cc.xy(2, 5));
		mainPanel.add(m_field3, cc.xy(4, 5));
		mainPanel.add(m_check3, cc.xy(6, 5));
		m_check3.setOpaque(false);
		m_check3.setSelected(true);
		
		mainPanel.add(buildLabel("自定义4"), cc.xy(2, 6));
		mainPanel.add(m_field4, cc.xy(4, 6));
		mainPanel.add(m_check4, cc.xy(6, 6));
		m_check4.setOpaque(false);
		m_check4.setSelected(false);
		
		// Stored values are loaded last so that they override the default selections set above.
		setValues(m_field1, m_check1, selfDefine1_key);
		setValues(m_field2, m_check2, selfDefine2_key);
		setValues(m_field3, m_check3, selfDefine3_key);
		setValues(m_field4, m_check4, selfDefine4_key);
		
		return mainPanel;
	}
	private JLabel buildLabel(String lb)
	{
		JLabel label = new JLabel(lb);
		label.setFont(ResourceUtil.getBoldFont(20));
		return label;
	}
	/**
	 * Publishes the four stored labels and multi-select flags to GlobalMapping without building
	 * the panel. A slot with no row or a blank value is not registered.
	 */
	public static void registerMappingValues()
	{
		register("attribute3");
		register("attribute4");
		register("attribute5");
		register("attribute7");
	}
	private static void register(String key)
	{
		key = "self_define_" + key;
		Attribute attribute = getComboxByName(key);
		if (attribute != null)
		{
			String value = attribute.getAttributeValue();
			if (value != null && value.trim().length() > 0)
			{
				Boolean flag = new Boolean(parseValue(value.trim(), false));
				// The mapping key drops the prefix again, so "self_define_attribute4" is
				// registered as "attribute4".
				GlobalMapping.register(key.substring("self_define_".length()), parseValue(value.trim(), true), flag);
			}
		}
	}
	/**
	 *@param name
	 *@return the combox value
	 */
	private static Attribute getComboxByName(String name)
	{
		// Returns null when the name is null or blank, when no row matches, or when the query
		// throws. If several rows share the name, the first in attributeID order is returned.
		try
		{
			if (name == null || name.trim().length() == 0)
			{
				return null;
			}
			String query = "from Attribute o where o.attributeName='" + name + "' ORDER BY o.attributeID";
			IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
			List values = manager.universalQuery(query, null);
			if (values != null && values.size() > 0)
			{
				return ((Attribute) values.get(0));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	/**
	 *@param name
	 *@param values 保存值
	 */
	private static void saveComboxValues(String name, String values)
	{
		// Updates the row found by name, or otherwise creates a new one tagged with this unit's
		// code. A save error is printed and dropped, so apply still reports success.
		if (values == null || name == null)
		{
			return;
		}
		// 查看此值是否存在，如果已经存在则更新
		Attribute att = getComboxByName(name);
		if (att != null)
		{
			att.setAttributeValue(values);
		}
		else
		{
			att = new Attribute();
			att.setBranchID(UnitInfoUtil.getThisUnitCode());
			att.setAttributeName(name);
			att.setAttributeValue(values);
			// The new ID joins a generated unique ID, the name and the value, separated by '_'.
			att.setAttributeID(OrderNumberGenerator.getUniqueID() + "_" + name + "_" + values);
		}
		try
		{
			IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
			manager.universalSaver(att);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
