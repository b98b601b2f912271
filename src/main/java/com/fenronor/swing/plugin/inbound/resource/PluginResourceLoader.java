package com.fenronor.swing.plugin.inbound.resource;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.plugin.AbstractPluginResourceLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * This class loads resource from the given jar file.
 *
 * @see     Properties
 * @see     ResourceUtil
 */
public class PluginResourceLoader extends AbstractPluginResourceLoader {

	private Properties messageProperties = null;

	/**
	 * Properties object holding mapping from resource ID to file path within
	 * the jar containing the resource.
	 */
	private Properties resourceMappingProperties = null;

	/**
	 * Constructor for creating a new PluginResourceLoader object.
	 */
	public PluginResourceLoader() {
		try {
			//Get message resource strings
			messageProperties = new Properties();
			// Both files are looked up relative to this class's package; if either is absent, load
			// receives null and the failure surfaces as a RuntimeException from the constructor.
			InputStream in = PluginResourceLoader.class.getResourceAsStream("message.properties");
			messageProperties.load(in);

			//Get the map of resource IDs and file paths
			resourceMappingProperties = new Properties();
			in = PluginResourceLoader.class.getResourceAsStream("resource_mapping.properties");
			resourceMappingProperties.load(in);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * This method returns message related to a key.
	 *
	 * @param key
	 *            message key
	 *
	 * @return the message.
	 */
	public String getString(String key) {
		return messageProperties.getProperty(key);
	}

	/**
	 * This method returns content as a String from resource file that is
	 * related to resourceId.
	 *
	 * @param resourceId resource id
	 *
	 * @return the resource content
	 */
	public String getConfigResourceFrmJar(String resourceId) {
		// An unmapped resourceId yields null here, which is then passed on as the resource path.
		String file = resourceMappingProperties.getProperty(resourceId);
		// The path is resolved by Class.getResourceAsStream, so a path without a leading slash is
		// relative to this class's package and one with a slash is from the classpath root.
		return ResourceUtil.readStream(PluginResourceLoader.class.getResourceAsStream(file));
	}

	/**
	 * This method returns the list of keys in resource-properties file.
	 *
	 * @return list of String values.
	 */
	public List getResourceIDList() {
		List list = null;
		// Returns null rather than an empty list when no mapping was loaded; callers must check.
		if (null != resourceMappingProperties)
			list = new ArrayList(resourceMappingProperties.keySet());
		return list;
	}

	protected Properties getResourceFileMap() {
		return resourceMappingProperties;
	}

	protected Class getClassImpl() {
		// Uses the runtime class, so a subclass reports itself rather than PluginResourceLoader.
		return this.getClass();
	}

}
