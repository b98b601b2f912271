/*
 * Manages several local databases. intManager scans the data_config folder under the working
 * directory, builds a session factory for each usable properties file and keys it by its
 * isale.data.name value. setCurrentDatasource then picks one of them as m_factory, which
 * runSQLScript and updateResource use, so it must first be called with a listed name.
 * destroyManager closes every factory in the map.
 */
package com.fenronor.swing.common.platform.datasource.impl;

import com.fenronor.swing.common.model.ConfigStore;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IUpgradeDataManager;
import com.fenronor.swing.common.util.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

public class UpgradeDataManager extends DataManagerBase implements IUpgradeDataManager {
	/**
	 * 当前项目中所有的SessionFactory
	 */
	private Map<String, SessionFactory> m_factoryMap = new HashMap<String, SessionFactory>();

	@Override
	public void intManager(IDataFacadeLogger logger,UnitNameInfo thisUnit,
			Properties prop, DataSourceMapBean bean) {
		// super.intManager isn't called, so m_thisUnit stays null. The whole scan sits in one try,
		// so an exception from one file ends the scan, and factories added before it stay in the
		// map.
		m_logger = logger;
		try {
			m_logger.facadeLog("Calling UpgradeDataManager intManager",getLoggerType());
	    	File configDir = new File(System.getProperty("user.dir") + "/data_config");
	    	// listFiles returns null when the folder is missing, and the check below treats that
	    	// as no files.
	    	File[] files = configDir.listFiles(new MyFilenameFilter());
	    	
	    	if(null != files && files.length >0){
	    		for(int i=0; i<files.length; i++){
	    			File dataSource = files[i];
	    			Properties configProp = new Properties();
	    			configProp.load(new FileInputStream(dataSource));
	    			String url = configProp.getProperty("hibernate.connection.url");
	    			if(null != url && (url.contains("127.0.0.1")||url.contains("localhost"))){
	    				String driver = configProp.getProperty("hibernate.connection.driver_class");
	    				if(null != driver){
	    					configProp.put("hibernate.connection.password", "<DB_PASSWORD>");
	    				}else{
	    					continue;
	    				}
	    			}else{
	    				continue;
	    			}
	    			SessionFactory factory = buildFactory(configProp);
	    			if(null != factory){
	    				String name = configProp.getProperty("isale.data.name");
	    				// A later file with the same name replaces the earlier entry.
	    				m_factoryMap.put(name, factory);
	    			}
				}
	    	}
		}catch (Exception ex) {
			logException(ex);
		} 
	}

	private SessionFactory buildFactory(Properties prop) {
		try {
			String url = (String) prop.get("hibernate.connection.url");
			m_logger.facadeLog("database url="+url,getLoggerType());
			prop.setProperty("hibernate.connection.url", url);
			Configuration cfg = new Configuration();
			cfg.setProperties(prop);
			cfg.addClass(ConfigStore.class);
			SessionFactory factory = cfg.buildSessionFactory();	
			Session session = factory.openSession();
			// A query on the ConfigStore table proves the database is reachable and mapped. Any
			// failure returns null, and intManager then skips that file.
			session.createQuery("from ConfigStore ").list();
			session.close();
			return factory;
		}catch (Exception ex) {
			return null;
		}
	}

	@Override
	public List<String> getDatasourceList() {
		// Returns a copy of the names, in HashMap order, so callers can't change the map.
		return new ArrayList<String>(m_factoryMap.keySet());
	}

	@Override
	public void setCurrentDatasource(String name) {
		// An unknown name sets m_factory to null, and the next runSQLScript or updateResource call
		// then fails when it opens a session.
		m_factory = m_factoryMap.get(name);
	}

	/**
	 * 关闭所有的dataSource
	 */
	@Override
	public void destroyManager() {
		List<SessionFactory> factories = new ArrayList<SessionFactory>(m_factoryMap.values());
		for(SessionFactory factory : factories){
			factory.close();
		}
		m_factory = null;
		factories.clear();
	}

	@Override
	public void runSQLScript(String script) {
		if (null == script || script.trim().length()==0) {
			return;
		}
		// Uses the same splitting, per-statement transactions and %10% handling as
		// RunscriptDataManager, against the database chosen by setCurrentDatasource.
		StringTokenizer tokenizer = new StringTokenizer(script.trim(), ";");
		Session session = m_factory.openSession();
		Transaction tx = null;
		while (tokenizer.hasMoreTokens()) {
			try {
				tx = session.beginTransaction();
				String sql = tokenizer.nextToken();
				sql = sql.replaceAll("%10%", ";");
				m_logger.facadeLog(sql, getLoggerType());
				Connection conn = session.connection();
				Statement statement = conn.createStatement();
				statement.executeUpdate(sql);
				session.flush();
				tx.commit();
				statement.close();
				
			}catch (Exception ex) {
				if (null != tx) {
					tx.rollback();
					tx = null;
				}
				logException(ex);
				String error = ResourceUtil.printExceptionStack(ex);
				if(error.indexOf("syntax error")>0){
					throw new RuntimeException(ex);
				}
			} 
		}
		session.close();
	}
	
	private class MyFilenameFilter implements FilenameFilter{
		@Override
		public boolean accept(File dir, String name) {
			// A name qualifies when it contains .properties after its first character.
			// db.properties and db.properties.bak pass, but .properties alone does not.
			if(name.indexOf(".properties")>0){
				return true;
			}
			return false;
		}
		
	}

	@Override
	public void updateResource(String resourceID, String content) {
		if (null == resourceID || resourceID.trim().length()==0 || null == content || content.trim().length()==0) {
			return ;
		}
		Session session = m_factory.openSession();
		String query = "from ConfigStore o where o.resourceID=:resourceID";
		// The lookup uses the trimmed ID and takes the first match. When there is no match, a new
		// row is made with the ID as passed, untrimmed.
		List list  = session.createQuery(query).setParameter("resourceID", resourceID.trim()).list();
		ConfigStore store = null;
		if(null != list && list.size()>0){
			store = (ConfigStore) list.get(0);
		}else{
			store = new ConfigStore();
			store.setResourceID(resourceID);
		}
		store.setConfigText(content);
		Transaction tx = session.beginTransaction();
		try{
			session.saveOrUpdate(store);
			tx.commit();
		}catch(Exception ex){
			// A failed save is rolled back and logged but not thrown, so the caller isn't told.
			tx.rollback();
			logException(ex);
		}
		session.close();
	}

}
