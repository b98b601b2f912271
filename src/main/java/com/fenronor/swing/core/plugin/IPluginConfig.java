package com.fenronor.swing.core.plugin;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A plugin as the configuration tool shows it: its panels and the edit panel of one of them.
 */
public interface IPluginConfig {
	/**
	 * in is the plugin's PluginBean.
	 */
	public void init(Object in) throws Exception;

	public String getPluginShowName();

	public Icon getPluginIcon();

	/**
	 * List of PluginPanelInfo.
	 */
	public List getPluginPanelInfoList();

	/**
	 * Chooses the panel whose edit panel getPluginJInternalFrame then returns.
	 */
	public void setPanelByName(String name);

	public JComponent getPluginJInternalFrame();
}
