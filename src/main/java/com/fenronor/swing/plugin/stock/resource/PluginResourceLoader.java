/*
 * Loads a message file and a resource-id-to-file mapping from this class's package at
 * construction, then serves message lookups, reads mapped files from the jar as strings, and lists
 * the known resource ids.
 */
package com.fenronor.swing.plugin.stock.resource;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.plugin.AbstractPluginResourceLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PluginResourceLoader extends AbstractPluginResourceLoader {

    private Properties messages=null;
    private Properties resourceMapping = null ;

    public PluginResourceLoader()  {
        try {
            messages = new Properties();
            // The relative name resolves against this class's package, so both files must sit
            // beside it on the classpath.
            InputStream in = PluginResourceLoader.class.getResourceAsStream("message.properties");
            messages.load(in);

            resourceMapping = new Properties();
            in = PluginResourceLoader.class.getResourceAsStream("resource_mapping.properties");
            resourceMapping.load(in);


        }catch(Exception e){
            // Any failure while locating or loading either file aborts construction as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }


    public  String getString(String key){
        return this.messages.getProperty(key);
    }

    public String getConfigResourceFrmJar(String resourceId){
        String file = resourceMapping.getProperty(resourceId);
        // The id is first translated through the mapping into a file name, which is then resolved
        // relative to this package.
        return ResourceUtil.readStream( PluginResourceLoader.class.getResourceAsStream(file));
    }


    public List getResourceIDList() {
        List idList = null;
        if (null != resourceMapping) {
        // The ids come from the mapping's keys, in no guaranteed order.
        idList = new ArrayList(resourceMapping.keySet());
        }
        return idList;
    }

    protected Properties getResourceFileMap() {
        return resourceMapping;
    }

    protected Class getClassImpl() {
        // This is the runtime class, so a subclass reports itself here.
        return this.getClass();
    }

}
