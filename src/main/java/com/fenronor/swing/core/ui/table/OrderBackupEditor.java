/*
 * Edits a table cell through one combo box with two fixed text choices, returned for every cell.
 * Editing selects the cell's current value, and the edited value is the combo's selection. The
 * constructor attaches the base editor's focus listener, Enter-key action and key listener to the
 * combo.
 */
package com.fenronor.swing.core.ui.table;

import com.fenronor.swing.common.ui.table.editor.AbstractTableCellEditor;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class OrderBackupEditor extends AbstractTableCellEditor {

	private static final long serialVersionUID = 1L;

	private JComboBox m_combox = new JComboBox();

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int col) {
		super.getTableCellEditorComponent(table, value, isSelected, row, col);
		// The combo is not editable, so a value that is not one of the two choices leaves the
		// previous selection in place. A null value clears the selection, so the edited value is
		// then null.
		m_combox.setSelectedItem(value);
		return m_combox;
	}

	public void grabEditFocus() {
		m_combox.grabFocus();
	}

	public Object getCellEditorValue() {
		return m_combox.getSelectedItem();
	}

	public void setControlFont(Font f) {
		if (f != null)
			m_combox.setFont(f);
	}

	public OrderBackupEditor() {
		super();
		this.m_combox.addFocusListener(createFocusListener());
		m_combox.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"transfer");
		m_combox.getActionMap().put("transfer", this.createAbstractAction());
		setBorder(this.m_combox);
		this.m_combox.addKeyListener(new AbstractTableCellEditor.EditorKeyListener(this));
		m_combox.addItem("不留");
		m_combox.addItem("保留");
	}

}
