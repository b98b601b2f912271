/*
 * Manages a Hibernate-backed store. init builds a SessionFactory from the supplied Properties with
 * the Dates and ConfigStore mappings. The other methods each open their own session from that
 * factory, so init must run first. runSQLScript executes a semicolon-separated script one
 * statement at a time over the session's JDBC connection. updateResource inserts or replaces the
 * text of a ConfigStore row keyed by resource ID.
 */
package com.fenronor.swing.core.datasource.impl;

import com.fenronor.swing.core.datasource.IDataUpdateManager;
import com.fenronor.swing.core.datasource.model.ConfigStore;
import com.fenronor.swing.core.datasource.model.Dates;

import java.io.PrintWriter;
import java.io.StringWriter;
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

public class DataUpdateManager implements IDataUpdateManager {

	protected Logger m_logger;

	/**
	 * Built once by init and null until then, so calling runSQLScript or updateResource earlier
	 * throws a NullPointerException.
	 */
	protected SessionFactory m_factory = null;

	public DataUpdateManager() {
		if (m_logger == null) {
			m_logger = Logger.getLogger(this.getClass());
		}
	}

	public void init(Object param) {

		Session session = null;
		try {
			// The parameter must be a Properties; any other type throws ClassCastException, which
			// the catch wraps in a RuntimeException.
			Properties props = (Properties) param;

			org.hibernate.cfg.Configuration config = new Configuration();
			config.setProperties(props);

			config.addClass(Dates.class);
			config.addClass(ConfigStore.class);
			m_factory = config.buildSessionFactory();

			session = m_factory.openSession();
			// The result is discarded; running the query here makes mapping or connection errors
			// surface from init rather than later.
			session.createQuery("from Dates ").list();

		} catch (Exception ex) {
			logException(ex);
			throw new RuntimeException(ex);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	public void runSQLScript(String script) {

		if (script == null || script.trim().length() == 0) {
			return;
		}

		// The script is split on every semicolon, so a semicolon inside a statement must be
		// written as %10% and is restored below, e.g. "INSERT INTO t VALUES('a%10%b');DELETE FROM
		// u" runs two statements, the first inserting a;b.
		StringTokenizer tokenizer = new StringTokenizer(script.trim(), ";");
		Session session = m_factory.openSession();
		Transaction tx = null;

		while (tokenizer.hasMoreTokens()) {

			try {
				// Each statement gets its own transaction, so a failing one is rolled back alone
				// and the loop goes on with the next.
				tx = session.beginTransaction();

				String sql = tokenizer.nextToken();

				sql = sql.replaceAll("%10%", ";");

				m_logger.info(sql);

				Connection conn = session.connection();
				Statement statement = conn.createStatement();
				statement.executeUpdate(sql);

				session.flush();

				tx.commit();

				statement.close();

			} catch (Exception ex) {

				if (tx != null) {
					tx.rollback();
					tx = null;
				}
				
				logException(ex);
				
			} 
		}

		session.close();

	}

	public void updateResource(String resourceID, String content) {

		if (resourceID == null || resourceID.trim().length() == 0) {
			return;
		}
		if (content == null || content.trim().length() == 0) {
			return;
		}

		Session session = m_factory.openSession();

		String query = "from ConfigStore o where o.resourceID=:resourceID";

		// The lookup uses the trimmed ID; if several rows match, only the first is changed.
		List list = session.createQuery(query)
				.setParameter("resourceID", resourceID.trim()).list();
		ConfigStore store = null;
		if (list != null && list.size() > 0) {
			store = (ConfigStore) list.get(0);
		} else {
			store = new ConfigStore();
			store.setResourceID(resourceID);
		}

		store.setConfigText(content);

		Transaction tx = session.beginTransaction();

		try {
			session.saveOrUpdate(store);
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			session.close();
			logException(ex);
			throw new RuntimeException(ex);
		}

		session.close();
	}

	/**
	 * Logs the whole stack trace as a single error entry.
	 */
	protected void logException(Exception ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		m_logger.error(writer.getBuffer().toString());
	}

}
