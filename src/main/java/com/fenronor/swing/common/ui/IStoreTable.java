/*
 * Declares the configurable table that StoreTable implements. init takes the XML layout, and the
 * list methods load and remove row objects, with special rows and group total rows kept apart from
 * data rows. Listeners for selection, editing, popup actions, function keys and layout saving are
 * registered through it.
 */
package com.fenronor.swing.common.ui;

import com.fenronor.swing.common.ui.table.IStoreTableEditListener;
import com.fenronor.swing.common.ui.table.IStoreTableSaver;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

/**
 * 按 XML 配置建立的表格：每行一个 bean，每列一个 bean 属性。
 * 列的顺序、宽度、可见性改变后通过登记的 IStoreTableSaver 保存。
 */
public interface IStoreTable {

	/**
	 * In StoreTable this replaces all configured columns and rebuilds the table's columns from the
	 * text.
	 */
	public void init(String config) throws Exception;

	public JTable getJTable();

	public void setRowClass(Class rowClass);

	/**
	 * StoreTable creates group total rows as new instances of this class, so totals appear only
	 * when it is set.
	 */
	public Class getRowClassType();

	/**
	 * StoreTable keeps only the last saver registered.
	 */
	public void registerSaver(IStoreTableSaver saver);

	public void registerPopupAction(String name, ActionListener listener);

	/**
	 * In StoreTable each call adds another listener to the JTable; earlier ones stay.
	 */
	public void setMouseListener(MouseListener listener);

	public void setKeyListener(KeyListener listener);

	public void addRowSelectionListener(IStoreTableRowSelectionListener listener);

	/**
	 * StoreTable keeps one edit listener, and a later call replaces the earlier one.
	 */
	public void setStoreTableEditListener(IStoreTableEditListener listener);

	public void addFuncKeyHitListener(IFuncKeyHitTableListner listener);

	/**
	 * 以 list 替换表格内容；refresh 为 true 时整表刷新
	 */
	public void insertList(List list, boolean refresh);

	/**
	 * 在表格末尾追加 list
	 */
	public void addList(List list, boolean refresh);

	public void insertOneRow(Object row, boolean refresh);

	public void removeByList(List list);

	public void clearTable();

	/**
	 * 数据行，不含分组行
	 */
	public List getRowList();

	/**
	 * 全部显示行，含分组行
	 */
	public List getRowListWithGroupByRow();

	public List getSelectedRowList();

	/**
	 * @param checked 为 true 且表格有勾选列时取勾选的行，否则取选中的行
	 * @param withGroupByRow 是否包含分组行
	 */
	public List getSelectedRowList(boolean checked, boolean withGroupByRow);

	public void setSelectionRow(int row);

	public void notifyAllTable();

	public void stopEditing();

	public void startEdit();

	public void enableColumnEdit(String columnName, boolean editable);

	public void changeColumnDisplayProperty(int type);

	public void setGroupByColumnName(String columnName);

	public void setSelectedGroup(List groups);

	public boolean hasSelectCol();

	public void changeCheckSelections(boolean checked);

	public String getColumNameByIndex(int column);

	public void recomputeDataRow(int row, Object userObj);

	/**
	 * StoreTable copies the row class, the current layout text, the grouping column and the data
	 * rows; special rows, listeners, popup actions and the saver are not carried over.
	 */
	public IStoreTable makeClone() throws Exception;

	public void removePopupActionByName(String name);

	public void removeOne(Object row);

	/**
	 * 特殊行 (折扣行、费用行)：显示在数据行之后，不属于 getRowList
	 */
	public void insertSpecialRow(Object row, boolean atTop, boolean refresh);

	public void removeSpecialRows();

	public boolean isSpecialRow(int row);

	public Object getSpecialRow(int row);

	/**
	 * 显示分组合计行
	 */
	public void addGroupbyRow(boolean refresh);

	public void updateGroupbyRow(boolean refresh);

	public void notifySelectedRowChanged();

	/**
	 * @return {行, 列}，没有符合条件的行时为 {-1, -1}
	 */
	public int[] locateCellByCondtion(Map condition);

	/**
	 * row and col are view indexes; StoreTable ignores values out of range.
	 */
	public void startEditAtCell(int row, int col);
}
