/*
 * Copies every core resource the core loader lists from its file source into the ConfigStore
 * table, updating the row for an existing resource ID or adding a new one, and saves them all in
 * one call at the end.
 */
package com.fenronor.swing.core.resource;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ConfigStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In The system, a core setup is needed to be done, which will used to 
 * write defaultResource to the database correspondingly.
 *
 */
public class CoreSetup {

    
    public static void setupSystem() throws Exception{
        List list = ResourceLoader.getCoreLoader().getResourceIDList();
        // No list means nothing to write; an empty list still reaches the save call, with no rows.
        if(list == null)
            return;
        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        List configList = new ArrayList();
        

        for(int i = 0;i<list.size();i++) {
            String resourceID = (String)list.get(i);

            String configContent = null;
            // Get the config resource from local file only.            
            configContent =  
                ResourceLoader.getCoreLoader().getConfigResourceFrmFile(resourceID);
            ConfigStore store = null;
            Map paramMap = new HashMap();
            paramMap.put("id",resourceID);
            List resultList = 
                manager.universalQuery("from ConfigStore c where c.resourceID= :id", paramMap);
            // Reusing the stored row means its text is replaced rather than a second row being
            // created for the same ID.
            if((resultList == null) || resultList.size() == 0) {
                store = new ConfigStore();
                store.setResourceID(resourceID);
            } else {
                store = (ConfigStore)resultList.get(0);
            }
            store.setConfigText(configContent);
            configList.add(store);
        }
        // Errors from any lookup or from this save propagate to the caller.
        manager.universalSaver(configList);
    }

    
    
}
