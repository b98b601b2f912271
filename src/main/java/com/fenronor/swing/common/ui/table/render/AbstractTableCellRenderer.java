/*
 * Base renderer for StoreTable cells. Subclasses use it to colour their components by selection
 * and focus, to bold the font on group rows, to find the column they render, and to fill Excel
 * cells with a cell's export text.
 */
package com.fenronor.swing.common.ui.table.render;

import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.table.StoreTableModel;

import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * StoreTable 单元格渲染器的基类：选中行配色、分组行粗体、导出 Excel 时的单元格填写。
 */
public abstract class AbstractTableCellRenderer implements TableCellRenderer {

	/**
	 * Set through setStoreTable. While it is null, adjustFont returns the plain font and
	 * getOwnColumn cannot be used.
	 */
	private StoreTable m_storeTable = null;

	private Font m_font = null;

	public void setStoreTable(StoreTable table) {
		m_storeTable = table;
	}

	public StoreTable getStoreTable() {
		return m_storeTable;
	}

	public void setControlFont(Font f) {
		m_font = f;
	}

	/**
	 * 按选中、焦点状态给各显示组件配色
	 */
	protected void setCellCompColor(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int col, List comps) {
		for (int i = 0; i < comps.size(); i++) {
			Component c = (Component) comps.get(i);
			if (isSelected) {
				c.setBackground(table.getSelectionBackground());
				c.setForeground(table.getSelectionForeground());
			} else {
				c.setBackground(table.getBackground());
				c.setForeground(table.getForeground());
			}
			// Focused cells get the look and feel's focus border; all others get a one-pixel empty
			// border.
			if (c instanceof JComponent) {
				((JComponent) c).setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder")
						: new EmptyBorder(1, 1, 1, 1));
			}
		}
	}

	/**
	 * 第 row 行的字体：分组行用粗体
	 */
	protected Font adjustFont(int row) {
		// Falls back to the look and feel's Table.font when setControlFont was never called.
		Font f = m_font;
		if (f == null)
			f = UIManager.getFont("Table.font");
		if (m_storeTable != null && f != null) {
			StoreTableModel model = (StoreTableModel) m_storeTable.getJTable().getModel();
			// The range check keeps out rows the model does not have, such as -1.
			if (row >= 0 && row < model.getRowCount() && model.isGroupByRow(row))
				return f.deriveFont(Font.BOLD);
		}
		return f;
	}

	/**
	 * The index of the column whose renderer this is (the table gives each column its own), or
	 * lastColumn when none is.
	 */
	protected int getOwnColumn(int lastColumn) {
		// Renderers are matched by identity, and the loop returns the first match, so a renderer
		// shared by several columns reports the lowest of their indexes.
		TableColumnModel columns = getStoreTable().getJTable().getColumnModel();
		for (int i = 0; i < columns.getColumnCount(); i++) {
			if (columns.getColumn(i).getCellRenderer() == this) {
				return i;
			}
		}
		return lastColumn;
	}

	/**
	 * 单元格的显示文本 (导出时用)
	 */
	public String convert2String(Object value, int row) {
		return (value == null) ? "" : value.toString();
	}

	/**
	 * 把单元格值写入 Excel 单元格
	 */
	public void populateHSSFCell(HSSFWorkbook book, HSSFCell cell, Object value) {
		// Every value is written as a string cell. Row -1 is passed because no table row is known
		// here.
		cell.setCellType(HSSFCell.CELL_TYPE_STRING);
		cell.setCellValue(convert2String(value, -1));
	}
}
