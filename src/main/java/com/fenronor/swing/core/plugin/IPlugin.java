package com.fenronor.swing.core.plugin;

import java.util.List;

import javax.swing.Icon;

/**
 * A plugin of the main frame: built from its PluginBean, it lists its panels and makes them by
 * name.
 */
public interface IPlugin {
	/**
	 * in is the plugin's PluginBean.
	 */
	public void init(Object in) throws Exception;

	/**
	 * The panel of that show name, or null if there is none the user may open.
	 */
	public IPluginPanel getPanelByName(String name);

	public String getTextTip();

	public String getPluginShowName();

	public Icon getPluginIcon();

	public Icon getPluginToolBarIcon();

	/**
	 * List of PluginPanelInfo.
	 */
	public List getPluginPanelInfoList();

	/**
	 * The loader for this plugin's own files.
	 */
	public IPluginResourceLoader getResourceLoader();
}
