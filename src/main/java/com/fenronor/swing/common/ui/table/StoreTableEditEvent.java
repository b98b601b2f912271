package com.fenronor.swing.common.ui.table;

/**
 * 表格单元格编辑事件：被编辑的行、列 (视图序号)。
 */
public class StoreTableEditEvent {

	private int m_row;

	private int m_col;

	public StoreTableEditEvent(int row, int col) {
		m_row = row;
		m_col = col;
	}

	public int getRowNumber() {
		return m_row;
	}

	public int getColNumber() {
		return m_col;
	}
}
