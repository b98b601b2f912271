package com.fenronor.swing.common.ui.table.editor;

import com.fenronor.swing.common.ui.table.AbstractCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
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

	/**
	 * 编辑组件失去焦点 (非临时) 时结束编辑
	 */
	protected FocusListener createFocusListener() {
		return new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary())
					stopCellEditing();
			}
		};
	}

	/**
	 * 结束编辑并把焦点移回表格的下一个单元格
	 */
	protected Action createAbstractAction() {
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
				if (m_table == null)
					return;
				m_table.requestFocus();
				if (m_row >= 0 && m_col + 1 < m_table.getColumnCount())
					m_table.changeSelection(m_row, m_col + 1, false, false);
			}
		};
	}

	/**
	 * 编辑组件的边框
	 */
	protected void setBorder(JComponent comp) {
		comp.setBorder(new LineBorder(new Color(117, 152, 227)));
	}

	/**
	 * 编辑组件的键盘处理：回车结束编辑，Esc 取消编辑
	 */
	public static class EditorKeyListener extends KeyAdapter {

		private AbstractTableCellEditor m_editor;

		public EditorKeyListener(AbstractTableCellEditor editor) {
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
