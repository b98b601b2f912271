/*
 * Combo box used as a label, whose items are normally ChoiceObject entries shown through toString.
 * getChoice and getSelectedItem both return the selected item as it is.
 */
package com.fenronor.swing.common.ui.control.label;

import com.fenronor.swing.common.ui.control.IChoiceLabel;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * 可选择的标签：下拉选择元件所对应的属性 (各项为 ChoiceObject)
 */
public class ChoiceLabel implements IChoiceLabel {

	private JComboBox m_box = new JComboBox();

	/**
	 * The list must not be null; its items replace all existing ones.
	 */
	public void setLabelList(List list) {
		m_box.removeAllItems();
		for (int i = 0; i < list.size(); i++)
			m_box.addItem(list.get(i));
	}

	public Object getSelectedItem() {
		return m_box.getSelectedItem();
	}

	public Object getChoice() {
		return m_box.getSelectedItem();
	}

	/**
	 * 选中属性名为 name 的项
	 */
	public void setChoiceByName(String name) {
		// The first ChoiceObject with an equal name is selected. Other item types are skipped, and
		// with no match the selection stays.
		for (int i = 0; i < m_box.getItemCount(); i++) {
			Object item = m_box.getItemAt(i);
			if (item instanceof ChoiceObject && ((ChoiceObject) item).getName().equals(name)) {
				m_box.setSelectedIndex(i);
				return;
			}
		}
	}

	public JComponent getJComponent() {
		return m_box;
	}

	/**
	 * Does nothing, as what shows is the selected item's text; setLabelIcon below likewise does
	 * nothing.
	 */
	public void setLabelText(String text) {
	}

	public void setLabelIcon(Icon icon) {
	}

	public void setFrontColor(Color color) {
		m_box.setForeground(color);
	}

	public void setControlFont(Font font) {
		m_box.setFont(font);
	}

	public void setControlBorder(Border border) {
		m_box.setBorder(border);
	}
}
