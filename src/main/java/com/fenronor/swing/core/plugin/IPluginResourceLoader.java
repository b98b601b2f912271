package com.fenronor.swing.core.plugin;

import com.fenronor.swing.core.resource.IResourceLoader;

/**
 * The resource loader of one plugin; its files stand under plugins/&lt;plugin name&gt;.
 */
public interface IPluginResourceLoader extends IResourceLoader {
	/**
	 * plug names the folder plugins/<plug> that the files are read from.
	 */
	public void setPluginName(String plug);
}
