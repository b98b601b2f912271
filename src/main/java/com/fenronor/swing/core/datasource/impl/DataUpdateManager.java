/*
 * Runs maintenance against the database through a Hibernate factory built by init, which must run
 * first. Scripts are split on semicolons, and each statement runs in its own transaction, so one
 * failing statement does not stop the rest. Resource text is stored in ConfigStore rows matched by
 * resource ID. logException converts any failure into a DataSourceException for the callers.
 */
package com.fenronor.swing.core.datasource.impl;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.IDataUpdateManager;
import com.fenronor.swing.core.datasource.exception.DataSourceException;
import com.fenronor.swing.core.datasource.exception.RecoverableDataSourceException;
import com.fenronor.swing.core.datasource.model.ConfigStore;
import com.fenronor.swing.core.datasource.model.Dates;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * DataUpdateManager using hibernate APIs
 * 
 */
public class DataUpdateManager implements IDataUpdateManager {

	protected Logger m_logger = null;

	protected SessionFactory m_factory = null;

	public DataUpdateManager() {
		if (null == m_logger) {
			m_logger = Logger.getLogger(this.getClass());
		}
	}

	public void init(Object param) throws DataSourceException {
		Session s = null;
		try {
			Properties props = (Properties) param;
			Configuration cfg = new Configuration();
			cfg.setProperties(props);
			cfg.addClass(Dates.class);
			cfg.addClass(ConfigStore.class);
			m_factory = cfg.buildSessionFactory();
			s = m_factory.openSession();
			// A probe query that surfaces configuration or connection errors during init.
			s.createQuery("from Dates ").list();
			s.close();
		} catch (Exception ex) {
			throw logException(ex);
		} finally {
			if (null != s && s.isOpen()) {
				s.close();
			}
		}
	}

	public void runSQLScript(String script) throws DataSourceException {
		if (null == script || script.trim().length() == 0) {
			return;
		}
		StringTokenizer tokenizer = new StringTokenizer(script.trim(), ";");
		Session s = m_factory.openSession();
		Transaction tx = null;
		while (tokenizer.hasMoreTokens()) {
			try {
				tx = s.beginTransaction();
				String sql = tokenizer.nextToken();
				// replace ';' token
				sql = sql.replaceAll("%10%", ";");
				m_logger.info(sql);
				Connection conn = s.connection();
				Statement st = conn.createStatement();
				st.executeUpdate(sql);
				st.close();
				s.flush();
				tx.commit();
			} catch (Exception ex) {
				// Only the failing statement is rolled back and logged, and the loop then goes on
				// to the next one.
				if (null != tx) {
					tx.rollback();
					tx = null;
				}
				logException(ex);
			}
		}
		s.close();
	}

	public void updateResource(String resourceID, String content)
			throws DataSourceException {
		if (null == resourceID || resourceID.trim().length() == 0) {
			return;
		}
		if (null == content || content.trim().length() == 0) {
			return;
		}
		Session s = m_factory.openSession();
		String query = "from ConfigStore o where o.resourceID=:resourceID";
		// The lookup uses the trimmed ID, but a new row stores the ID exactly as given.
		List list = s.createQuery(query).setString("resourceID",
				resourceID.trim()).list();
		ConfigStore store = null;
		if (null != list && list.size() > 0) {
			store = (ConfigStore) list.get(0);
		} else {
			store = new ConfigStore();
			store.setResourceID(resourceID);
		}
		store.setConfigText(content);
		Transaction tx = s.beginTransaction();
		try {
			s.saveOrUpdate(store);
			tx.commit();
		} catch (Exception ex) {
			// The session is closed before the error is thrown, because the close after the try is
			// skipped.
			tx.rollback();
			s.close();
			throw logException(ex);
		}
		s.close();
	}

	protected DataSourceException logException(Exception ex) {
		if (null == m_logger) {
			m_logger = Logger.getLogger(this.getClass());
		}
		String error = ResourceUtil.printExceptionStack(ex);
		m_logger.error(error);
		// DataSourceExceptions pass through as they are; any other failure becomes a new
		// RecoverableDataSourceException, and only the log keeps its stack text.
		if (ex instanceof DataSourceException) {
			return (DataSourceException) ex;
		}
		return new RecoverableDataSourceException();
	}
}
