package com.fenronor.swing.common.ui.table.editor;

import com.fenronor.swing.common.ui.table.AbstractCellEditor;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * StoreTable 单元格编辑器的基类：开始编辑后让编辑组件取得焦点。
 */
public abstract class AbstractTableCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	protected JTable m_table = null;

	protected int m_row = -1;

	protected int m_col = -1;

	/**
	 * 子类调用：记下所编辑的单元格，并在编辑组件显示后调用 grabEditFocus
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
		m_table = table;
		m_row = row;
		m_col = col;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				grabEditFocus();
			}
		});
		return null;
	}

	/**
	 * 让编辑组件取得焦点
	 */
	public abstract void grabEditFocus();

	public abstract void setControlFont(Font f);

	/**
	 * 编辑组件的键盘处理：回车结束编辑，Esc 取消编辑
	 */
	public static class T1K extends KeyAdapter {

		private AbstractTableCellEditor m_editor;

		public T1K(AbstractTableCellEditor editor) {
			m_editor = editor;
		}

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
				m_editor.stopCellEditing();
			else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				m_editor.cancelCellEditing();
		}
	}
}
