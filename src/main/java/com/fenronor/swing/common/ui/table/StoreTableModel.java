package com.fenronor.swing.common.ui.table;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * StoreTable 的数据模型：每行一个对象，每列取对象的一个属性。
 * 有勾选列时第 0 列为勾选框。
 */
public class StoreTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * 列定义，对应配置中的一个 Column 元素
	 */
	public static class Column {
		public String name;
		public String label;
		public int width = 75;
		public boolean editable = false;
		public boolean visible = true;
		public String renderer;
		public String editor;
		/** 二维表格：按此属性的值展开为多列 */
		public String overlap;
		/** 二维表格：展开列显示的值属性 */
		public String value;
		/** 二维表格：展开列对应的键 */
		public Object key;
	}

	/**
	 * 单元格值的读写，由表格提供
	 */
	public interface ICellHandler {
		public Object getCellValue(Object row, Column column);

		public void setCellValue(Object row, Column column, Object value);

		public Class getCellClass(Column column);

		public boolean isGroupByRow(Object row);
	}

	private ICellHandler m_handler;

	private List m_rows = new ArrayList();

	private List m_columns = new ArrayList();

	private boolean m_selectCol = false;

	// by identity: rows such as new products without an ID yet throw in hashCode and equals
	private Set m_checked = Collections.newSetFromMap(new IdentityHashMap());

	public StoreTableModel(ICellHandler handler) {
		m_handler = handler;
	}

	public void setColumns(List columns, boolean selectCol) {
		m_columns = columns;
		m_selectCol = selectCol;
		fireTableStructureChanged();
	}

	public List getColumns() {
		return m_columns;
	}

	public boolean hasSelectCol() {
		return m_selectCol;
	}

	public void setRows(List rows) {
		m_rows = rows;
		Set shown = Collections.newSetFromMap(new IdentityHashMap());
		shown.addAll(rows);
		m_checked.retainAll(shown);
	}

	public List getRows() {
		return m_rows;
	}

	public Object getRow(int row) {
		return m_rows.get(row);
	}

	/**
	 * 模型列对应的列定义；勾选列返回 null
	 */
	public Column getColumn(int col) {
		if (m_selectCol) {
			if (col == 0)
				return null;
			col--;
		}
		return (Column) m_columns.get(col);
	}

	public boolean isGroupByRow(int row) {
		return m_handler.isGroupByRow(m_rows.get(row));
	}

	public boolean isChecked(Object row) {
		return m_checked.contains(row);
	}

	public void setAllChecked(boolean checked) {
		m_checked.clear();
		if (checked)
			m_checked.addAll(m_rows);
		fireTableDataChanged();
	}

	public int getRowCount() {
		return m_rows.size();
	}

	public int getColumnCount() {
		return m_columns.size() + (m_selectCol ? 1 : 0);
	}

	public String getColumnName(int col) {
		Column c = getColumn(col);
		if (c == null)
			return "";
		return (c.label == null) ? c.name : c.label;
	}

	public Class getColumnClass(int col) {
		Column c = getColumn(col);
		if (c == null)
			return Boolean.class;
		return m_handler.getCellClass(c);
	}

	public boolean isCellEditable(int row, int col) {
		Column c = getColumn(col);
		if (c == null)
			return true;
		return c.editable && !isGroupByRow(row);
	}

	public Object getValueAt(int row, int col) {
		Object r = m_rows.get(row);
		Column c = getColumn(col);
		if (c == null)
			return Boolean.valueOf(m_checked.contains(r));
		return m_handler.getCellValue(r, c);
	}

	public void setValueAt(Object value, int row, int col) {
		Object r = m_rows.get(row);
		Column c = getColumn(col);
		if (c == null) {
			if (Boolean.TRUE.equals(value))
				m_checked.add(r);
			else
				m_checked.remove(r);
		} else {
			m_handler.setCellValue(r, c, value);
		}
		fireTableRowsUpdated(row, row);
	}

	// ------------------------------------------------------------------
	// bean 属性读写
	// ------------------------------------------------------------------

	private static PropertyDescriptor findProperty(Class cls, String name) {
		try {
			PropertyDescriptor[] pds = Introspector.getBeanInfo(cls).getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				if (pds[i].getName().equals(name))
					return pds[i];
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static Object getProperty(Object bean, String name) {
		if (bean == null || name == null)
			return null;
		if (bean instanceof Map)
			return ((Map) bean).get(name);
		PropertyDescriptor pd = findProperty(bean.getClass(), name);
		if (pd == null || pd.getReadMethod() == null)
			return null;
		try {
			return pd.getReadMethod().invoke(bean, new Object[0]);
		} catch (Exception e) {
			return null;
		}
	}

	public static void setProperty(Object bean, String name, Object value) {
		if (bean == null || name == null)
			return;
		if (bean instanceof Map) {
			((Map) bean).put(name, value);
			return;
		}
		PropertyDescriptor pd = findProperty(bean.getClass(), name);
		if (pd == null || pd.getWriteMethod() == null)
			return;
		try {
			pd.getWriteMethod().invoke(bean, new Object[] { value });
		} catch (Exception e) {
			throw new RuntimeException("set " + name + " of " + bean.getClass().getName(), e);
		}
	}

	/**
	 * 属性类型，基本类型换成对应的包装类；找不到时为 Object
	 */
	public static Class getPropertyType(Class cls, String name) {
		if (cls == null || name == null)
			return Object.class;
		PropertyDescriptor pd = findProperty(cls, name);
		if (pd == null || pd.getPropertyType() == null)
			return Object.class;
		Class t = pd.getPropertyType();
		if (t == int.class) return Integer.class;
		if (t == long.class) return Long.class;
		if (t == double.class) return Double.class;
		if (t == float.class) return Float.class;
		if (t == boolean.class) return Boolean.class;
		if (t == short.class) return Short.class;
		return t;
	}

	/**
	 * 调用 bean 的无参 boolean 方法 (如 isGroupByRow)，没有该方法时为 false
	 */
	public static boolean testFlag(Object bean, String method) {
		if (bean == null)
			return false;
		try {
			Method m = bean.getClass().getMethod(method, new Class[0]);
			return Boolean.TRUE.equals(m.invoke(bean, new Object[0]));
		} catch (Exception e) {
			return false;
		}
	}
}
