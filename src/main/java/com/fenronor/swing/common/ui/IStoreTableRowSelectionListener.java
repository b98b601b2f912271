/*
 * Called with the table itself once a row selection change has settled.
 */
package com.fenronor.swing.common.ui;

/**
 * 表格选中行改变的监听者
 */
public interface IStoreTableRowSelectionListener {

	public void rowSelectionChanged(IStoreTable table);
}
