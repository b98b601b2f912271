/*
 * Loads two property files from this class's own package at construction: message texts for
 * getString, and a map from resource ID to file name. getConfigResourceFrmJar reads the mapped
 * file from the classpath, and getResourceIDList returns the map's keys.
 */
package com.fenronor.swing.plugin.sale.resource;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.plugin.AbstractPluginResourceLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The resource loader of the sale plugin (the SALE-* configs), in the form of the other plugins'
 * loaders: message.properties and resource_mapping.properties stand beside it.
 */
public class PluginResourceLoader extends AbstractPluginResourceLoader {

	private Properties messages = null;

	private Properties resourceMapping = null;

	public PluginResourceLoader() {
		try {
			messages = new Properties();
			// A relative name resolves against this class's package, and a missing file gives a
			// null stream, so load fails; the constructor rethrows any failure as an unchecked
			// exception.
			InputStream in = PluginResourceLoader.class.getResourceAsStream("message.properties");
			messages.load(in);

			resourceMapping = new Properties();
			in = PluginResourceLoader.class.getResourceAsStream("resource_mapping.properties");
			resourceMapping.load(in);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String getString(String key) {
		return messages.getProperty(key);
	}

	public String getConfigResourceFrmJar(String resourceID) {
		// The mapped value is the name of a file beside this class, read whole into a string.
		String file = resourceMapping.getProperty(resourceID);
		return ResourceUtil.readStream(PluginResourceLoader.class.getResourceAsStream(file));
	}

	public List getResourceIDList() {
		List list = null;
		if (null != resourceMapping) {
			list = new ArrayList(resourceMapping.keySet());
		}
		return list;
	}

	protected Properties getResourceFileMap() {
		return resourceMapping;
	}

	protected Class getClassImpl() {
		return this.getClass();
	}
}
