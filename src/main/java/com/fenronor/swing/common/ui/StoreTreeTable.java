package com.fenronor.swing.common.ui;

/**
 * 树形表格：与 StoreTable 共用所属主窗口等设定。
 */
public class StoreTreeTable extends StoreTable {
}
