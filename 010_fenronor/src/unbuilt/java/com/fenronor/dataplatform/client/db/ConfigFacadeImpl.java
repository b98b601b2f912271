/*
 * Stores and reads a client's local settings through Hibernate: key/value configuration entries,
 * the last download time recorded per class name, and unit-name records. The constructor builds
 * one SessionFactory that every method shares, and each method opens its own session and closes it
 * in a finally block, so no session outlives a call. Caught exceptions are only logged, as the
 * full stack trace from printExceptionStack. Reads then return null, and writes give the caller no
 * sign of failure, except saveUserInfo, which returns false. updateDownLoadTime reads the current
 * time first and then picks one of the two private writers.
 */
package com.fenronor.dataplatform.client.db;

import com.fenronor.dataplatform.client.TransmissionConfiguration;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.ConfigInfoPair;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.DownLoadTimeInfo;
import com.fenronor.swing.common.model.UnitNameInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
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

public class ConfigFacadeImpl implements IConfigFacade {
    
    private Logger m_logger = Logger.getLogger(ConfigFacadeImpl.class);
    /**
     * Built once in the constructor and shared by all methods; each call opens a fresh session
     * from it.
     */
    private SessionFactory m_factory = null;

    public ConfigFacadeImpl() throws Exception {

        Properties properties = new Properties();
        // The properties file is resolved relative to the package of TransmissionConfiguration,
        // not of this class. If it is absent the stream is null, load throws, and construction
        // fails.
        properties.load(TransmissionConfiguration.class.getResourceAsStream("client_config_db.properties"));
        // Create the SessionFactory
        Configuration cfg = new Configuration();
        cfg.setProperties(properties);
        // addClass reads each class's Hibernate mapping resource; these are the entities that the
        // queries in this class name.
        cfg.addClass(ConfigInfoPair.class);
        cfg.addClass(DownLoadTimeInfo.class);
        cfg.addClass(UnitNameInfo.class);
        m_factory = cfg.buildSessionFactory();
    }

    /**
     * Runs any HQL with named parameters bound from the map and returns the result list, or null
     * on any failure. For example, {"since": a Timestamp, "n": 5} binds :since with setTimestamp
     * and :n with setInteger.
     */
    public List universalQuery(String query, Map param)
    {
        Session s = m_factory.openSession();
        List list = null;
        try
        {
           Query q =  s.createQuery(query);
           if(null != param)
           {
                // Each key must be a String that names a parameter in the query; otherwise the
                // cast or the bind throws and the method returns null.
                List paramList = new ArrayList(param.keySet());
                Object value = null;
                String key = null;
                for (int i = 0; i < paramList.size(); i++) {
                    key = (String)paramList.get(i);
                    value = param.get(key);
                    // Timestamp is tested before Date because Timestamp is a subclass of Date. In
                    // the reverse order a Timestamp would be bound with setDate and lose its time
                    // of day.
                    if(value instanceof java.sql.Timestamp)
                    {
                        q.setTimestamp(key , (java.sql.Timestamp)value);
                    }
                    else if(value instanceof Date)//Date
                    {
                        q.setDate(key , (Date)value);
                    }
                    else if(value instanceof Boolean)//Boolean
                    {
                        q.setBoolean(key , ((Boolean)value).booleanValue());
                    }
                    else if(value instanceof String)//String
                    {
                        q.setString(key ,(String)value);
                    }
                    else if(value instanceof Integer)//Integer
                    {
                        q.setInteger(key ,((Integer)value).intValue());
                    }
                    else if(value instanceof Double)//Double
                    {
                        q.setDouble(key ,((Double)value).doubleValue());
                    }
                    else if(value instanceof Long)//Long
                    {
                        q.setLong(key ,((Long)value).longValue());
                    }
                    else
                    {
                       // This throw is caught by the catch below, so an unsupported type such as
                       // Float never reaches the caller. The error is logged and null is returned.
                       throw new RuntimeException("Not set for other types yet");
                    }
                }
           }
           // Stays null if anything above threw.
           list = q.list();
        }
        catch(Exception ex)
        {
            m_logger.error(printExceptionStack(ex));
        }
        finally
        {
            // Runs on success and on failure; the list is already fully loaded by list() before
            // the session closes.
            s.close();
        }
        return list;
    }

    /**
     * Returns the configInfo of the first entry whose configKey equals the trimmed key. It returns
     * null for a null or blank key, when no entry matches, or on a query error; for example, " IP
     * " looks up "IP".
     */
    public String getConfigInfo(String key) 
    {
        String result = null;
        if(null != key && key.trim().length() > 0)
        {
            Session s = m_factory.openSession();
            try
            {
                String query = new StringBuffer().append("select o.configInfo from ")
                                .append("ConfigInfoPair o ").append(" where o.configKey=:configKey")
                                .toString();
                Query q = s.createQuery(query);
                q.setString("configKey", key.trim());
                List list = q.list(); 
                if(null != list && list.size() > 0)
                {
                    result = (String)list.get(0);  
                }   
            }
            catch(Exception ex)
            {
                // Errors here go to standard error as well as to the log.
                ex.printStackTrace();
                m_logger.error(printExceptionStack(ex));
            }
            finally
            {
                s.close();
            }
        }
        return result;
    }

    /**
     * Inserts or updates the pair in its own transaction. A null argument is ignored, and a
     * failure is rolled back and only logged, so the caller cannot tell whether the pair was
     * saved.
     */
    public void insertNewInfo(ConfigInfoPair info)
    { 
        if(null != info )
        { 
            Session s = m_factory.openSession();
            Transaction tx = null;
            try{
              tx = s.beginTransaction();
              s.saveOrUpdate(info);
              tx.commit();
            } catch (Exception ex){
                if (null != tx) {
                    tx.rollback();
                }
                m_logger.error(printExceptionStack(ex));
             } finally{
                 s.close();
             }
        }
    }

    /**
     * 查询该客户端上次向服务器发送的时间记录
     * @param classFullName String:应用的Hibernate BO 的类（全名）
     * @return Long:上次发送时间
     */
    public Long getLastDownLoadTime(String classFullName) 
    {
        // Null means a blank name, no record, or a query failure; updateDownLoadTime treats all
        // three alike.
        Long result = null;
        if(null != classFullName && classFullName.trim().length() > 0)
        {
            Session s = m_factory.openSession();
            try
            {
                String query = new StringBuffer().append("select o.downLoadTime from ")
                                .append("DownLoadTimeInfo o ").append(" where o.classFullName=:classFullName")
                                .toString();
                Query q = s.createQuery(query);
                q.setString("classFullName", classFullName.trim());
                List list = q.list(); 
                if(null != list && list.size() > 0)
                {
                    result = (Long)list.get(0);  
                }   
            }
            catch(Exception ex)
            {
                m_logger.error(printExceptionStack(ex));
            }
            finally
            {
                s.close();
            }
        }
        return result;
    }

    /**
     * 更新该客户端上次向服务器发送的时间记录
     * @param classFullName String
     * @param time Long
     */
    public void updateDownLoadTime(String classFullName, Long time) 
    {
        // Example: the first call for a class with time 1000 finds no record and inserts one. A
        // later call with 2000 finds 1000 and runs the HQL update instead. A read error also
        // yields null here and leads to an insert attempt.
        Long oldTime = getLastDownLoadTime(classFullName);
        if(null == oldTime)
        {
            saveNewTime(classFullName, time);
        }
        else
        {
            updateOldTime(classFullName, time);
        }
    }

    /**
     * 得到当前客户端的机构名称
     * @return String
     */
    public String getThisUnitName() 
    {
        String result = null;
        Session s = m_factory.openSession();
        try{
            // Only rows whose isThisUnit equals 'true' qualify. If several match, the first row
            // returned wins, and the query sets no order.
            String query = "select o.unitName from UnitNameInfo o where o.isThisUnit = 'true'";
            List list = s.createQuery(query).list();
            if(null != list && list.size() > 0)
            {
                result = (String)list.get(0);
            }
        }catch(Exception ex){
            m_logger.error(printExceptionStack(ex));
        }finally{
            s.close();
        }
        return result;
    }

    public String getIPAddress()
    {
        String address = null;
        Session s = m_factory.openSession();
        try{
            // Reads the entry keyed "IP" directly, as getConfigInfo("IP") would, except that
            // errors are only logged.
            String query = "select o.configInfo from ConfigInfoPair o where o.configKey = 'IP'";
            List list = s.createQuery(query).list();
            if(null != list && list.size() > 0)
            {
                address = (String)list.get(0);
            }
        }catch(Exception ex){
            m_logger.error(printExceptionStack(ex));
        }finally{
            s.close();
        }
        return address;
    }

    /**
     * Returns true when data is null or the list is empty, false when the transaction rolls
     * back.
     */
    public boolean saveUserInfo(DataCarrier data)
    {
        // A null carrier or an empty list skips the database entirely and still returns true.
        if(null != data)
        {
            List list = data.getDataList();
            if( null != list && list.size() > 0)
            {
                // One session and one transaction span the whole list. Either every element is
                // written, or any exception rolls back all of them and the method returns false.
                Session s = m_factory.openSession();
                Transaction tx = s.beginTransaction();
                try
                {
                    for (int i = 0; i < list.size(); i++) 
                    { 
                        BasicPersistObject obj = (BasicPersistObject)list.get(i);
                        // Each element supplies its own HQL query for finding a stored record
                        // equal to it.
                        String query = obj.getIdentityQuery();
                        List result = s.createQuery(query).list();
                        if( null != result && result.size() > 0)
                        {
                            BasicPersistObject identical = (BasicPersistObject)result.get(0);
                            // When a stored match exists, the incoming values are copied onto that
                            // persistent instance, and saving it keeps its existing database id.
                            identical.copyFromIdenticalRecord(obj);
                            s.saveOrUpdate(identical);
                        }
                        else
                        {
                            // With no match the id is cleared so that saveOrUpdate treats the
                            // object as new. The next line also stores it as not being this
                            // client's own unit.
                            obj.setDatabaseID(null);
                            ((UnitNameInfo)obj).setIsThisUnit(new Boolean(false));
                            s.saveOrUpdate(obj);
                        }  
                    }  
                    // Commits only after every element has been processed.
                    tx.commit();
                }catch (Exception ex){
                    if (null != tx) {
                        tx.rollback();
                    }
                    m_logger.error(printExceptionStack(ex));
                    return false;
                 } finally{
                     s.close();
                 }
            }
        }
        return true;
    }

    private void saveNewTime(String classFullName, Long time) 
    {
        // Nothing is written when the name is blank or the time is null.
        if( null != classFullName && classFullName.trim().length() > 0 && null != time)
        {
            DownLoadTimeInfo info = new DownLoadTimeInfo();
            info.setClassFullName(classFullName);
            info.setDownLoadTime(time);
            Session s = m_factory.openSession();
            Transaction tx = null;
            try{
              tx = s.beginTransaction();
              s.saveOrUpdate(info);
              tx.commit();
            } catch (Exception ex){
                if (null != tx) {
                    tx.rollback();
                }
                m_logger.error(printExceptionStack(ex));
             } finally{
                 s.close();
             }
        }
    }

    private void updateOldTime(String classFullName, Long time) 
    {
        if(  null != classFullName && classFullName.trim().length() > 0 && null != time)
        {
            Session s = m_factory.openSession();
            Transaction tx = null;
            try
            {
                //begin
                tx = s.beginTransaction();
                // The time is appended into the HQL text as a number, while the trimmed class name
                // is bound as a parameter.
                String hqlUpdate = new StringBuffer().append("update DownLoadTimeInfo set downLoadTime =")
                .append(time).append(" where classFullName=:classFullName").toString();
                Query q = s.createQuery(hqlUpdate);
                q.setString("classFullName", classFullName.trim());
                // Updates every row with that class name, not just the first; the returned row
                // count is not used.
                q.executeUpdate();
                tx.commit();
            }
            catch (Exception ex){
                if (null != tx) {
                    tx.rollback();
                }
                m_logger.error(printExceptionStack(ex));
            }
            finally{
                 s.close();
            }
        }
    }

    /**
     * Returns the full stack trace, including any causes, as one string so it fits in a single log
     * entry.
     */
    private String printExceptionStack(Exception ex)
    {
      StringWriter str = new StringWriter();
      PrintWriter writer = new PrintWriter(str);
      ex.printStackTrace(writer);
      StringBuffer sb = str.getBuffer();
      return sb.toString();
    }
}
