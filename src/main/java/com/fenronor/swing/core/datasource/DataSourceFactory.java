/*
 * Holds in static fields the one data source manager the application uses, along with the current
 * user and the update manager. setDataSource must run first. It picks a remote manager when a
 * remote port property is non-blank and a local one otherwise, initializes it, and sets the
 * running flag from the connection URL. Later calls such as getUserSourceManager return what that
 * call stored, which is null if initialization failed.
 */
package com.fenronor.swing.core.datasource;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.impl.DataSourceManager;
import com.fenronor.swing.core.datasource.impl.DataSourceRemoteManager;
import com.fenronor.swing.core.datasource.impl.DataUpdateManager;
import com.fenronor.swing.core.datasource.model.SystemUser;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.Properties;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class DataSourceFactory {
    private static IDataSourceManager m_user = null;

    private static Properties m_dataSourceProp = null;

    private static SystemUser m_currentUser = null;

    private static IDataUpdateManager m_updateManager = null;

    private static Logger m_logger = Logger.getLogger(DataSourceFactory.class);

    private static boolean m_isRunning = true;

    private static String dbURL = null;

    //只有web服务才会有多个线程, 才需要存放当前用户到MAP
    private static Map m_currentUserMap = null;
    
    private static boolean m_isRemote = false;
    
    private static JFrame m_mainFrame;
    
    public static void setMainFrame(JFrame frm){
    	m_mainFrame = frm;
    }
    
    public static JFrame getMainFrame(){
    	return m_mainFrame;
    }
    
    public static boolean isRuning(){
    	return m_isRunning;
    }
    
    public static boolean isRemote(){
    	return m_isRemote;
    }
    
    /**
     * When the per-thread map exists, each thread keeps its own user; otherwise one user is shared
     * by all threads.
     */
    public static void setCurrentUser(SystemUser user) {
    	if (null != m_currentUserMap) {
    		m_currentUserMap.put(Thread.currentThread(), user);
    	} else {
    		m_currentUser = user;
    	}
    }

    public static SystemUser getCurrentUser() {
    	if (null != m_currentUserMap) {
    		return (SystemUser)m_currentUserMap.get(Thread.currentThread());
    	}
        return m_currentUser;
    }

    public static IDataUpdateManager getUpdateManager() {
        return m_updateManager;
    }

    public static boolean createUpdateManager(Properties props) {
        try {
        	// The password property is written into the caller's Properties before init reads
        	// them, so the passed object is changed as a side effect.
        	props.setProperty("hibernate.connection.password", "DB_PASSWORD_PLACEHOLDER");
            m_updateManager = new DataUpdateManager();
            m_updateManager.init(props);
            return true;
        } catch (Exception ex) {
            m_updateManager = null;
            m_logger.error(ResourceUtil.printExceptionStack(ex));
            return false;
        }
    }

    public static void setDataSource(Properties props) {
        m_dataSourceProp = props;
        try {
        	props.setProperty("hibernate.connection.password", "DB_PASSWORD_PLACEHOLDER");
            // A missing URL property leaves dbURL null, the indexOf call then throws, and the
            // catch leaves m_user null.
            dbURL = props.getProperty("hibernate.connection.url");
            // a practice database means the system is not running live
            if (dbURL.indexOf("practice") > 0) {
                m_isRunning = false;
            } else {
                m_isRunning = true;
            }
            Object port = props.get("isale.data.remote.port");
            Object tomcatCall = props.get("isale.data.tomcat.call");
            // A blank or whitespace-only port counts as absent and selects the local manager.
            if (null != port && !port.toString().trim().equals("")) {
                m_user = new DataSourceRemoteManager();
                m_isRemote = true;
            } else {
                m_user = new DataSourceManager();
                if (null != tomcatCall) {
                	// Keys are Thread objects held weakly, so entries of finished threads can be
                	// collected; the wrapper synchronizes access from concurrent request threads.
                	m_currentUserMap = Collections.synchronizedMap(new WeakHashMap());
                }
            }
            m_user.init(m_dataSourceProp);
        } catch (Exception ex) {
            // Clearing m_user on failure means getUserSourceManager returns null and
            // testUserSourceManagerLink reports false.
            m_user = null;
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
            ex.printStackTrace();
        }
    }

    public static IDataSourceManager getUserSourceManager() {
        return m_user;
    }
    
    public static String getDbURL() {
    	return dbURL;
    }
    
    public static boolean testUserSourceManagerLink() {
    	if (m_user instanceof DataSourceRemoteManager) {
    		// For a remote manager the link is probed with testLink; a local one counts as linked
    		// as soon as it exists.
    		return ((DataSourceRemoteManager)m_user).testLink() != null;
    	}
    	return m_user != null;
    }
}
