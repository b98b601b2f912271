/*
 * Hands out per-name sequence numbers and records user login and logout times through Hibernate
 * sessions from the factory that init builds, so init must run before any other method.
 * getNextSequence reserves a block of 100 values in the SequenceValues row, then serves the rest
 * of the block from three in-memory maps keyed by sequence name. A row whose stored day is earlier
 * than today starts again from zero. Database errors in the sequence path are retried with a
 * growing sleep, and -100 is returned once the retries run out.
 */
package com.fenronor.swing.core.datasource.impl;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.ISystemSourceManager;
import com.fenronor.swing.core.datasource.exception.DataSourceException;
import com.fenronor.swing.core.datasource.exception.NonRecoverableDataSourceException;
import com.fenronor.swing.core.datasource.model.ConfigStore;
import com.fenronor.swing.core.datasource.model.DialogConfiguration;
import com.fenronor.swing.core.datasource.model.SequenceValues;
import com.fenronor.swing.core.datasource.model.SystemGroup;
import com.fenronor.swing.core.datasource.model.SystemUser;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * SystemSourceManager using hibernate APIs
 * 
 */
public class SystemSourceManager extends DataSourceManager implements
		ISystemSourceManager {

	/**
	 * Retry counter shared by every sequence name and call; the synchronized getNextSequence is
	 * its only writer.
	 */
	private int m_retry_times = 0;

	/**
	 * Top value of the block last reserved for each name.
	 */
	private Map m_maxValueMap = new HashMap();

	/**
	 * Last value handed out for each name; it counts up to the matching entry in m_maxValueMap.
	 */
	private Map m_currentValueMap = new HashMap();

	/**
	 * Day on which each name's cached block was reserved, so that a block from an earlier day is
	 * not used after midnight.
	 */
	private Map m_dateMap = new HashMap();

	public void init(Object param) throws DataSourceException {
		try {
			// The argument must be a Properties object; anything else fails the cast and is
			// reported as non-recoverable.
			Properties props = (Properties) param;
			Configuration cfg = new Configuration();
			cfg.setProperties(props);
			cfg.addClass(SystemUser.class);
			cfg.addClass(SystemGroup.class);
			cfg.addClass(SequenceValues.class);
			cfg.addClass(ConfigStore.class);
			cfg.addClass(DialogConfiguration.class);
			m_factory = cfg.buildSessionFactory();
			Session s = m_factory.openSession();
			Transaction tx = s.beginTransaction();
			// A throwaway query that proves the connection and mappings work before init returns.
			Query q = s.createQuery("from SystemGroup s");
			q.list();
			tx.commit();
			s.close();
		} catch (Exception ex) {
			logException(ex);
			throw new NonRecoverableDataSourceException();
		}
	}

	public synchronized Integer getNextSequence(String name, int blockSize)
			throws DataSourceException {
		Integer maxValue = (Integer) m_maxValueMap.get(name);
		Integer currentValue = (Integer) m_currentValueMap.get(name);
		// The next value comes from the cached block while one is left and it was reserved today,
		// so no database access is needed.
		if (null != maxValue && null != currentValue
				&& currentValue.intValue() < maxValue.intValue()
				&& ResourceUtil.convertDate(new Date()).equals(m_dateMap.get(name))) {
			// Cached path: with a max of 200 and a current of 150, this returns 151 without
			// touching the database.
			currentValue = new Integer(currentValue.intValue() + 1);
			m_currentValueMap.put(name, currentValue);
			return currentValue;
		}
		while (m_retry_times <= 10) {
			Session s = null;
			Transaction tx = null;
			try {
				s = m_factory.openSession();
				tx = s.beginTransaction();
				Query q = s.getNamedQuery("findSequenceByName");
				q.setString("name", name);
				List list = q.list();
				SequenceValues seq = null;
				Integer nextValue = null;
				Integer nextMax = null;
				if (list.size() > 0) {
					seq = (SequenceValues) list.get(0);
				} else {
					seq = new SequenceValues();
					seq.setDate(ResourceUtil.convertDate(new Date()));
					seq.setName(name);
				}
				// A stored day before today resets the counter to 0, so numbering restarts each
				// day.
				Date date = seq.getDate();
				if (null != date) {
					Date today = ResourceUtil.convertDate(new Date());
					date = ResourceUtil.convertDate(date);
					if (today.after(date)) {
						seq.setDate(today);
						seq.setValue(new Integer(0));
					}
				}
				// Reserves the next block of 100 in the row, and the new top is stored before the
				// first value is worked out.
				nextMax = seq.getNextInteger(100);
				s.saveOrUpdate(seq);
				tx.commit();
				s.close();
				m_maxValueMap.put(name, nextMax);
				m_dateMap.put(name, ResourceUtil.convertDate(seq.getDate()));
				// The first value of a new block is its top minus 99; a top of 200 returns 101 now
				// and leaves 102 to 200 to the cache.
				nextValue = new Integer(nextMax.intValue() - 99);
				m_currentValueMap.put(name, nextValue);
				return nextValue;
			} catch (HibernateException ex) {
				// Each failure sleeps 10 times the current count, so 0, 10, up to 100 ms, and
				// after eleven failures the loop ends.
				if (m_retry_times <= 10) {
					try {
						Thread.sleep(10 * m_retry_times);
					} catch (Exception ex2) {
					}
					m_retry_times++;
					m_logger.warn(new StringBuffer().append(
							"genearator sequence for ").append(name).append(
							",m_retry_times=").append(m_retry_times).append(
							",").append(Thread.currentThread()).toString());
				} else {
					break;
				}
			} catch (Exception ex) {
				// Errors other than Hibernate ones are not retried; the counter is cleared and the
				// error is thrown.
				m_retry_times = 0;
				DataSourceException dataEx = logException(ex);
				throw dataEx;
			} finally {
				// Rollback and close errors are swallowed so they do not hide the original
				// outcome.
				if (null != tx && !tx.wasCommitted()) {
					try {
						tx.rollback();
					} catch (HibernateException ex3) {
					}
				}
				if (null != s && s.isOpen()) {
					try {
						s.close();
					} catch (HibernateException ex3) {
					}
				}
			}
		}
		// retries exhausted, return -100
		m_logger.warn(new StringBuffer().append("genearator sequence for ")
				.append(name).append(",final retry time=").append(
						m_retry_times).append(",").append(
						Thread.currentThread()).append(",return -100 at last")
				.toString());
		// The counter is cleared so that later calls get a full set of retries.
		m_retry_times = 0;
		return new Integer(-100);
	}

	public void updateUserLoginTime(SystemUser user, Timestamp time)
			throws DataSourceException {
		try {
			if (null == user) {
				return;
			}
			Session s = m_factory.openSession();
			Transaction tx = s.beginTransaction();
			String query = "from SystemUser o where o.userID=:userID";
			List list = s.createQuery(query).setParameter("userID",
					user.getUserID()).list();
			if (null != list && list.size() > 0) {
				// An existing row is updated through its persistent copy, and the caller's object
				// stays unchanged.
				user = (SystemUser) list.get(0);
				user.setLastLoginTime(time);
				s.saveOrUpdate(user);
			} else {
				// With no matching user, the database ID is cleared so the passed object is
				// inserted as a new row.
				user.setDatabaseID(null);
				user.setLastLoginTime(time);
				s.save(user);
			}
			tx.commit();
			s.close();
		} catch (Exception ex) {
			// Failures are logged and not rethrown, so the caller cannot see that the update
			// failed.
			logException(ex);
		}
	}

	public void updateUserLogoutTime(SystemUser user)
			throws DataSourceException {
		try {
			if (null == user) {
				return;
			}
			Session s = m_factory.openSession();
			Transaction tx = s.beginTransaction();
			String query = "from SystemUser o where o.userID=:userID";
			List list = s.createQuery(query).setParameter("userID",
					user.getUserID()).list();
			if (null != list && list.size() > 0) {
				user = (SystemUser) list.get(0);
				// Unlike login, the stored time is taken from the clock here, not passed in by the
				// caller.
				user.setLastLogoutTime(new Timestamp(System.currentTimeMillis()));
				s.saveOrUpdate(user);
				System.out.println(new StringBuffer().append("find user ")
						.append(user.getUserID()).toString());
			} else {
				user.setDatabaseID(null);
				user.setLastLogoutTime(new Timestamp(System.currentTimeMillis()));
				s.save(user);
				System.out.println(new StringBuffer().append("deleted user ")
						.append(user.getUserID()).toString());
			}
			tx.commit();
			s.close();
		} catch (Exception ex) {
			logException(ex);
		}
	}

	public void shutDownDatabase() throws DataSourceException {
		try {
			Session s = m_factory.openSession();
			Connection con = s.connection();
			Statement stmt = con.createStatement();
			// Sends a SHUTDOWN statement straight over the session's JDBC connection, bypassing
			// Hibernate.
			stmt.executeUpdate("SHUTDOWN");
			s.close();
		} catch (Exception ex) {
			DataSourceException dataEx = logException(ex);
			throw dataEx;
		}
	}

}
