package com.fenronor.swing.plugin.accounting;

import com.fenronor.swing.core.plugin.AbstractPlugin;
import com.fenronor.swing.core.plugin.IPluginResourceLoader;

/**
 * 财务管理插件: its panel list is read from the database, else from the file that its resource
 * loader maps PANEL_LIST_RESOURCE_ID to.
 */
public class AccountingPlugin extends AbstractPlugin {
	private static final String PANEL_LIST_RESOURCE_ID = "ACCOUNTING-PANEL_LIST_RESOURCE_ID";

	/**
	 * A non-null database entry wins even if it is empty; only null falls back to the jar file.
	 */
	protected String getPluginOwnConfig() throws Exception {
		IPluginResourceLoader loader = getResourceLoader();
		String config = loader.getConfigResourceFrmDB(PANEL_LIST_RESOURCE_ID);
		if (config == null) {
			config = loader.getConfigResourceFrmJar(PANEL_LIST_RESOURCE_ID);
		}
		return config;
	}
}
