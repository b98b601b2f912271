/*
 * Maps resource IDs to file names through resource_mapping.properties, which is read from the
 * classpath next to this class when the loader is built. It returns a mapped resource's text
 * either from the classpath or from a source tree on disk. Both lookups go through the mapping.
 * The disk path also depends on the package of getClassImpl(), so a subclass can redirect both the
 * map and the folder.
 */
package com.evviza.ui.resource;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.plugin.AbstractPluginResourceLoader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FrontResourceLoader extends AbstractPluginResourceLoader {
	private Properties m_prop = new Properties();

	private Properties m_resourceMap = null;

	/**
	 * A missing mapping file gives a null stream, so Properties.load throws and the constructor
	 * rethrows it unchecked; no loader exists without a map.
	 */
	public FrontResourceLoader() {
		try {
			m_resourceMap = new Properties();

			InputStream in = FrontResourceLoader.class
					.getResourceAsStream("resource_mapping.properties");
			m_resourceMap.load(in);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String getString(String key) {
		return m_prop.getProperty(key);
	}

	/**
	 * The mapped name is resolved against this class's package, not a subclass's. An unknown ID
	 * yields a null name, and getResourceAsStream throws NullPointerException on it.
	 */
	public String getConfigResourceFrmJar(String resourceID) {
		String fileName = m_resourceMap.getProperty(resourceID);
		InputStream in = FrontResourceLoader.class
				.getResourceAsStream(fileName);
		return ResourceUtil.readStream(in);
	}

	public String getConfigResourceFrmFile(String resourceID) {

		try {
			Properties map = getResourceFileMap();
			if (null == map) {
				throw new RuntimeException("null == map");
			}

			final String fileName = map.getProperty(resourceID);
			if (null == fileName) {
				throw new RuntimeException("null == fileName");
			}

			final String resourceBase = System
					.getProperty("fenronor.resource.dir");
			if (null == resourceBase) {
				throw new RuntimeException("null == resourceBase");
			}

			// Resolves to <fenronor.resource.dir>/src/<package of getClassImpl() as a path>/<mapped
			// file>, so subclasses overriding getClassImpl read from their own package folder.
			final String fullPath = resourceBase + "/src/" + getPath() + "/"
					+ fileName;

			FileReader file = new FileReader(fullPath);
			BufferedReader buff = new BufferedReader(file);

			StringBuffer sb = new StringBuffer();
			String line = null;
			// Each line passes through ResourceUtil.convertString and gets its own newline. A file
			// with lines a and b comes back as a, newline, b, newline, even when the file has no
			// final newline.
			while ((line = buff.readLine()) != null) {
				String newS = ResourceUtil.convertString(line);
				sb.append(newS + "\n");
			}

			buff.close();
			file.close();
			return sb.toString();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public List getResourceIDList() {
		List ret = null;
		if (m_resourceMap != null) {
			ret = new ArrayList(m_resourceMap.keySet());
		}
		return ret;
	}

	protected Properties getResourceFileMap() {

		return m_resourceMap;
	}

	protected Class getClassImpl() {
		return this.getClass();
	}

	/**
	 * For com.evviza.ui.resource.FrontResourceLoader this gives com/evviza/ui/resource. A class in
	 * the default package has no dot, so substring(0, -1) throws.
	 */
	private String getPath() {
		final String source = getClassImpl().getName();
		final int index = source.lastIndexOf(".");
		final String packageName = source.substring(0, index);
		final String packagePath = packageName.replace('.', '/');
		return packagePath;
	}

}
