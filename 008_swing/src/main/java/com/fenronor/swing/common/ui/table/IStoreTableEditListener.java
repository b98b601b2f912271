package com.fenronor.swing.common.ui.table;

public interface IStoreTableEditListener {

	public void editingStarted(StoreTableEditEvent e);

	public void editingStopped(StoreTableEditEvent e);

	public void editingCanceled(StoreTableEditEvent e);
}
