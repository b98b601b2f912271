/*
 * Loads a plugin's message texts and a map from resource IDs to file names out of properties files
 * beside this class, then answers message lookups, lists the IDs and reads a mapped file's
 * contents; both maps are filled once in the constructor.
 */
package com.fenronor.swing.plugin.basic_info.resource;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.plugin.AbstractPluginResourceLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PluginResourceLoader extends AbstractPluginResourceLoader {
  private Properties messages = null;
  private Properties resourceMapping = null;

  public PluginResourceLoader(){
    super();

    // A missing file reaches Properties.load as null; that and any other load failure is rethrown
    // unchecked.
    try {

      messages = new Properties();
      InputStream is = PluginResourceLoader.class
          .getResourceAsStream("message.properties");

      messages.load(is);

      // read resource map
      resourceMapping = new Properties();
      is = PluginResourceLoader.class
          .getResourceAsStream("resource_mapping.properties");
      resourceMapping.load(is);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public String getString(String key) {
    return messages.getProperty(key);
  }

  public String getConfigResourceFrmJar(String resourceID) {
    // The mapped name is resolved relative to this class's package.
    String resourceFile = resourceMapping.getProperty(resourceID);
    return ResourceUtil
        .readStream(PluginResourceLoader.class.getResourceAsStream(resourceFile));
  }

  public List getResourceIDList() {
    List list = null;
    if (null != resourceMapping) {
      // Key order follows the hash table, not the file.
      list = new ArrayList(resourceMapping.keySet());
    } // end if
    return list;
  }

  /* (non-Javadoc)
   * @see com.fenronor.swing.core.plugin.AbstractPluginResourceLoader#getResourceFileMap()
   */
  protected Properties getResourceFileMap() {
    return resourceMapping;
  }

  /* (non-Javadoc)
   * @see com.fenronor.swing.core.plugin.AbstractPluginResourceLoader#getClassImpl()
   */
  protected Class getClassImpl() {
    // Returns the runtime class, so subclasses report themselves.
    return getClass();
  }

}
