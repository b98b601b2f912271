/*
 * Base for plugins built from a PluginBean: a static factory creates the plugin by class name, and
 * init copies the name, tip, icons and an optional resource loader from the bean, then parses the
 * subclass's own panel config. Panels the current user may browse that also name a class are
 * recorded by show name, and the visible ones are also put in the info list. getPanelByName then
 * builds each panel by reflection on first request and caches it, so init must run before any
 * panel lookup.
 */
package com.fenronor.swing.core.plugin;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.ui.beans.AppConfigParser;
import com.fenronor.swing.core.ui.beans.PanelBean;
import com.fenronor.swing.core.ui.beans.PanelListBean;
import com.fenronor.swing.core.ui.beans.PluginBean;
import com.fenronor.swing.core.util.UserRightConfigFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public abstract class AbstractPlugin implements IPlugin {
	private String pluginName = null;
	private String pluginShowName = null;
	private String className = null;
	private Icon pluginIcon = null;
	private Icon pluginToolBarIcon = null;
	private IPluginResourceLoader resourceLoader = null;
	private String textTip = null;
	/**
	 * Default main panel, replaced in init only when the panel config names a class that can be
	 * instantiated.
	 */
	private IPluginMainPanel pluginMainPanel = new BasePluginMainPanel();
	/**
	 * Panels already built, keyed by trimmed show name and filled only by getPanelByName.
	 */
	private Map panelCache = new HashMap();
	/**
	 * PanelBeans the user may browse, keyed by show name, including invisible ones.
	 */
	private Map panelBeans = new HashMap();
	/**
	 * PluginPanelInfo entries for visible, browsable panels in config order.
	 */
	private List panelInfoList = new ArrayList();
	private PanelListBean panelListBean = null;

	/*
	 * 创建一个插件实例，bean 是插件的配置对象
	 */
	public static Object createPluginInstance(PluginBean bean) throws Exception {
		// Needs a public no-argument constructor on the named class; the result is returned
		// uncast.
		String classname = bean.getClassname();
		Class cl = Class.forName(classname);
		Object plugin = cl.newInstance();
		return plugin;
	}

	public void init(Object obj) throws Exception {
		PluginBean pluginBean = (PluginBean) obj;
		String prlClassName = pluginBean.getPluginResourceLoader();
		if (null != prlClassName) {
			Class cl1 = Class.forName(prlClassName);
			resourceLoader = (IPluginResourceLoader) cl1.newInstance();
			resourceLoader.setPluginName(pluginBean.getName());
		}
		pluginName = pluginBean.getName();
		textTip = pluginBean.getTextTip();
		className = pluginBean.getClassname();
		// set showname
		pluginShowName = ResourceUtil.convertString(pluginBean.getShowname());
		pluginIcon = ResourceUtil.getIcon(pluginBean.getIconpath());
		pluginToolBarIcon = ResourceUtil.getIcon(pluginBean.getBarIconpath());
		// With no own config the plugin keeps the default main panel and both panel collections
		// stay empty.
		String panelString = getPluginOwnConfig();// get the own config file of
		// the plugin
		if (panelString == null) {
			return;
		}

		panelListBean = AppConfigParser.parsePanelConfig(panelString);
		String mainPanelClassName = panelListBean.getMainPanelClassName();
		if (null != mainPanelClassName) {
			// Any failure to load or cast the named class leaves the default main panel in place.
			try {
				pluginMainPanel = (IPluginMainPanel) Class.forName(mainPanelClassName).newInstance();
			} catch (Exception e) {
			}
		}

		List panelBeanList = panelListBean.getPanelList();
		for (int i = 0; i < panelBeanList.size(); i++) {
			PanelBean panelBean = (PanelBean) panelBeanList.get(i);// one
			// panelBean
			// object
			// for
			// one
			// panel
			boolean haveRight = UserRightConfigFactory.getUserRightConfig().isPanelBrowsable(this.pluginShowName,
					panelBean.getShowName());
			// Panels the rights config denies go into neither collection, so getPanelByName cannot
			// return them.
			if (!haveRight) {
				continue;
			}
			String pc = panelBean.getPanelClass();
			if (null == pc) {
				continue;
			}

			PluginPanelInfo info = new PluginPanelInfo();
			info.setPanelName(panelBean.getName());
			info.setPanelShowName(panelBean.getShowName());
			info.setIconPath(panelBean.getIconPath());
			info.setTextTip(panelBean.getTextTip());
			// Invisible panels are not listed but can still be loaded by show name.
			if (panelBean.getVisible()) {
				panelInfoList.add(info);// add one to panelInfoList

			}

			// A later panel with the same show name replaces the earlier bean.
			panelBeans.put(panelBean.getShowName(), panelBean);// keyed by show name
		}
	}

	public IPluginPanel getPanelByName(String panelName) {
		if (null == panelName) {
			return null;
		}

		// Both the cache and panelBeans are looked up by the trimmed show name, not the internal
		// panel name.
		String keyName = panelName.trim();
		AbstractPluginPanel panel = (AbstractPluginPanel) panelCache.get(keyName);
		if (null == panel) {
			PanelBean panelBean = (PanelBean) panelBeans.get(keyName);
			if (null == panelBean) {
				return null;
			}
			String className = null;
			try {
				className = panelBean.getPanelClass();
				Class cl = Class.forName(className);
				panel = (AbstractPluginPanel) cl.newInstance();

				panel.setIPlugin(this);
				// The toolbar beans are looked up by the panel's internal name, not its show name.
				panel.init(panelBean, panelListBean.getToolBarBeanList(panelBean.getName()));
				panelCache.put(keyName, panel);// cache it
			} catch (Exception e) {
				e.printStackTrace();
				panel = null;// make it null
			}
		}
		return panel;
	}

	public IPluginMainPanel getPluginMainPanel() {
		return pluginMainPanel;
	}

	public String getTextTip() {
		return this.textTip;
	}

	public String getPluginName() {
		return this.pluginName;
	}

	public String getClassName() {
		return this.className;
	}

	public String getPluginShowName() {
		return this.pluginShowName;
	}

	public Icon getPluginIcon() {
		return pluginIcon;
	}

	public Icon getPluginToolBarIcon() {
		return pluginToolBarIcon;
	}

	public List getPluginPanelInfoList() {
		return panelInfoList;
	}

	public IPluginResourceLoader getResourceLoader() {
		return resourceLoader;
	}

	/*
	 * For different plugin's own config file
	 */
	protected abstract String getPluginOwnConfig() throws Exception;
}
