package com.fenronor.swing.plugin.stock;

import com.fenronor.swing.core.plugin.AbstractPlugin;
import com.fenronor.swing.core.plugin.IPluginResourceLoader;

/**
 * 库存管理插件: its panel list is read from the database, else from the file that its resource
 * loader maps PANEL_LIST_RESOURCE_ID to.
 */
public class StockPlugin extends AbstractPlugin {
	private static final String PANEL_LIST_RESOURCE_ID = "STOCK-PANEL_LIST_RESOURCE_ID";

	protected String getPluginOwnConfig() throws Exception {
		IPluginResourceLoader loader = getResourceLoader();
		String config = loader.getConfigResourceFrmDB(PANEL_LIST_RESOURCE_ID);
		// The database copy wins. The resource file is read only when the database gives null, and
		// null from both is returned as is.
		if (config == null) {
			config = loader.getConfigResourceFrmJar(PANEL_LIST_RESOURCE_ID);
		}
		return config;
	}
}
