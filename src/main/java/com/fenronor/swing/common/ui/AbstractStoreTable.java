/*
 * Keeps two settings in static fields shared by every table: an owner frame, and whether users may
 * change and save the column layout. The layout flag defaults to true, and StoreTable.saveConfig
 * checks it.
 */
package com.fenronor.swing.common.ui;

import java.awt.Frame;

/**
 * 表格的公共设置：所属主窗口、当前用户是否有权修改表格布局。
 */
public abstract class AbstractStoreTable implements IStoreTable {

	private static Frame m_ownerFrame = null;

	private static boolean m_rightChangeTableConfig = true;

	public static void setOwnerFrame(Frame frame) {
		m_ownerFrame = frame;
	}

	/**
	 * 是否允许用户修改并保存表格布局
	 */
	public static void enableRightChangeTableConfig(boolean enabled) {
		m_rightChangeTableConfig = enabled;
	}

	public static boolean isRightChangeTableConfig() {
		return m_rightChangeTableConfig;
	}
}
