/*
 * Saves the table layout text it is given to the database under the configuration ID passed at
 * construction; a null ID makes saving do nothing.
 */
package com.evviza.ui;

import com.evviza.util.ResourceUtils;
import com.fenronor.swing.common.ui.table.IStoreTableSaver;

/**
 * 把表格布局存回数据库中它读出来的配置ID下.
 */
public class StoreTableSaver implements IStoreTableSaver {
	private String m_configID = null;

	public StoreTableSaver(String configID) {
		this.m_configID = configID;
	}

	public void saveConfig(String content) {
		if (m_configID != null) {
			ResourceUtils.setResourceToDBbyID(content, m_configID);
		}
	}
}
