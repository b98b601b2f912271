/*
 * Feeds small inline XML strings to AppConfigParser and checks the beans it builds. mainFrameParse
 * turns a MainFrame document into a MainFrameBean with its title, child frame sizes and plugin
 * list. parsePanelConfig turns a PanelList document into panels, plus tool bars that are picked
 * for each panel name.
 */
package com.fenronor.swing.core.ui.beans;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class AppConfigParserTest {

	@Test
	public void mainFrameConfigGivesTitleSizesAndPlugins() throws Exception {
		String xml = "<MainFrame><FrameName>后台管理</FrameName><ChildFrameInitWidth>800</ChildFrameInitWidth>"
				+ "<ChildFrameInitHeight>600</ChildFrameInitHeight>"
				+ "<Plugin name=\"sale\" showName=\"销售业务\" class=\"a.SalePlugin\"><Visable>false</Visable></Plugin>"
				+ "</MainFrame>";
		MainFrameBean bean = AppConfigParser.mainFrameParse(xml);
		assertEquals("后台管理", bean.getFrameTitle());
		assertEquals(Integer.valueOf(800), bean.getChildFrameInitWidth());
		assertEquals(Integer.valueOf(600), bean.getChildFrameInitHeight());
		PluginBean plugin = (PluginBean) bean.getPluginList().get(0);
		assertEquals("销售业务", plugin.getShowname());
		assertEquals("a.SalePlugin", plugin.getClassname());
		assertEquals(Boolean.FALSE, plugin.getVisable());
	}

	@Test
	public void panelGetsNamedToolBarsAndUnnamedOnesUnlessBlacklisted() throws Exception {
		// A ToolBar without a name attribute goes to every panel except those in its blackList,
		// while a named one goes only to the comma-separated panels it lists.
		String xml = "<PanelList><Panel name=\"retail\" showName=\"零售\"><Visable>true</Visable></Panel>"
				+ "<ToolBar blackList=\"库存报表\"><actionButton name=\"save\"/></ToolBar>"
				+ "<ToolBar name=\"零售,批发\"><actionButton name=\"print\"/></ToolBar>"
				+ "</PanelList>";
		PanelListBean bean = AppConfigParser.parsePanelConfig(xml);
		assertEquals(Boolean.TRUE, ((PanelBean) bean.getPanelList().get(0)).getVisible());
		// 零售 gets both bars: the unnamed one, because 零售 is not on its blacklist, and the named
		// one, because it lists 零售.
		assertEquals(2, bean.getToolBarBeanList("零售").size());
		List bars = bean.getToolBarBeanList("库存报表");
		// 库存报表 is blacklisted by the unnamed bar and not listed by the named one, so it gets no
		// tool bar.
		assertEquals(0, bars.size());
		// 盘点 is not declared as a panel, yet it still gets the unnamed bar, so the lookup goes by
		// name and not by the declared panels.
		assertEquals(1, bean.getToolBarBeanList("盘点").size());
	}
}
