/*
 * Base plugin that init() configures from a PluginBean: an optional resource loader, names and
 * icons, then the panel configuration supplied by the subclass. That configuration may replace the
 * default main panel and registers the panels the current user rights allow. Panels are created
 * lazily by getPanelByName and cached by show name, so init must run before any panel lookup.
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

abstract public class AbstractPlugin implements IPlugin {
	private String m_name = null;
	private String m_showName = null;
	private String m_className = null;
	private Icon m_icon = null;
	private Icon m_toolIcon = null;
	private IPluginResourceLoader m_loader = null;
	private String m_textTip = null;
	private IPluginMainPanel m_mainPanel = new BasePluginMainPanel();
	/**
	 * Keyed by the trimmed show name, and holds only panels that were created and initialised
	 * successfully.
	 */
	private Map m_panelMap = new HashMap();// panel cache
	/**
	 * Filled by init with the PanelBean of every permitted panel, keyed by show name.
	 */
	private Map m_panelConfigMap = new HashMap();// save the panel Config info
	/**
	 * Holds info only for permitted panels marked visible.
	 */
	private List m_infoList = new ArrayList();
	private PanelListBean m_panelListbean = null;

	/**
	 * Creates the instance through the no-argument constructor of the bean's class name; init is
	 * not called here.
	 */
	public static Object createPluginInstance(PluginBean bean) throws Exception {
		String className = bean.getClassname();
		Class cl = Class.forName(className);
		return cl.newInstance();
	}

	public void init(Object in) throws Exception{
		PluginBean bean = (PluginBean)in;
		// sets resource loader
		String loadClassStr = bean.getPluginResourceLoader();
		// With no loader class, m_loader stays null. If the loader cannot be created, the
		// exception is rethrown before any name or icon is set.
		if (loadClassStr != null) {
			try {
				Class loadClass = Class.forName(loadClassStr);
				m_loader = (IPluginResourceLoader) loadClass.newInstance();
				m_loader.setPluginName(bean.getName());
			} catch (Exception e) {
				throw e;
			}
		}
		// settings basic Plugin configure
		m_name = bean.getName();
		m_textTip = bean.getTextTip();
		m_className = bean.getClassname();
		m_showName = ResourceUtil.convertString(bean.getShowname());
		m_icon = ResourceUtil.getIcon(bean.getIconpath());
		m_toolIcon = ResourceUtil.getIcon(bean.getBarIconpath());

		// With no own configuration, the plugin keeps its names and icons but has no panels, and
		// the default BasePluginMainPanel stays in use.
		String panelConfig = getPluginOwnConfig();
		if (panelConfig == null) {
			return;
		}
		// parseing panel config for the plugin
		m_panelListbean = AppConfigParser.parsePanelConfig(panelConfig);
		// settings main panel of the plugin
		String mainPaneClassName = m_panelListbean.getMainPanelClassName();
		// If the main panel class cannot be loaded or created, the default main panel is kept
		// silently.
		if (mainPaneClassName != null) {
			try {
				Class cl = Class.forName(mainPaneClassName);
				m_mainPanel = (IPluginMainPanel) cl.newInstance();
			} catch (Exception e) {
				// do nothing
			}
		}
		// settings for panel parsing information.
		List list = m_panelListbean.getPanelList();
		for (int i = 0; i < list.size(); i++) {
			PanelBean panelBean = (PanelBean) list.get(i);
			// A panel is registered when it has a panel class and passes any one of three checks:
			// the business-report special case, menu inclusion, or browsability under this
			// plugin's show name.
			if ((isBusinessReport(panelBean.getShowName())
					|| UserRightConfigFactory.getUserRightConfig().isMenuIncluded(
					panelBean.getShowName()) || UserRightConfigFactory
					.getUserRightConfig().isPanelBrowsable(m_showName,
							panelBean.getShowName()))
					&& panelBean.getPanelClass() != null) {
				PluginPanelInfo info = new PluginPanelInfo();
				info.setPanelName(panelBean.getName());
				info.setPanelShowName(panelBean.getShowName());
				info.setIconPath(panelBean.getIconPath());
				info.setTextTip(panelBean.getTextTip());
				// Invisible panels still go into the config map, so getPanelByName can open them
				// even though they are not listed.
				if (panelBean.getVisible()) {
					m_infoList.add(info);
				}

				m_panelConfigMap.put(panelBean.getShowName(), panelBean);
			}
		}
	}

	// 判断是否是“经营报表”
	private boolean isBusinessReport(String panelName) {
		// True only for one exact pair of panel show name and plugin show name.
		if ("经营报表".equals(panelName) && "报表中心".equals(m_showName)) {
			return true;
		}
		return false;
	}

	/**
	 * @see IPlugin#getPanelByName(String)
	 */
	public IPluginPanel getPanelByName(String name) {
		// A null name gives null. Other names are trimmed before both the cache and the config
		// lookup, so " X " and "X" find the same panel.
		if (name == null)
			return null;
		name = name.trim();
		AbstractPluginPanel panel = (AbstractPluginPanel) m_panelMap.get(name);
		if (panel == null) {
			PanelBean panelBean = (PanelBean) m_panelConfigMap.get(name);
			if (panelBean == null)
				return null;
			try {
				Class pluginPanelClass = Class.forName(panelBean.getPanelClass());
				panel = (AbstractPluginPanel) pluginPanelClass.newInstance();
				// settings plugin
				panel.setIPlugin(this);
				// The toolbar beans are looked up by the panel's name, whereas the caches use its
				// show name.
				panel.init(panelBean, m_panelListbean
						.getToolBarBeanList(panelBean.getName()));
				// Panels are cached only after init succeeds. A failure prints the stack trace and
				// returns null, and the next call tries to create the panel again.
				m_panelMap.put(name, panel);
			} catch (Exception ex) {
				ex.printStackTrace();
				panel = null;
			}
		}

		return panel;
	}

	/**
	 * 
	 * @see IPlugin#getPluginMainPanel()
	 */
	public IPluginMainPanel getPluginMainPanel() {
		return m_mainPanel;
	}

	/**
	 * return the text tip for the plugin
	 * 
	 * @return a string for tip
	 * @see IPlugin#getTextTip()
	 */
	public String getTextTip() {
		return this.m_textTip;
	}

	/**
	 * @see IPlugin#getPluginName()
	 */
	public String getPluginName() {
		return m_name;
	}

	/**
	 * @see IPlugin#getClassName()
	 */
	public String getClassName() {
		return m_className;
	}

	/**
	 * Returns the m_showName.
	 * 
	 * @return String
	 */
	public String getPluginShowName() {
		return m_showName;
	}

	/**
	 * @see IPlugin#getPluginIcon()
	 */
	public Icon getPluginIcon() {
		return m_icon;
	}

	/**
	 * Icon built from the bean's bar icon path, kept apart from the main plugin icon.
	 */
	public Icon getPluginToolBarIcon() {
		return m_toolIcon;
	}

	/**
	 * @see IPlugin#getPluginPanelInfoList()
	 */
	public List getPluginPanelInfoList() {
		// Returns the internal list itself, not a copy.
		return m_infoList;
	}

	/**
	 * Returns the m_loader.
	 * 
	 * @return IPluginResourceLoader
	 */
	public IPluginResourceLoader getResourceLoader() {
		return m_loader;
	}

	/**
	 * Returns the plugin's own panel configuration, or null if it has none.
	 */
	protected abstract String getPluginOwnConfig() throws Exception;
}
