package com.fenronor.swing.plugin.stock;

import com.fenronor.swing.core.plugin.AbstractPlugin;
import com.fenronor.swing.core.plugin.IPluginResourceLoader;

/**
 * 调拨管理插件: its panels stand in the stock package and use its resource loader; its panel list
 * is read from the database, else from the file that loader maps PANEL_LIST_RESOURCE_ID to.
 */
public class TransferPlugin extends AbstractPlugin {
	/**
	 * This id differs from the stock plugin's, so both plugins can read separate panel lists
	 * through the same kind of loader.
	 */
	private static final String PANEL_LIST_RESOURCE_ID = "STOCK-TRANSFER_PANEL_LIST_RESOURCE_ID";

	protected String getPluginOwnConfig() throws Exception {
		IPluginResourceLoader loader = getResourceLoader();
		String config = loader.getConfigResourceFrmDB(PANEL_LIST_RESOURCE_ID);
		// Falls back to the resource file only when the database gives null.
		if (config == null) {
			config = loader.getConfigResourceFrmJar(PANEL_LIST_RESOURCE_ID);
		}
		return config;
	}
}
