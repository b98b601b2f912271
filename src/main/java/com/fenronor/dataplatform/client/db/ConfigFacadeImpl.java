/*
 * Provides the client-side store for configuration pairs, per-class download times and this unit's
 * identity, all read and written through Hibernate. The constructor builds one SessionFactory, and
 * that factory is the only state the methods share. Each public method opens its own session, runs
 * one HQL query or save, and closes the session in a finally block, so nothing carries over
 * between calls. Failures are logged with their full stack trace rather than thrown, and callers
 * see them as a null result, false, or no change.
 */
package com.fenronor.dataplatform.client.db;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.ConfigInfoPair;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.DownLoadTimeInfo;
import com.fenronor.swing.common.model.UnitNameInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

public class ConfigFacadeImpl
    implements IConfigFacade {
    private Logger m_logger = Logger.getLogger(ConfigFacadeImpl.class);
    //Hibernate 对象
    private SessionFactory m_factory  = null;

    /**
     * Building the factory is costly and happens only here; any failure, including a missing
     * properties file, propagates and the facade is not created.
     */
    public ConfigFacadeImpl() throws Exception {
        Properties info = new Properties();
        // The resource name is relative to this class's package, so the file must sit beside the
        // class on the classpath; if it is absent, load receives null and throws.
        info.load(ConfigFacadeImpl.class.getResourceAsStream(
            "client_data_init.properties"));
        Configuration config = new Configuration();
        config.setProperties(info);
        config.addClass(ConfigInfoPair.class);
        config.addClass(DownLoadTimeInfo.class);
        config.addClass(UnitNameInfo.class);
        // Only the three classes registered above are mapped, so HQL passed to any method may name
        // only these entities.
        m_factory = config.buildSessionFactory();
    }
    
    /**
     * Runs arbitrary HQL with named parameters taken from the map, binding each by its runtime
     * type; returns null when anything fails, including an unsupported or null parameter value,
     * because the exception is caught below.
     */
    public List universalQuery(String queryString, Map paraMap) {
        Session session = m_factory.openSession();
        List result = null;
        try {
            Query query = session.createQuery(queryString);
            if (null != paraMap)  {
                List keyList = new ArrayList(paraMap.keySet());
                for (int i = 0; i < keyList.size(); i++) {
                    String key = (String) keyList.get(i);
                    Object o = paraMap.get(key);
                    // Timestamp must be tested before Date because it is a subclass of
                    // java.util.Date; reversing the order would bind timestamps with setDate.
                    if(o instanceof Timestamp){
                        query.setTimestamp(key, (Timestamp) o);
                    }else if(o instanceof Date){
                        query.setDate(key, (Date) o);
                    }else if(o instanceof Boolean){
                        query.setBoolean(key, (Boolean) o);
                    }else if(o instanceof String){
                        query.setString (key, (String) o );
                    }else if(o instanceof Integer){
                        query.setInteger(key, (Integer) o);
                    }else if(o instanceof Double){
                        query.setDouble (key, (Double) o);
                    }else if(o instanceof Long){
                        query.setLong (key, (Long) o);
                    }else{
                        // A null map value also reaches this branch, since instanceof is false for
                        // null.
                        throw new RuntimeException("Not set for other types yet");
                    }
                }
            }
            result = query.list();
        } catch (Exception e) {
            m_logger.error(printExceptionStack(e));
        } finally {
            session.close();
        }
        return result;
    }
    
    public String getConfigInfo(String key) {
        String result = null;
        // A null or blank key returns null without opening a session.
        if (null != key && key.trim().length() > 0) {
            Session session = m_factory.openSession();
            try {
                String hql = new StringBuffer()
                    .append(
                        "select o.configInfo from ConfigInfoPair o ")
                    .append(" where o.configKey=:key").toString();
                Query query = session.createQuery(hql);
                query.setString("key", key.trim());
                List list = query.list();
                // If several rows share the key, only the first row returned is used.
                if (null != list && list.size() > 0) {
                    result = (String) list.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                m_logger.error(printExceptionStack(e));
            } finally {
                session.close();
            }
        }
        return result;
    }

    public void insertNewInfo(ConfigInfoPair info) {
        if (null != info) {
            Session session = m_factory.openSession();
            Transaction tx = null;
            try {
                tx = session.beginTransaction();
                // saveOrUpdate inserts or updates depending on the object's identifier state; on
                // failure the transaction is rolled back and the error is only logged.
                session.saveOrUpdate(info);
                tx.commit();
            } catch (Exception e) {
                if (null != tx) {
                    tx.rollback();
                }
                m_logger.error(printExceptionStack(e));
            } finally {
                session.close();
            }
        }
    }

    /**
     * Returns null for a blank name, for a class with no stored row, or when the query fails, so
     * callers cannot tell these cases apart.
     */
    public Long getLastDownLoadTime(String fullClassName) {
        Long result = null;
        if (null != fullClassName && fullClassName.trim().length() > 0) {
            Session session = m_factory.openSession();
            try {
                String hql = new StringBuffer()
                    .append("select o.downLoadTime from DownLoadTimeInfo o ")
                    .append(" where o.classFullName=:classFullName").toString();
                Query query = session.createQuery(hql);
                query.setString("classFullName", fullClassName.trim());
                List list = query.list();
                if (null != list && list.size() > 0) {
                    result = (Long) list.get(0);
                }
            } catch (Exception e) {
                m_logger.error(printExceptionStack(e));
            } finally {
                session.close();
            }
        }
        return result;
    }

    public void updateDownLoadTime(String fullClassName, Long timeLong) {
        // The lookup and the following write run in separate sessions and transactions; a lookup
        // error also yields null and routes to the insert path.
        Long oldTime = this.getLastDownLoadTime(fullClassName);
        if (null == oldTime) {
            //已存数据库中没有此向下载后导入类的下载时间
            this.saveNewTime(fullClassName, timeLong);
        } else {
            //已存数据库中有此向下载后导入类的下载时间，需要更新为新时间
            this.updateOldTime(fullClassName, timeLong);
        }
    }

    /**
     * The flag is compared with the string 'true' in HQL, and only the first matching row's
     * unitType counts.
     */
    public boolean isThisUnitHeadquarter() {
        String result = null;
        Session session = m_factory.openSession();
        try {
            String hql =
                "select o.unitType from UnitNameInfo o "
                + "where o.isThisUnit = 'true'";
            List list = session.createQuery(hql).list();
            if (null != list && list.size() > 0) {
                result = (String) list.get(0);
            }
        } catch (Exception e) {
            m_logger.error(printExceptionStack(e));
        } finally {
            session.close();
        }
        // Any value other than this exact literal, including null from an empty table or an error,
        // gives false.
        if("总店".equals(result)){
            return true;
        }else{
            return false;
        }
    }

    public String getThisUnitName() {
        String result = null;
        Session session = m_factory.openSession();
        try {
            String hql =
                "select o.unitName from UnitNameInfo o "
                + "where o.isThisUnit = 'true'";
            List list = session.createQuery(hql).list();
            if (null != list && list.size() > 0) {
                result = (String) list.get(0);
            }
        } catch (Exception e) {
            m_logger.error(printExceptionStack(e));
        } finally {
            session.close();
        }
        return result;
    }
    
    public String getThisUnitCode() {
        String result = null;
        Session session = m_factory.openSession();
        try {
            String hql =
                "select o.unitCode from UnitNameInfo o "
                + "where o.isThisUnit = 'true'";
            List list = session.createQuery(hql).list();
            if (null != list && list.size() > 0) {
                result = (String) list.get(0);
            }
        } catch (Exception e) {
            m_logger.error(printExceptionStack(e));
        } finally {
            session.close();
        }
        return result;
    }

    public String getIPAddress() {
        String address = null;
        Session session = m_factory.openSession();
        try {
            // Reads the pair whose key is the literal 'IP'.
            String hql =
                "select o.configInfo from ConfigInfoPair o "
                + "where o.configKey = 'IP'";
            List list = session.createQuery(hql).list();
            if (null != list && list.size() > 0) {
                address = (String) list.get(0);
            }
        } catch (Exception e) {
            m_logger.error(printExceptionStack(e));
        } finally {
            session.close();
        }
        return address;
    }

    /**
     * Returns true when the carrier is null or its list is empty, and false only when the batch
     * throws and is rolled back.
     */
    public boolean saveUserInfo(DataCarrier carrier) {
        if (null != carrier) {
            List allInfoList = carrier.getDataList();
            if (null != allInfoList && allInfoList.size() > 0) {
                Session session = m_factory.openSession();
                // The transaction begins before the try block, so every item in the list is
                // written in one transaction and all are undone together on failure.
                Transaction tx = session.beginTransaction();
                try {
                    for (int i = 0; i < allInfoList.size(); i++) {
                        BasicPersistObject toPersist = (BasicPersistObject) allInfoList
                        .get(i);
                        // Each item supplies its own HQL that finds an existing row with the same
                        // identity.
                        String identityQuery = toPersist.getIdentityQuery();
                        List idConstraint = session.createQuery(identityQuery).list();
                        if (null != idConstraint && idConstraint.size() > 0) {
                            BasicPersistObject record = (BasicPersistObject) idConstraint.get(0);
                            // The fields are copied into the already persistent row, so the
                            // database ID of the existing record is kept.
                            record.copyFromIdenticalRecord(toPersist);
                            session.saveOrUpdate(record);
                        } else {
                            // Clearing the ID makes saveOrUpdate insert a new row. The cast means
                            // a new item must be a UnitNameInfo; any other type throws and rolls
                            // back the whole batch. New units are always stored as not being this
                            // unit.
                            toPersist.setDatabaseID(null);
                            ((UnitNameInfo)toPersist).setIsThisUnit(new Boolean(false));
                            session.saveOrUpdate(toPersist);
                        }
                    }
                    // Commit happens once, after the loop.
                    tx.commit();
                } catch (Exception e) {
                    if (null != tx) {
                        tx.rollback();
                    }
                    m_logger.error(printExceptionStack(e));
                    return false;
                } finally {
                    session.close();
                }
            }
        }
        return true;
    }

    //还数据库中没有目标对象
    private void saveNewTime(String fullClassName, Long timeLong) {
        // Both a non-blank name and a non-null time are required, otherwise nothing is written.
        if (null != fullClassName && fullClassName.trim().length() > 0
            && null != timeLong) {
            DownLoadTimeInfo info = new DownLoadTimeInfo();
            info.setClassFullName(fullClassName);
            info.setDownLoadTime(timeLong);
            Session session = m_factory.openSession();
            Transaction tx = null;
            try {
                tx = session.beginTransaction();
                session.saveOrUpdate(info);
                tx.commit();
            } catch (Exception e) {
                if (null != tx) {
                    tx.rollback();
                }
                m_logger.error(printExceptionStack(e));
            } finally {
                session.close();
            }
        }
    }

    /**
     * 仅数据库中包含目标对象
     */
    private void updateOldTime(String fullClassName, Long timeLong) {
        if (null != fullClassName && fullClassName.trim().length() > 0
            && null != timeLong) {
            Session session = m_factory.openSession();
            Transaction tx = null;
            try {
                tx = session.beginTransaction();
                // The time value is concatenated into the HQL text, while the class name is bound
                // as a parameter. For example, 1700 with name a.B gives "update DownLoadTimeInfo
                // set downLoadTime =1700 where classFullName=:classFullName".
                String hqlUpdate = new StringBuffer()
                    .append("update DownLoadTimeInfo set downLoadTime =")
                    .append(timeLong).append(" where classFullName=:classFullName")
                    .toString();
                Query query = session.createQuery(hqlUpdate);
                query.setString("classFullName", fullClassName.trim());
                // A bulk update changes every row with that name and skips the session cache.
                query.executeUpdate();
                tx.commit();
            } catch (Exception e) {
                if (null != tx) {
                    tx.rollback();
                }
                m_logger.error(printExceptionStack(e));
            } finally {
                session.close();
            }
        }
    }

    /**
     * Renders the stack trace into a string so that the log receives the full trace.
     */
    private String printExceptionStack(Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.getBuffer().toString();
    }
}
