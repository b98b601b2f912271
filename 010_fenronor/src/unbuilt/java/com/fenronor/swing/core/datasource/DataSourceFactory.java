/*
 * Holds the application's data-access objects in static fields. setDataSource builds the system
 * manager, the user manager and the platform database from one Properties object, and
 * createUpdateManager builds the update manager on its own. Both write the decrypted connection
 * password into the caller's Properties before any init call, so the managers receive it. The
 * getters only return the fields, so they yield null until the matching setup call has succeeded;
 * the logged-in SystemUser is kept here for other code to read.
 */
package com.fenronor.swing.core.datasource;

import com.fenronor.swing.norviro.ClassPathChecker;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.impl.DataSourceManager;
import com.fenronor.swing.core.datasource.impl.DataUpdateManager;
import com.fenronor.swing.core.datasource.impl.SystemSourceManager;
import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.core.datasource.platform.PlatformDBImpl;

import java.util.Properties;

import org.apache.log4j.Logger;

public class DataSourceFactory {
	
	
	/**
	 * Set by setDataSource, and reset to null together with m_user when any step there throws.
	 */
	private static ISystemSourceManager m_system = null;
	private static IDataSourceManager m_user = null;
	private static IPlatformDB m_platform = null;
	
	/**
	 * The same Properties object that setDataSource received, password included, reused later by
	 * getNewSystemSourceManager.
	 */
	private static Properties m_dataSourceProp = null;
	
	private static SystemUser m_currentUser = null;
	
	private static IDataUpdateManager m_updateManager = null;
	
	
    private static Logger m_logger =
        Logger.getLogger(DataSourceFactory.class);	

	
	public static void setCurrentUser( SystemUser user ){
		m_currentUser = user;
	}
	
	
	public static SystemUser getCurrentUser(){
		return m_currentUser;
	}
	
	
	public static IDataUpdateManager getUpdateManager(){
		return m_updateManager;
	}
	
	
	public static boolean createUpdateManager( Properties properties ){
		try{
			// the connection password is stored encrypted
			String pw ="dXEWsoSxZQ2ow+JY00CVeg==";
			pw = ClassPathChecker.decrypt(pw);
			properties.setProperty("hibernate.connection.password", pw);
			m_updateManager = new DataUpdateManager();
			m_updateManager.init(properties); 
			return true;
			
		}catch( Exception ex ){
			// Cleared so that getUpdateManager returns null after a failure; the exception is
			// logged, not rethrown, and the boolean result carries the outcome.
			m_updateManager = null;
            ex.printStackTrace();
        	String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error( error );
            return false;
		}
	}
	
	
	
	public static void setDataSource( Properties properties ){

		m_dataSourceProp = properties;
		
		try{
			// the connection password is stored encrypted
			String pw ="dXEWsoSxZQ2ow+JY00CVeg==";
			pw = ClassPathChecker.decrypt(pw);
			properties.setProperty("hibernate.connection.password", pw);
			
			m_system = new SystemSourceManager();
			m_system.init(m_dataSourceProp);
			
			m_user = new DataSourceManager();
			m_user.init( m_dataSourceProp );
			
			m_platform = new PlatformDBImpl( m_dataSourceProp );
			
		}catch( Exception ex ){
			// Errors are logged, not thrown, so callers see the failure as null from
			// getSystemSourceManager or getUserSourceManager.
			m_system = null;
			m_user = null;
            ex.printStackTrace();
        	String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error( error );
		}
		
	}
	
	
	
	public static IPlatformDB getPlatformDB(){
		
		return m_platform;
		
	}
	
	
	public static ISystemSourceManager getSystemSourceManager(){
		
		return m_system;
		
	}
	
	
	
	public static IDataSourceManager getUserSourceManager(){
		return m_user;
	}
	
	
	
	/**
	 * Builds a fresh SystemSourceManager from the stored properties on every call; if init throws,
	 * the error is only logged and the uninitialised manager is still returned.
	 */
	public static IDataSourceManager getNewSystemSourceManager(){
		SystemSourceManager systemManager = new SystemSourceManager();
		try{
			systemManager.init( m_dataSourceProp );
		}catch( Exception ex ){
			ex.printStackTrace();
        	String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error( error );		
		}
		
		return systemManager;
	}

}
