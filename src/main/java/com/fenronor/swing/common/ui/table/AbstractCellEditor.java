package com.fenronor.swing.common.ui.table;

/**
 * 单元格编辑器的基类：管理编辑监听者，停止、取消编辑时通知它们。
 */
public abstract class AbstractCellEditor extends javax.swing.AbstractCellEditor {

	private static final long serialVersionUID = 1L;
}
