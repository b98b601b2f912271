package com.fenronor.swing.common.ui.table;

/**
 * 表格布局 (列顺序、列宽、可见性) 的保存者。表格布局改变后以 XML 文本调用 saveConfig。
 */
public interface IStoreTableSaver {

	public void saveConfig(String config);
}
