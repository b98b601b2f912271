package com.fenronor.swing.core.plugin;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.resource.AbstractResourceLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Properties;

abstract public class AbstractPluginResourceLoader extends AbstractResourceLoader implements IPluginResourceLoader{
	private String m_pluginName = null;
	/**
	 * @see IPluginResourceLoader#getPluginName()
	 */
	public String getPluginName() {
		return m_pluginName;
	}

	/**
	 * @see IPluginResourceLoader#setPluginName(String)
	 */
	public void setPluginName(String plug) {
		m_pluginName = plug;
	}

	/**
	 * @see IPluginResourceLoader#getConfigResourceFrmFile(String)
	 */
	public String getConfigResourceFrmFile(String resourceID) {
		try {
			Properties map = getResourceFileMap();
			if(null == map) throw new RuntimeException("null == map");
			String fileName = map.getProperty(resourceID);
			if(null == fileName) throw new RuntimeException("null == fileName");
			String resourceBase = System.getProperty("fenronor.resource.dir");
			if(null == resourceBase) throw new RuntimeException("null == resourceBase");
			//concatenate the filepath
			String fullPath = new StringBuilder(resourceBase).append("/plugins/")
				.append(m_pluginName).append("/").append(this.getPath()).append("/")
				.append(fileName).toString();
			// FileReader decodes the file with the platform default charset.
			FileReader fileReader = new FileReader(fullPath);
			BufferedReader reader = new BufferedReader(fileReader);
			StringBuffer content = new StringBuffer();
			String line = null;
			while((line = reader.readLine()) != null){
				String convertedLine = ResourceUtil.convertString(line);
				// Every line, including the last, gets a trailing "\n", so the file's original
				// line endings are normalised.
				content.append(convertedLine + "\n");
			}
			reader.close();
			fileReader.close();
			return content.toString();
		}
		catch(Exception ex) {
			// Checked and unchecked failures alike are wrapped, with the original exception kept
			// as the cause.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * @see IPluginResourceLoader#setResourceToFilebyID(String, String)
	 */
	public void setResourceToFilebyID(String content, String id) {
		try {
			Properties map = getResourceFileMap();
			if(null == map) throw new RuntimeException("null == map");
			String fileName = map.getProperty(id);
			if(null == fileName) throw new RuntimeException("null == fileName");
			String resourceBase = System.getProperty("fenronor.resource.dir");
			if(null == resourceBase) throw new RuntimeException("null == resourceBase");
			//concatenate the filepath
			String fullPath = new StringBuilder(resourceBase).append("/plugins/")
				.append(m_pluginName).append("/").append(this.getPath()).append("/")
				.append(fileName).toString();
			File file = new File(fullPath);
			BufferedReader reader = new BufferedReader(new StringReader(content));
			// FileWriter truncates any existing file, so the file ends up holding only the given
			// content.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			String line = null;
			while((line = reader.readLine()) != null){
				// Each line is converted before writing, and the writer is flushed after every
				// line.
				String convertedStr = ResourceUtil.saveConvert(line, false);
				writer.write(convertedStr);
				writer.write("\n");
				writer.flush();
			}
			writer.close();
		}
		catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}	
	/**
	 * get the path base on the implments class
	 * @return the package of the implementing class as a path
	 */
	private String getPath() {
		// Returns the package of the implementing class as a path, for example a.b.C gives "a/b".
		// A class with no package has no dot, so substring(0, -1) throws.
		String name = this.getClassImpl().getName();
		int index = name.lastIndexOf(".");
		String packageName = name.substring(0, index);
		String packagePath = packageName.replace('.', '/');
		return packagePath;
	}
	abstract protected Properties getResourceFileMap();
	abstract protected Class getClassImpl();
}
