package com.fenronor.swing.common.ui.table;

/**
 * 表格单元格编辑结束的监听者
 */
public interface IStoreTableEditListener {

	public void editingStopped(StoreTableEditEvent e);
}
