/*
 * Shows flat data beans as a two-dimensional grid. Each visible column with an overlap property is
 * spread into one column per key from OverlapColumnBuilder. Beans that agree on every non-numeric
 * plain column share one Row2D display row, and toDataRows flattens the groups back into beans.
 * Cells sum numeric values across a group; an expanded column counts only beans whose overlap
 * property equals its key. Writes go to the matching bean, or create one. In display mode 2, keys
 * without data get no column, so the columns are rebuilt on each refresh.
 */
package com.fenronor.swing.common.ui;

import com.fenronor.swing.common.ui.table.OverlapColumnBuilder;
import com.fenronor.swing.common.ui.table.StoreTableModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 * 二维表格：配置中带 overlap 属性的列按 OverlapColumnBuilder 的键 (如各尺码) 展开为多列，
 * 其余非数值列相同的数据行合为一个显示行，展开列显示各键所对应数据行的 value 属性。
 *
 * <pre>
 * &lt;Column name="amount" overlap="attribute2" value="amount"/&gt;
 * </pre>
 */
public class StoreTable2D extends StoreTable {

	private JScrollPane m_scrollPane = null;

	/**
	 * 一个显示行：键列相同的各数据行
	 */
	private static class Row2D {
		private List beans = new ArrayList();
	}

	public void setScrollPane(JScrollPane scroll) {
		m_scrollPane = scroll;
	}

	/**
	 * Hidden columns are dropped and plain columns pass through. Each overlap column is copied
	 * once per key, with the key's string as its label and value defaulting to the column name.
	 * With keys S, M and L, an amount column becomes three columns labelled S, M and L. A null key
	 * list adds no expanded columns.
	 */
	protected List buildModelColumns(List configColumns) {
		List keys = OverlapColumnBuilder.getRowColumnList();
		List list = new ArrayList();
		for (int i = 0; i < configColumns.size(); i++) {
			StoreTableModel.Column c = (StoreTableModel.Column) configColumns.get(i);
			if (!c.visible)
				continue;
			if (c.overlap == null) {
				list.add(c);
				continue;
			}
			for (int k = 0; keys != null && k < keys.size(); k++) {
				Object key = keys.get(k);
				// Mode 2 skips keys that no data bean holds, so the column set follows the current
				// rows.
				if (m_displayProperty == 2 && !hasData(c, key))
					continue;
				StoreTableModel.Column o = new StoreTableModel.Column();
				o.name = c.name;
				o.label = String.valueOf(key);
				o.width = c.width;
				o.editable = c.editable;
				o.renderer = c.renderer;
				o.editor = c.editor;
				o.overlap = c.overlap;
				o.value = (c.value == null) ? c.name : c.value;
				o.key = key;
				list.add(o);
			}
		}
		return list;
	}

	/**
	 * Checks for a bean with this key in its overlap property and a non-null value; an empty data
	 * list gives false.
	 */
	private boolean hasData(StoreTableModel.Column c, Object key) {
		for (int i = 0; i < m_dataRows.size(); i++) {
			Object bean = m_dataRows.get(i);
			if (key.equals(StoreTableModel.getProperty(bean, c.overlap))
					&& StoreTableModel.getProperty(bean, (c.value == null) ? c.name : c.value) != null)
				return true;
		}
		return false;
	}

	/**
	 * 2 时隐藏没有数据的展开列，0 时显示全部展开列
	 */
	public void changeColumnDisplayProperty(int type) {
		super.changeColumnDisplayProperty(type);
		rebuild();
	}

	private void rebuild() {
		// Checked exceptions from the inherited rebuild are rethrown unchecked.
		try {
			rebuildColumns();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (m_scrollPane != null)
			m_scrollPane.revalidate();
	}

	protected void refreshDisplay(boolean refresh) {
		// Only mode 2 makes columns depend on data, so only then is editing stopped and the
		// columns rebuilt before the inherited refresh.
		if (m_displayProperty == 2 && m_configColumns.size() > 0) {
			stopEditing();
			rebuild();
		}
		super.refreshDisplay(refresh);
	}

	/**
	 * 非数值的键列
	 */
	private List keyColumns() {
		// Every configured plain column whose inherited cell class is not numeric; numeric plain
		// columns are summed rather than compared.
		List list = new ArrayList();
		for (int i = 0; i < m_configColumns.size(); i++) {
			StoreTableModel.Column c = (StoreTableModel.Column) m_configColumns.get(i);
			if (c.overlap == null && !Number.class.isAssignableFrom(super.getCellClass(c)))
				list.add(c);
		}
		return list;
	}

	/**
	 * The LinkedHashMap is keyed by the List of key values, using List.equals. Two beans with
	 * values [shirt, red] therefore share one Row2D, placed where the first appeared. Group rows
	 * pass through unmerged.
	 */
	protected List toDisplayRows(List rows) {
		List keyCols = keyColumns();
		Map groups = new LinkedHashMap();
		List result = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			Object bean = rows.get(i);
			if (isGroupRow(bean)) {
				result.add(bean);
				continue;
			}
			List key = new ArrayList();
			for (int k = 0; k < keyCols.size(); k++)
				key.add(StoreTableModel.getProperty(bean, ((StoreTableModel.Column) keyCols.get(k)).name));
			Row2D row = (Row2D) groups.get(key);
			if (row == null) {
				row = new Row2D();
				groups.put(key, row);
				result.add(row);
			}
			row.beans.add(bean);
		}
		return result;
	}

	protected List toDataRows(List displayRows) {
		List list = new ArrayList();
		for (int i = 0; i < displayRows.size(); i++) {
			Object r = displayRows.get(i);
			if (r instanceof Row2D)
				list.addAll(((Row2D) r).beans);
			else
				list.add(r);
		}
		return list;
	}

	protected Object getCellValue(Object row, StoreTableModel.Column column) {
		if (!(row instanceof Row2D))
			return (column.key == null) ? super.getCellValue(row, column) : null;
		List beans = ((Row2D) row).beans;
		if (column.key == null && !Number.class.isAssignableFrom(super.getCellClass(column)))
			return super.getCellValue(beans.get(0), column);
		// 数值列：各数据行之和
		String prop = (column.key == null) ? column.name : column.value;
		// A null start leaves a cell empty when no bean supplies a number. For example, two beans
		// with key M holding 2 and 3 show 5 under column M.
		Number sum = null;
		for (int i = 0; i < beans.size(); i++) {
			Object bean = beans.get(i);
			if (column.key != null && !column.key.equals(StoreTableModel.getProperty(bean, column.overlap)))
				continue;
			Object v = StoreTableModel.getProperty(bean, prop);
			if (v instanceof Number)
				sum = add(sum, (Number) v);
		}
		return sum;
	}

	/**
	 * Integer plus Integer stays Integer, and any other mix becomes Double, so 2 + 1.5 gives 3.5.
	 */
	private static Number add(Number a, Number b) {
		if (a == null)
			return b;
		if (a instanceof Integer && b instanceof Integer)
			return new Integer(a.intValue() + b.intValue());
		return new Double(a.doubleValue() + b.doubleValue());
	}

	/**
	 * A plain column is written to every bean of the group so the merged beans stay alike. An
	 * expanded column is written only to the first bean with the matching key.
	 */
	protected void setCellValue(Object row, StoreTableModel.Column column, Object value) {
		if (!(row instanceof Row2D)) {
			if (column.key == null)
				super.setCellValue(row, column, value);
			return;
		}
		List beans = ((Row2D) row).beans;
		if (column.key == null) {
			for (int i = 0; i < beans.size(); i++)
				StoreTableModel.setProperty(beans.get(i), column.name, value);
			return;
		}
		for (int i = 0; i < beans.size(); i++) {
			Object bean = beans.get(i);
			if (column.key.equals(StoreTableModel.getProperty(bean, column.overlap))) {
				StoreTableModel.setProperty(bean, column.value, value);
				return;
			}
		}
		if (value == null || m_rowClass == null)
			return;
		// 该键还没有数据行：新建一行，键列取自同一显示行的第一个数据行
		try {
			// The new bean goes into both the group and the data rows, so the cell and later
			// regrouping both see it.
			Object bean = m_rowClass.newInstance();
			List keyCols = keyColumns();
			for (int k = 0; k < keyCols.size(); k++) {
				String name = ((StoreTableModel.Column) keyCols.get(k)).name;
				StoreTableModel.setProperty(bean, name, StoreTableModel.getProperty(beans.get(0), name));
			}
			StoreTableModel.setProperty(bean, column.overlap, column.key);
			StoreTableModel.setProperty(bean, column.value, value);
			beans.add(bean);
			m_dataRows.add(bean);
		} catch (Exception e) {
			throw new RuntimeException("new row of " + m_rowClass.getName(), e);
		}
	}

	/**
	 * Expanded columns take the type of the row class's value property, so numeric values keep
	 * numeric rendering.
	 */
	protected Class getCellClass(StoreTableModel.Column column) {
		if (column.key != null)
			return StoreTableModel.getPropertyType(m_rowClass, column.value);
		return super.getCellClass(column);
	}
}
