/*
 * Registers a plugin's configuration resources in the data store. systemSetup takes a PluginBean,
 * creates the resource loader class it names through reflection, and requires that system groups
 * are already set up. It then reads each resource ID's config text from file and matches it to a
 * ConfigStore row by resourceID, updating an existing row or creating a new one. All rows are
 * saved together in a single universalSaver call at the end.
 */
package com.fenronor.swing.core.plugin;

import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ConfigStore;
import com.fenronor.swing.core.ui.beans.PluginBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BasePluginSetup implements IPluginSetup {

    private IPluginResourceLoader m_loader = null;

    private static org.apache.log4j.Logger m_logger =
            Logger.getLogger(
                    BasePluginSetup.class);

    private static final String
            GET_CONFIG_STORE_BY_RESOURCE_ID = "from ConfigStore c"
                                              + " where c.resourceID= :id";

    public BasePluginSetup() {
        super();
    }


    /**
     * 这个方法是给framework 预留的关于创建插件类的静态工厂方法
     * 默认的实现方法就返回构造器创建的实例。
     * @param bean  包括具体插件的bean，所有的参数都在其中
     */
    public static Object createPluginInstance(PluginBean bean) throws Exception {
        // The bean is ignored and a fresh instance is returned.
        return new BasePluginSetup();
    }

    @Override
    public void systemSetup(Object input) throws Exception {
        PluginBean bean = (PluginBean)input;

        if (m_logger.isDebugEnabled()) {
            m_logger.debug("Starting to setup for plugin " + bean.getName());
        }

        String loadClassStr = bean.getPluginResourceLoader();

        // A plugin with no resource loader class needs no setup, so nothing is stored.
        if (loadClassStr == null) {
            return ;
        }

        Class loadClass = Class.forName(loadClassStr);

        m_loader = (IPluginResourceLoader)loadClass.newInstance();
        m_loader.setPluginName(bean.getName());
        List groupList = UserInfo.getSystemGroupNameList();
        // Checked before any config is read, so setup fails with a RuntimeException until system
        // group names exist.
        if (groupList == null || groupList.size() == 0) {
            throw new RuntimeException("system group need to be set up before set up config");
        }

        if(m_loader.getResourceIDList()==null){
            return;
        }
        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        List list = m_loader.getResourceIDList();
        
        List configList = new ArrayList();
        for (int i=0; i<list.size();i++) {
            String resourceID = (String)list.get(i);
            String configContent = m_loader.getConfigResourceFrmFile(resourceID);
            ConfigStore store = null;
            //首先检查configcore中是否已经有了对应ID的文件；如果有则直接更新；否则新建
            Map paramMap = new HashMap();
            paramMap.put("id", resourceID);
            List resultList = manager.universalQuery(GET_CONFIG_STORE_BY_RESOURCE_ID, paramMap);
            // When several rows share the ID, only the first is updated; the text read from file
            // replaces any earlier config text.
            if (resultList == null || resultList.size() == 0) {
                store = new ConfigStore();
                store.setResourceID(resourceID);
            }
            else {
                store = (ConfigStore)resultList.get(0);
            }
            store.setConfigText(configContent);
            configList.add(store);
            
        }
        // Nothing is written until every resource has been read, so a failure earlier in the loop
        // saves none of them.
        manager.universalSaver(configList);
    }

}
