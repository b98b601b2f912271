package com.fenronor.swing.receipt.comp;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell of the receipt column table in the colour MyTableModel keeps for it, so locked
 * cells show grey and editable ones white.
 */
public class TableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
				column);
		if (table.getModel() instanceof MyTableModel) {
			// View indices are converted to model indices so the colour follows the cell after the
			// table is sorted or filtered. Any other model keeps the default background.
			c.setBackground(((MyTableModel) table.getModel()).getColor(
					table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column)));
		}
		return c;
	}
}
