package com.fenronor.swing.plugin.accounting.resource;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.plugin.AbstractPluginResourceLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PluginResourceLoader extends AbstractPluginResourceLoader{
	
	private Properties messageProperties=null;
	private Properties resourceMappingProperties=null;
	
	
	/**
	 * Initialize the loader by loading the message and resource mapping files.
	 */
	public PluginResourceLoader() {
		try {
			messageProperties = new Properties();
			// Resolved relative to this class's package, so both property files must sit beside
			// this class in the jar.
			InputStream messageIn = PluginResourceLoader.class.getResourceAsStream("message.properties");
			messageProperties.load(messageIn);
			
			resourceMappingProperties = new Properties();
			InputStream in =PluginResourceLoader.class.getResourceAsStream("resource_mapping.properties");			
			resourceMappingProperties.load(in);
			
		}catch(Exception e) {
			// Any load failure aborts construction, so a constructed loader always has both maps
			// loaded.
			throw new RuntimeException(e);
		}
	}

	/** Returns the message text for the given resource ID. */
	public String getString(String resourceID) {		
		return messageProperties.getProperty(resourceID);
	}

	/** Reads the resource file mapped to the given resource ID from the jar. */
	public String getConfigResourceFrmJar(String resourceID) {
		String resFileName = resourceMappingProperties.getProperty(resourceID);
		// An ID with no mapping gives a null file name, which is passed straight to
		// getResourceAsStream.
		return ResourceUtil.readStream(PluginResourceLoader.class.getResourceAsStream(resFileName));
	}
	
	/** Returns the IDs of all mapped resources. */
	public List getResourceIDList() {
		ArrayList resIDList = null;
		// Only null if construction failed; otherwise the list holds every mapped ID, in no fixed
		// order.
		if( null != resourceMappingProperties) {
			resIDList = new ArrayList(resourceMappingProperties.keySet());
		}
		
		return resIDList;
	}

	
	/**
	 * @see AbstractPluginResourceLoader#getClassImpl()
	 */
	protected Class getClassImpl() {
		// Uses the runtime class, so a subclass reports itself rather than this loader.
		return getClass();
	}

	/**
	 * @see AbstractPluginResourceLoader#getResourceFileMap()
	 */
	protected Properties getResourceFileMap() {
		return resourceMappingProperties;
	}
}
