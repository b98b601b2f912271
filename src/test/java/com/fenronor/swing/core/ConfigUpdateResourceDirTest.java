/*
 * Writes <stale/> into the ConfigStore rows of one core resource and one plugin resource. It then
 * runs each plugin's systemSetup and CoreSetup.setupSystem in the order the config update uses,
 * after loading the system groups into UserInfo. Finally it checks that both rows again hold the
 * trimmed text of their XML files.
 */
package com.fenronor.swing.core;

import com.fenronor.swing.core.datasource.TestDatabase;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ConfigStore;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.plugin.BasePluginSetup;
import com.fenronor.swing.core.plugin.IPluginSetup;
import com.fenronor.swing.core.resource.CoreSetup;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.beans.AppConfigParser;
import com.fenronor.swing.core.ui.beans.PluginBean;
import com.fenronor.swing.common.util.ResourceUtil;

/**
 * The config update's work (NorviroConfigUpdate.run after the data source choice) over the
 * resource folder the build lays out in target/resource-dir: stale ConfigStore rows of the core
 * and of a plugin get the files' text again. Runs in app/.
 */
public class ConfigUpdateResourceDirTest {

	/**
	 * Resource ID owned by the core, whose text comes from Size_Table.xml.
	 */
	private static final String CORE_ID = "SIZE_TABLE_RESOURCE_ID";
	private static final String PLUGIN_ID = "BASIC_INFO-PANEL_LIST_RESOURCE_ID";

	/**
	 * Returns the stored row for the resource ID. When there is none, it returns a new unsaved
	 * ConfigStore with only the ID set, so the stale save below creates it.
	 */
	private static ConfigStore row(IDataSourceManager manager, String id) throws Exception {
		Map param = new HashMap();
		param.put("id", id);
		List rows = manager.universalQuery("from ConfigStore c where c.resourceID= :id", param);
		if (rows == null || rows.isEmpty()) {
			ConfigStore store = new ConfigStore();
			store.setResourceID(id);
			return store;
		}
		return (ConfigStore) rows.get(0);
	}

	@Test
	public void staleRowsTakeTheFilesOfTheResourceDir() throws Exception {
		// Joins the test database before any data source manager is obtained.
		TestDatabase.join();
		// Set before any setup runs, so the setups read resource files from target/resource-dir, a
		// path relative to app/.
		System.setProperty("fenronor.resource.dir", "../target/resource-dir");
		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		List stale = new ArrayList();
		for (String id : new String[] { CORE_ID, PLUGIN_ID }) {
			ConfigStore store = row(manager, id);
			store.setConfigText("<stale/>");
			stale.add(store);
		}
		// Both stale rows are saved in one call before any setup runs.
		manager.universalSaver(stale);

		// UserInfo gets the system group list from the database before the plugin and core setups
		// run.
		UserInfo.setSystemGroupList(DBUtil.getSysteGroupFrmDB());
		List plugins = AppConfigParser.mainFrameParse(ResourceLoader.getCoreLoader()
				.getConfigResourceFrmJar("APPLCATION_CONFIG_RESOURCE_ID")).getPluginList();
		for (int i = 0; i < plugins.size(); i++) {
			// Each plugin bean from the application config gets its own setup instance, which
			// brings its resources up to date.
			PluginBean bean = (PluginBean) plugins.get(i);
			((IPluginSetup) BasePluginSetup.createPluginInstance(bean)).systemSetup(bean);
		}
		CoreSetup.setupSystem();

		// Both sides are trimmed, so leading or trailing whitespace does not affect the
		// comparison.
		assertEquals(ResourceUtil.readStream(ResourceLoader.class.getResourceAsStream(
				"/com/fenronor/swing/core/ui/productdlg/Size_Table.xml")).trim(),
				row(manager, CORE_ID).getConfigText().trim());
		assertEquals(ResourceUtil.readStream(ResourceLoader.class.getResourceAsStream(
				"/com/fenronor/swing/plugin/basic_info/resource/PanelList.xml")).trim(),
				row(manager, PLUGIN_ID).getConfigText().trim());
	}
}
