/*
 * Holds the application's data-access state in static fields. setDataSource picks a local or a
 * remote IDataSourceManager from the given properties and initializes it, and createUpdateManager
 * builds a separate IDataUpdateManager. Other code reaches the manager through
 * getUserSourceManager, so setDataSource must run first; until then, or after a failed init, the
 * getter returns null. The current user is stored either once for the whole process or per calling
 * thread, depending on whether setDataSource created the thread map.
 */
package com.fenronor.swing.core.datasource;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.impl.DataSourceManager;
import com.fenronor.swing.core.datasource.impl.DataSourceRemoteManager;
import com.fenronor.swing.core.datasource.impl.DataUpdateManager;
import com.fenronor.swing.core.datasource.model.SystemUser;

import java.util.Collections;
import java.util.WeakHashMap;
import java.util.Map;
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
	// Per-thread current users, used only when called from tomcat
	private static Map m_currentUserMap = null;
	private static boolean m_isRemote = false;
	private static JFrame m_mainFrame;

	public static void setMainFrame(JFrame frm) {
		m_mainFrame = frm;
	}

	public static JFrame getMainFrame() {
		return m_mainFrame;
	}

	public static boolean isRuning() {
		return m_isRunning;
	}

	public static boolean isRemote() {
		return m_isRemote;
	}

	/**
	 * Once setDataSource has created the thread map, the user is bound to the calling thread only,
	 * and the single shared field is no longer read or written.
	 */
	public static void setCurrentUser(SystemUser user) {
		if (m_currentUserMap != null) {
			m_currentUserMap.put(Thread.currentThread(), user);
		} else {
			m_currentUser = user;
		}
	}

	public static SystemUser getCurrentUser() {
		if (m_currentUserMap != null) {
			return (SystemUser) m_currentUserMap.get(Thread.currentThread());
		}
		return m_currentUser;
	}

	public static IDataUpdateManager getUpdateManager() {
		return m_updateManager;
	}

	public static boolean createUpdateManager(Properties p) {
		try {
			p.setProperty("hibernate.connection.password", "<DB_PASSWORD>");
			m_updateManager = new DataUpdateManager();
			m_updateManager.init(p);
			return true;
		} catch (Exception ex) {
			m_updateManager = null;
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			return false;
		}
	}

	public static void setDataSource(Properties p) {
		m_dataSourceProp = p;
		try {
			p.setProperty("hibernate.connection.password", "<DB_PASSWORD>");
			// With no URL property, dbURL is null, the next check throws, and the catch leaves
			// m_user null.
			dbURL = p.getProperty("hibernate.connection.url");
			// A practice database means the system is not running for real
			if (dbURL.indexOf("practice") > 0)
				m_isRunning = false;
			else
				m_isRunning = true;
			Object port = p.get("isale.data.remote.port");
			Object tomcatCall = p.get("isale.data.tomcat.call");
			// A non-blank remote port selects the remote manager. Otherwise the local one is used,
			// and any value under the tomcat key, even an empty one, turns on per-thread users
			// held weakly by Thread so entries can be dropped once a thread is collected.
			if (port != null && !port.toString().trim().equals("")) {
				m_user = new DataSourceRemoteManager();
				m_isRemote = true;
			} else {
				m_user = new DataSourceManager();
				if (tomcatCall != null) {
					m_currentUserMap = Collections.synchronizedMap(new WeakHashMap());
				}
			}
			m_user.init(m_dataSourceProp);
		} catch (Exception ex) {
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

	/**
	 * A remote manager counts as linked only when testLink returns non-null; any other manager
	 * counts as linked whenever one exists.
	 */
	public static boolean testUserSourceManagerLink() {
		if (m_user instanceof DataSourceRemoteManager) {
			if (((DataSourceRemoteManager) m_user).testLink() != null)
				return true;
			else
				return false;
		}
		return m_user == null ? false : true;
	}
}
