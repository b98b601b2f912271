/*
 * Shows a read-only, two-column Swing table of the keys and values from a properties file picked
 * by name. A static mapping, loaded once when the class loads, turns each table name into a
 * resource path. setTableName loads the mapped file, sorts its keys and fills the model.
 * getCurrentProperties loads the file for whichever name the main frame currently reports. Load
 * failures are printed and do not reach callers.
 */
package com.fenronor.swing.printdesign.control;

import com.fenronor.swing.printdesign.PrintDesigner;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class PropertyTable extends JTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the displayed rows; rows change only through setTableName and appendRow.
	 */
	private PropertyTableModel ptm = new PropertyTableModel();

	private static Properties m_property;

	/**
	 * Keys are table names and values are resource paths relative to this class's package; the
	 * paths are trimmed before loading.
	 */
	private static Properties m_tableMapping = new Properties();

	static {
		try {
			// If the manifest cannot be loaded, the exception is printed and the mapping stays
			// empty, so getTableNameList returns an empty list.
			m_tableMapping.load(PropertyTable.class
					.getResourceAsStream("manifest.properties"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PropertyTable() {
		setModel(ptm);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setFont(new Font("Dialog", Font.PLAIN, 12));
		setFont(new Font("Dialog", Font.PLAIN, 12));
		setPreferredScrollableViewportSize(new Dimension(360, 400));
		setRowHeight(20);
		setRowMargin(1);
		setRowSelectionAllowed(true);
		getTableHeader().setReorderingAllowed(false);
		doLayout();
	}

	/**
	 * 获得所有可用的参数表名
	 */
	public static List getTableNameList() {
		// Returns a new list each call, in the key set's own order, which is not sorted.
		return new ArrayList(m_tableMapping.keySet());
	}

	/**
	 * 返回当前表所对应的参数列表
	 */
	public static Properties getCurrentProperties() {
		String name = PrintDesigner.getMainFrame().getParamTableName();
		Properties prop = null;
		// An unmapped name leaves prop null, so callers get null rather than an empty Properties.
		String file = (String) m_tableMapping.get(name);
		if (file != null) {
			try {
				prop = new Properties();
				// Should loading fail after prop is created, the caller receives that empty
				// Properties instead of null.
				prop.load(PropertyTable.class.getResourceAsStream(file.trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return prop;
	}

	/**
	 * 根据参数名装载相应属性文件
	 * 
	 * @param name
	 *            参数表名
	 */
	public void setTableName(String name) {
		// Rows of the earlier table are cleared once the new file has loaded, then the new keys
		// are appended.
		String file = (String) m_tableMapping.get(name);
		if (file != null) {
			try {
				m_property = new Properties();
				m_property.load(PropertyTable.class.getResourceAsStream(file
						.trim()));
				ptm.setRowCount(0);
				List keyList = new ArrayList(m_property.keySet());
				// Natural ordering of the keys, so a file with keys b, a, c is listed a, b, c.
				Collections.sort(keyList);
				for (int i = 0; i < keyList.size(); i++) {
					Object[] obj = new Object[2];
					obj[0] = keyList.get(i);
					obj[1] = m_property.get(obj[0]);
					appendRow(obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the first column unique by removing an existing row with an equal key and then adding
	 * the new row at the end. For example, rows [a, b] followed by appending a gives [b, a].
	 */
	private void appendRow(Object[] row) {
		for (int i = 0; i < ptm.getRowCount(); i++) {
			if (ptm.getValueAt(i, 0).equals(row[0])) {
				ptm.removeRow(i);
				break;
			}
		}
		ptm.addRow(row);
	}

	public Object getSelectedRowPropertyName() {
		// Expects a selected row; with none, getSelectedRow gives -1.
		int i = getSelectedRow();
		return getValueAt(i, 0);
	}

	/**
	 * Supplies two fixed column headers and refuses every cell edit, so rows change only through
	 * addRow and removeRow.
	 */
	protected class PropertyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		private final String[] col_name = { "对应字段", "参数变量" };

		@Override
		public int getColumnCount() {
			return col_name.length;
		}

		@Override
		public String getColumnName(int col) {
			return col_name[col];
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}
}
