package com.fenronor.swing.plugin.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.plugin.AbstractPlugin;
import com.fenronor.swing.core.plugin.IPlugin;
import com.fenronor.swing.core.plugin.PluginPanelInfo;
import com.fenronor.swing.core.resource.AbstractResourceLoader;
import com.fenronor.swing.core.ui.beans.PluginBean;
import com.fenronor.swing.plugin.stock.resource.PluginResourceLoader;

import java.util.List;

import org.junit.Test;

/**
 * The main frame creates the plugin its MainFrame.xml names; the plugin lists the panels of its own
 * panel list that the user's group may browse (the administrators' group of the database made by
 * db/setup.sh). Runs in the program working folder (app/).
 */
public class StockPluginTest {

	@Test
	public void listsThePanelsOfItsPanelList() throws Exception {
		TestDatabase.logIn();
		// the panel list from the jar, not from the database
		AbstractResourceLoader.setInTest();
		// Set before the plugin lists its panels, because the list is filtered by this group's
		// browse rights.
		UserInfo.setCurrentGroupName("系统管理员组");
		PluginBean bean = new PluginBean();
		bean.setName("stock");
		bean.setShowname("库存管理");
		bean.setClassname(StockPlugin.class.getName());
		bean.setPluginResourceLoader(PluginResourceLoader.class.getName());
		// Created from the bean's class name, as the main frame does. init runs as a separate
		// step.
		IPlugin plugin = (IPlugin) AbstractPlugin.createPluginInstance(bean);
		plugin.init(bean);

		List list = plugin.getPluginPanelInfoList();
		// The administrators' group sees exactly these two panels, in this order.
		assertEquals(2, list.size());
		assertEquals("库存变动", ((PluginPanelInfo) list.get(0)).getPanelShowName());
		assertEquals("盘点单录入", ((PluginPanelInfo) list.get(1)).getPanelShowName());
		// the transfer panels stand in this package but belong to the 调拨管理 plugin
		assertNull(plugin.getPanelByName("门店调出"));
	}
}
