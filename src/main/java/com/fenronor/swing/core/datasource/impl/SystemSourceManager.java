/*
 * Hibernate-backed system data source. init builds the session factory from supplied Properties
 * with five mapped model classes and runs a trial query, so it must be called before any other
 * method that opens sessions. The two getNextSequence variants issue per-name counters that
 * restart at zero when a new day begins, retry Hibernate failures, and return -100 once attempts
 * run out. Login and logout calls stamp a stored user by userID, or insert the given user when
 * none matches. shutDownDatabase sends a SHUTDOWN statement over the session's JDBC connection.
 */
package com.fenronor.swing.core.datasource.impl;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.ISystemSourceManager;
import com.fenronor.swing.core.datasource.exception.DataSourceException;
import com.fenronor.swing.core.datasource.exception.NonRecoverableDataSourceException;
import com.fenronor.swing.core.datasource.model.SequenceValues;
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

public class SystemSourceManager extends DataSourceManager implements
		ISystemSourceManager
{

    /**
     * The retry counter is a field, not a local, so it is shared by both getNextSequence methods,
     * which are synchronized; it is reset when a call succeeds, gives up or hits a
     * non-Hibernate error.
     */
    private int m_retry_times = 0;
    /**
     * Caches for the block variant, keyed by sequence name: the top value of the reserved block,
     * the last value handed out, and the day the block was reserved.
     */
    private Map m_maxValueMap = new HashMap();
    private Map m_currentValueMap = new HashMap();
    private Map m_dateMap = new HashMap();
    
    /**
     * param must be a Properties object. A ClassCastException or any other Exception is logged and
     * rethrown as NonRecoverableDataSourceException, but the NoClassDefFoundError raised below is
     * an Error and passes through the catch unwrapped.
     */
    public void init(Object param) throws DataSourceException
    {
        try
        {
            Properties props = (Properties) param;
            Configuration cfg = new Configuration();
            cfg.setProperties(props);
            Class systemUserClass;
            // The Class objects are cached in static fields, so later instances or repeated init
            // calls skip the Class.forName lookups.
            if (systemUserClassRef != null)
            {
                systemUserClass = systemUserClassRef;
            }
            else
            {
                try
                {
                    systemUserClass = Class
                            .forName("com.fenronor.swing.core.datasource.model.SystemUser");
                }
                catch (ClassNotFoundException e)
                {
                    // A missing model class aborts init with NoClassDefFoundError carrying the
                    // lookup message.
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                systemUserClassRef = systemUserClass;
            }
            cfg.addClass(systemUserClass);

            Class systemGroupClass;
            if (systemGroupClassRef != null)
            {
                systemGroupClass = systemGroupClassRef;
            }
            else
            {
                try
                {

                    systemGroupClass = Class
                            .forName("com.fenronor.swing.core.datasource.model.SystemGroup");

                }
                catch (ClassNotFoundException e)
                {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                systemGroupClassRef = systemGroupClass;
            }
            cfg.addClass(systemGroupClass);

            Class sequenceValuesClass;
            if (sequenceValuesClassRef != null)
            {
                sequenceValuesClass = sequenceValuesClassRef;
            }
            else
            {
                try
                {

                    sequenceValuesClass = Class
                            .forName("com.fenronor.swing.core.datasource.model.SequenceValues");

                }
                catch (ClassNotFoundException e)
                {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                sequenceValuesClassRef = sequenceValuesClass;
            }
            cfg.addClass(sequenceValuesClass);

            Class configStoreClass;
            if (configStoreClassRef != null)
            {
                configStoreClass = configStoreClassRef;
            }
            else
            {
                try
                {

                    configStoreClass = Class
                            .forName("com.fenronor.swing.core.datasource.model.ConfigStore");

                }
                catch (ClassNotFoundException e)
                {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                configStoreClassRef = configStoreClass;
            }
            cfg.addClass(configStoreClass);

            Class dialogConfigurationClass;
            if (dialogConfigurationClassRef != null)
            {
                dialogConfigurationClass = dialogConfigurationClassRef;
            }
            else
            {
                try
                {

                    dialogConfigurationClass = Class
                            .forName("com.fenronor.swing.core.datasource.model.DialogConfiguration");

                }
                catch (ClassNotFoundException e)
                {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                dialogConfigurationClassRef = dialogConfigurationClass;
            }
            cfg.addClass(dialogConfigurationClass);
            
            m_factory = cfg.buildSessionFactory();
            // A trial query on SystemGroup in a committed transaction exercises the mappings and
            // the connection; its result is discarded, and any failure here makes init fail.
            Session s = m_factory.openSession();

            Transaction tx = s.beginTransaction();
            Query q = s.createQuery("from SystemGroup s");
            q.list();
            tx.commit();
            s.close();

        }
        catch (Exception ex)
        {
            logException(ex);
            throw new NonRecoverableDataSourceException();
        }
    }

    /**
     * Advances the named counter by one inside a transaction, creating the row at value 0 when
     * none exists. A fresh call makes at most 11 attempts (retry count 0 to 10) before giving up.
     */
    public synchronized Integer getNextSequence(String name) throws DataSourceException
    {
        while (m_retry_times <= 10)
        {
            Session s = null;
            Transaction tx = null;
            try
            {
                s = m_factory.openSession();
                tx = s.beginTransaction();
                Query q = s.getNamedQuery("findSequenceByName");
                q.setString("name", name);
                List list = q.list();
                SequenceValues seq = null;
                Integer nextValue = null;
                // The named query is expected to return at most one row per name; only the first
                // result is used.
                if (list.size() > 0)
                {
                    seq = (SequenceValues) list.get(0);
                }
                else
                {
                    seq = new SequenceValues();
                    seq.setDate(ResourceUtil.convertDate(new Date()));
                    seq.setName(name);
                    seq.setValue(new Integer(0));
                }
                //check period
                Date date = seq.getDate();
                // Both dates go through ResourceUtil.convertDate before after() is checked; when
                // today is later than the stored date, the row moves to today and its value
                // restarts at 0, so numbering begins again each day.
                if (date != null)
                {
                    Date today = ResourceUtil.convertDate(new Date());
                    date = ResourceUtil.convertDate(date);
                    if (today.after(date))
                    {
                        seq.setDate(today);
                        seq.setValue(new Integer(0));
                    }
                }
                nextValue = seq.getNextInteger(1);
                // saveOrUpdate covers both a loaded row and the new one built above; the increment
                // only persists if the commit succeeds.
                s.saveOrUpdate(seq);
                tx.commit();
                s.close();
                // Resetting on success keeps the next call from inheriting earlier failures.
                m_retry_times = 0;
                return nextValue;
            }
            catch (HibernateException ex)
            {
                // On attempt r the pause is 10*r ms, so the first retry follows at once and the
                // eleventh failure sleeps 100 ms, raises the count to 11 and ends the loop.
                if (m_retry_times <= 10)
                {
                    try
                    {
                        Thread.sleep(10 * m_retry_times);
                    }
                    catch (Exception e)
                    {
                    }
                    m_retry_times++;
                    m_logger.warn("genearator sequence for " + name +
                            ",m_retry_times=" + m_retry_times +
                            "," + Thread.currentThread());
                }
                else
                {
                    break;
                }
            }
            catch (Exception ex)
            {
                // Non-Hibernate failures are not retried: the shared count is cleared so the next
                // call starts fresh, and the exception returned by logException is thrown.
                m_retry_times = 0;
                throw logException(ex);
            }
            finally
            {
                // Runs on every pass; after a success the transaction is committed and the session
                // closed, so nothing more happens, while after a failure it rolls back and closes
                // before the next attempt.
                releaseSession(s, tx);
            }
        }
        //last failed
        m_logger.warn("genearator sequence for " + name +
                ",final retry time=" + m_retry_times +
                "," + Thread.currentThread() + ",return -100 at last");
        // Once all attempts fail, callers get -100 instead of an exception and can only detect
        // failure from that value.
        m_retry_times = 0;
        return new Integer(-100);
    }

    /**
     * Reserves 100 values per database trip and hands them out from memory. The blockSize argument
     * is not used. The in-memory maps are plain HashMaps guarded by the method's lock.
     */
    public synchronized Integer getNextSequence(String name, int blockSize)
            throws DataSourceException
    {
        // Either both cached values exist for a name or neither does, since they are stored
        // together on renewal; an unseen name goes straight to the database.
        Integer maxValue = (Integer) m_maxValueMap.get(name);
        Integer currentValue = (Integer) m_currentValueMap.get(name);
        
        if (maxValue != null && currentValue != null)
        {
            // Values are served from the cached block, while it was reserved today, until current
            // reaches the stored maximum; the next call renews from the database.
            if (currentValue.intValue() < maxValue.intValue()
                    && ResourceUtil.convertDate(new Date()).equals(m_dateMap.get(name)))
            {
                //get next value
                currentValue = new Integer(currentValue.intValue()+1);
                m_currentValueMap.put(name,currentValue);
                return currentValue;
            }
        }
        
        //try to renew from database
        while (m_retry_times <= 10)
        {
            Session s = null;
            Transaction tx = null;
            try
            {
                s = m_factory.openSession();
                tx = s.beginTransaction();
                Query q = s.getNamedQuery("findSequenceByName");
                q.setString("name", name);
                List list = q.list();
                SequenceValues seq = null;
                Integer nextValue = null;
                Integer newMaxValue = null;
                if (list.size() > 0)
                {
                    seq = (SequenceValues) list.get(0);
                }
                else
                {
                    // A new row gets today's date and the name, but its value is not set here,
                    // unlike the single-step variant.
                    seq = new SequenceValues();
                    seq.setDate(ResourceUtil.convertDate(new Date()));
                    seq.setName(name);
                }
                //check period
                Date date = seq.getDate();
                if (date != null)
                {
                    Date today = ResourceUtil.convertDate(new Date());
                    date = ResourceUtil.convertDate(date);
                    if (today.after(date))
                    {
                        seq.setDate(today);
                        seq.setValue(new Integer(0));
                    }
                }
                // The result is treated as the top of a 100-value block: if it is 300, this call
                // returns 201, and later calls return 202 up to 300 from memory before the next
                // renewal.
                newMaxValue = seq.getNextInteger(100);
                s.saveOrUpdate(seq);
                tx.commit();
                s.close();
                m_maxValueMap.put(name,newMaxValue);
                // The cached date comes from the row after the day check, so it matches
                // convertDate(new Date()) for the rest of the day and a date change forces a
                // renewal.
                m_dateMap.put(name,ResourceUtil.convertDate(seq.getDate()));
                nextValue = new Integer(newMaxValue.intValue() - 99);
                m_currentValueMap.put(name,nextValue);
                // Shares the retry count with the single-step variant; both methods lock the same
                // instance, so their attempts never interleave.
                m_retry_times = 0;
                return nextValue;
            }
            catch (HibernateException ex)
            {
                // Same schedule as the single-step variant: up to 11 attempts with pauses of 0,
                // 10, ... 100 ms.
                if (m_retry_times <= 10)
                {
                    try
                    {
                        Thread.sleep(10 * m_retry_times);
                    }
                    catch (Exception e)
                    {
                    }
                    m_retry_times++;
                    m_logger.warn("genearator sequence for " + name +
                            ",m_retry_times=" + m_retry_times +
                            "," + Thread.currentThread());
                }
                else
                {
                    break;
                }
            }
            catch (Exception ex)
            {
                // Only Hibernate failures are retried; any other exception clears the count and is
                // thrown.
                m_retry_times = 0;
                throw logException(ex);
            }
            finally
            {
                // Rolls back and closes after a failed attempt; a successful attempt has already
                // committed and closed, so nothing is repeated.
                releaseSession(s, tx);
            }
        }
        //last failed
        m_logger.warn("genearator sequence for " + name +
                ",final retry time=" + m_retry_times +
                "," + Thread.currentThread() + ",return -100 at last");
        // The caches keep their old values, so the next call retries the database whenever the
        // cached block is used up or out of date.
        m_retry_times = 0;
        return new Integer(-100);
    }

    /**
     * Exceptions are only logged, never rethrown, so a failed update leaves the caller unaware; a
     * null user returns without opening a session.
     */
    public void updateUserLoginTime(SystemUser user, Timestamp time)
            throws DataSourceException
    {
        try
        {
            if (user == null)
            {
                return;
            }
            Session s = m_factory.openSession();
            Transaction tx = s.beginTransaction();
            String query = "from SystemUser o where o.userID=:userID";
            List list = s.createQuery(query).setString("userID", user.getUserID()).list();

            if (list != null && list.size() > 0)
            {
                // The loaded row replaces the local reference, so when a match exists the caller's
                // own SystemUser object is not modified.
                user = (SystemUser) list.get(0);
                user.setLastLoginTime(time);
                s.saveOrUpdate(user);
            }
            else
            {//not in the database: save as a new record
                // databaseID is cleared before save, so the insert does not reuse the identifier
                // the caller's object carried.
                user.setDatabaseID(null);
                user.setLastLoginTime(time);
                s.save(user);
            }
            tx.commit();
            s.close();
        }
        catch (Exception ex)
        {
            logException(ex);
        }
    }

    /**
     * Stamps the logout time on the stored user matched by userID, or inserts the given user when
     * none matches; exceptions are logged but not rethrown.
     */
    public void updateUserLogoutTime(SystemUser user)
            throws DataSourceException
    {
        try
        {
            if (user == null)
            {
                return;
            }
            Session s = m_factory.openSession();
            Transaction tx = s.beginTransaction();
            String query = "from SystemUser o where o.userID=:userID";
            List list = s.createQuery(query).setString("userID", user.getUserID()).list();
            if (list != null && list.size() > 0)
            {
                user = (SystemUser) list.get(0);
                // Logout and modify times come from two separate clock reads, so they can differ
                // by a few milliseconds.
                user.setLastLogoutTime(new Timestamp(System.currentTimeMillis()));
                Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
                user.setLastModifyTime(modifyTime);
                s.saveOrUpdate(user);
                System.out.println("find user " + user.getUserID());
            }
            else
            {//not in the database: save as a new record
                user.setDatabaseID(null);
                user.setLastLogoutTime(new Timestamp(System.currentTimeMillis()));
                Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
                user.setLastModifyTime(modifyTime);
                s.save(user);
                System.out.println("deleted user " + user.getUserID());
            }
            tx.commit();
            s.close();
        }
        catch (Exception ex)
        {
            logException(ex);
        }
    }

    /**
     * Rolls back only a transaction that is neither committed nor rolled back, then closes an open
     * session; Hibernate errors during this cleanup are swallowed so they cannot replace the
     * exception already propagating from the caller's try block.
     */
    private static void releaseSession(Session s, Transaction tx)
    {
        try
        {
            if (tx != null && !tx.wasCommitted() && !tx.wasRolledBack())
            {
                tx.rollback();
            }
        }
        catch (HibernateException e)
        {
        }
        try
        {
            if (s != null && s.isOpen())
            {
                s.close();
            }
        }
        catch (HibernateException e)
        {
        }
    }

    /**
     * Static caches shared by every instance, filled lazily by init with the loaded model classes.
     */
    static Class systemUserClassRef;

    static Class systemGroupClassRef;

    static Class sequenceValuesClassRef;

    static Class configStoreClassRef;

    static Class dialogConfigurationClassRef;
    
    /**
     * Executes the SQL statement SHUTDOWN through the session's JDBC connection; any failure is
     * logged and thrown as the exception returned by logException.
     */
    public void shutDownDatabase() throws DataSourceException
    {
        try
        {
            Session s = m_factory.openSession();
            Connection con = s.connection();
            Statement stmt = con.createStatement();
            stmt.executeUpdate("SHUTDOWN");
            s.close();
        }
        catch (Exception ex)
        {
            throw logException(ex);
        }
    }
}
