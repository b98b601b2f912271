/*
 * Copies text files from the working directory's source tree into ConfigStore records of a data
 * source the user picks. A properties file maps each resource ID to a file name. For each ID the
 * matching record is found by an HQL query, or a new one is made, and its text is replaced. All
 * records are then saved together in one universalSaver call.
 */
package com.evviza.ui;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.DataSourceChooser;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ConfigStore;
import com.fenronor.swing.core.ui.dialog.DataSourceBean;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class NorviroConfigUpdate
{
	private static DataSourceBean m_dataChoice = null;

	public void run(Object obj) throws Exception
	{
		// A null choice, when the user cancels, ends the JVM.
		m_dataChoice = DataSourceChooser.chooseDataSource();
		if (m_dataChoice == null)
			System.exit(0);
		
		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		
		//path of the resource item files
		String resourcePath = System.getProperty("user.dir")+File.separator+"src"+File.separator+"com"+File.separator+"evviza"+File.separator+"ui"+File.separator+"resource";
		// The path is built from user.dir, so the program has to be started from the folder that
		// holds src.
		FileInputStream resourceIn = new FileInputStream(resourcePath+File.separator+"resource_mapping.properties");
		Properties resourceProp = new Properties();
		resourceProp.load(resourceIn);
		
		
		System.out.println("begin doing update");
		// Keys are taken in the order of the Properties key set, not the order of the mapping
		// file.
		List list = new ArrayList(resourceProp.keySet());
		List configList = new ArrayList();
		for(int i=0;i<list.size();i++)
		{
			String key = list.get(i).toString();
			String config = ResourceUtil.readStream(new FileInputStream(resourcePath+File.separator+resourceProp.getProperty(key)));
			
			// Single quotes in the key are doubled so they stay inside the HQL literal; the key
			// o'k becomes o''k.
			String hql = "from ConfigStore c where c.resourceID= '"+key.replace("'", "''")+"'";
			List resultList = manager.universalQuery(hql, null);
			
			ConfigStore store = null;
			// When several records match, only the first is updated; when none match, a new record
			// gets the key as its resource ID.
			if (resultList == null || resultList.size() == 0)
			{
				store = new ConfigStore();
				store.setResourceID(key);
			}
			else
				store = (ConfigStore)resultList.get(0);
			
			store.setConfigText(config);
			configList.add(store);
			
		}
		// An exception while reading any file stops the method before this call, so nothing from
		// the run is saved.
		manager.universalSaver(configList);
		System.out.println("update done");
	}
}
