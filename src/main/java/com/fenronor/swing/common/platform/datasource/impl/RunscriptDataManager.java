/*
 * Runs raw SQL scripts against one database. intManager builds a session factory straight from the
 * given Hibernate properties with no mapped classes. runSQLScript then executes each statement on
 * the session's JDBC connection, so intManager must be called first.
 */
package com.fenronor.swing.common.platform.datasource.impl;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IScriptDataManager;
import com.fenronor.swing.common.util.ResourceUtil;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;
import java.util.StringTokenizer;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

public class RunscriptDataManager extends DataManagerBase implements IScriptDataManager {

	public RunscriptDataManager() {
	}

	@Override
	public void intManager(IDataFacadeLogger logger,UnitNameInfo thisUnit,
			Properties prop, DataSourceMapBean bean) {
		super.intManager(logger, thisUnit, prop, bean);
		String url = (String) prop.get("hibernate.connection.url");
		m_logger.facadeLog("Calling RunscriptDataManager intManager, database url="+url,getLoggerType());
		prop.setProperty("hibernate.connection.url", url);
		Configuration cfg = new Configuration();
		cfg.setProperties(prop);
		m_factory = cfg.buildSessionFactory();
	}

	@Override
	public void destroyManager() {
		// Closes the factory and its connection pool, then drops the reference.
		if (null != m_factory) {
			m_factory.close();
		}
		m_factory = null;
	}

	@Override
	public void runSQLScript(String script) {
		if (null == script || script.trim().length()==0) {
			return;
		}
		// Statements are split on each semicolon, and empty pieces, as in "a;;b", are skipped. A
		// literal semicolon inside a statement is written as %10% and restored below. So "insert
		// into t values('x%10%y');delete from u" runs insert into t values('x;y') and then delete
		// from u.
		StringTokenizer tokenizer = new StringTokenizer(script.trim(), ";");
		Session session = m_factory.openSession();
		Transaction tx = null;
		while (tokenizer.hasMoreTokens()) {
			try {
				// Each statement gets its own transaction, so a statement that fails is rolled
				// back alone and the loop goes on with the next one.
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
				// Only a failure whose stack text contains "syntax error" stops the script, and
				// statements run before it stay committed.
				if(error.indexOf("syntax error")>0){
					throw new RuntimeException(ex);
				}
			} 
		}
		session.close();
	}

}
