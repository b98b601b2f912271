/*
 * Edits a table cell with a combo box of two fixed text choices in the resource font, and returns
 * the selection as a string.
 */
package com.fenronor.swing.core.ui.table;

import com.fenronor.swing.common.ui.table.editor.AbstractTableCellEditor;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Two-choice editor; it preselects the current cell value when editing starts.
 */
public class UnitTypeChangeEditor extends AbstractTableCellEditor {

	private static final long serialVersionUID = 1L;

	private JComboBox m_box;

	public UnitTypeChangeEditor() {
		super();
		String[] strs = { "分店", "加盟" };
		m_box = new JComboBox(strs);
		m_box.setFont(ResourceUtil.getFont());
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int col) {
		super.getTableCellEditorComponent(table, value, isSelected, row, col);
		// A null value leaves the previous selection. Other values are matched by their string
		// form, and text that is not one of the choices also leaves it unchanged.
		if (value != null)
			m_box.setSelectedItem(value.toString());
		return m_box;
	}

	public void grabEditFocus() {
	}

	public Object getCellEditorValue() {
		// The combo starts with its first choice selected and is never given null, so a selection
		// is always present here.
		return m_box.getSelectedItem().toString();
	}

	public void setControlFont(Font f) {
		if (f != null)
			m_box.setFont(f);
	}

}
