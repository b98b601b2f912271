/*
 * Reads two property files next to this class on the classpath, message text and resource ID to
 * path mappings, once in the constructor, and serves the plugin's lookups from them.
 */
package com.fenronor.swing.plugin.report.resource;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.plugin.AbstractPluginResourceLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PluginResourceLoader extends AbstractPluginResourceLoader {

	private Properties messages = null;

	private Properties resourceMapping = null;

	public PluginResourceLoader() {
		try {
			messages = new Properties();
			InputStream messagesIn =
				PluginResourceLoader.class.getResourceAsStream(
					"message.properties");
			// A missing file gives a null stream, which makes load throw; the catch rethrows it
			// unchecked.
			messages.load(messagesIn);

			resourceMapping = new Properties();
			InputStream mappingIn =
				PluginResourceLoader.class.getResourceAsStream(
					"resource_mapping.properties");
			resourceMapping.load(mappingIn);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public String getString(String key) {
		return messages.getProperty(key);
	}

	public String getConfigResourceFrmJar(String key) {
		String resourcePath = this.resourceMapping.getProperty(key);
		// The mapped path resolves relative to this class's package unless it starts with a slash.
		return ResourceUtil.readStream(
			PluginResourceLoader.class.getResourceAsStream(resourcePath));
	}

	public List getResourceIDList() {
		List resourceIDList = null;

		if( null != this.resourceMapping )
			resourceIDList = new ArrayList(this.resourceMapping.keySet());
			
		return resourceIDList;
	}

	/**
	 * @return Returns the resourceMapping.
	 */
	protected Properties getResourceFileMap() {
		return resourceMapping;
	}

	protected Class getClassImpl() {
		// Unlike the lookups above, this returns the runtime class, which may be a subclass.
		return this.getClass();
	}

}
