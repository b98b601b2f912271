package com.fenronor.swing.core.plugin;

/**
 * The system-level setup of a plugin, run by the configuration update.
 */
public interface IPluginSetup {
	/**
	 * input is the plugin's PluginBean.
	 */
	public void systemSetup(Object input) throws Exception;
}
