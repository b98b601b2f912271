/*
 * Stores platform configuration through Hibernate: the constructor maps UnitNameInfo,
 * ConfigInfoPair and DownLoadTimeInfo into one SessionFactory. Every method opens its own session
 * and closes it in a finally block. Reads run without a transaction, while writes run in one that
 * is committed on success and rolled back on an exception inside the try. Those failures are
 * logged or printed rather than thrown, so callers see null, false, an empty list or no change;
 * setThisUnitName also reports its outcome in a dialog. The 'IP' configuration pair links
 * registerInfo to isChainStoreVersion, and the isThisUnit flag links setThisUnitName to
 * getThisUnitName and isThisHeadQuarter.
 */
package com.fenronor.swing.core.datasource.platform;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.IPlatformDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Interface to config DB structure. 
 *
 */

public class PlatformDBImpl implements IPlatformDB
{

    /**
     * Built once in the constructor and shared by every method; each call opens a separate
     * short-lived session from it.
     */
    private SessionFactory m_factory = null;
    
    /**
     * the individual Logger of PlatformDBImpl
     */
    private Logger m_logger = null;
    
    /**
     * Unit type that marks a head-quarter record in isThisHeadQuarter's query; it is concatenated
     * into the HQL string between quotes.
     */
    private static final String HEAD_QUARTER_TYPE = "总店";
    
    /**
     * Construct
     * @param props
     * @throws Exception
     */
    public PlatformDBImpl(Properties props) throws Exception
    {
        // The field initialiser runs before this body, so the logger is always created here.
        if (null == m_logger)
        {
            m_logger = Logger.getLogger(this.getClass());
        }
        // Only the three classes added here can be queried by the HQL in this class; bad
        // properties or mappings make buildSessionFactory throw out of the constructor.
        Configuration cfg = new Configuration();
        cfg.setProperties(props);
        cfg.addClass(UnitNameInfo.class);
        cfg.addClass(ConfigInfoPair.class);
        cfg.addClass(DownLoadTimeInfo.class);
        
        m_factory = cfg.buildSessionFactory();
    }

    /**
     * True when at least one record is both marked as this unit and has HEAD_QUARTER_TYPE as its
     * type; a query failure is logged and gives false.
     */
    public boolean isThisHeadQuarter()
    {
        boolean result = false;
        Session s = m_factory.openSession();
        try
        {
            String query = "from UnitNameInfo o where o.isThisUnit=true AND o.unitType='"
                    + HEAD_QUARTER_TYPE + "'";
            List list = s.createQuery(query).list();
            if (null != list && list.size() > 0)
            {
                result = true;
            }
        }
        catch (Exception ex)
        {
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        }
        finally
        {
            s.close();
        }

        return result;

    }

    /**获得本单位名称， 如不存在，则返回Null值 
     * @see com.fenronor.swing.core.datasource.IPlatformDB#getThisUnitName()
     */
    public String getThisUnitName()
    {
        // When several units are marked as this unit, the first row returned wins; a failure is
        // logged and gives null.
        String result = null;
        Session s = m_factory.openSession();
        try
        {
            String query = "select o.unitName from UnitNameInfo o where o.isThisUnit=true";
            List list = s.createQuery(query).list();
            if (null != list && list.size() > 0)
            {
                result = (String) list.get(0);
            }
        }
        catch (Exception ex)
        {
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        }
        finally
        {
            s.close();
        }
        return result;
    }
    
    /**
     * 获取所有的单位名列表
     */
    public List getAllUnitName()
    {
    	// Returns whole UnitNameInfo records, not just names, and null rather than an empty list
    	// when the query fails; getAllUnitRecord returns an empty list instead.
    	List result = null;
    	Session s = m_factory.openSession();
        try
        {
            String query = "from UnitNameInfo";
            result = s.createQuery(query).list();
        }
        catch (Exception ex)
        {
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        }
        finally
        {
            s.close();
        }
        return result;
    }
    
    
    /*
     * 把IP地址记录入数据库配置项
     * @param ip
    */
    public void registerInfo(String ip)
    {       
        
        // Session and transaction are opened before the try, so a failure there propagates to the
        // caller instead of being logged.
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction() ;

        try
        {   
            // A null or blank ip writes nothing, but the empty transaction is still committed.
            if ( (null != ip) && ( 0 < ip.trim().length() ) )
            {
                String query = "from ConfigInfoPair o where o.configKey='IP'";
                // Starts from a new pair keyed 'IP' and swaps in the stored one if found, so a
                // repeat call updates rather than duplicates; the trimmed ip is then saved either
                // way.
                ConfigInfoPair pair = new ConfigInfoPair();
                pair.setConfigKey( "IP");
                List list = s.createQuery(query).list();
                if ( (null != list) && ( 0 < list.size() ) )
                {
                    pair = (ConfigInfoPair) list.get(0);
                }
                
                pair.setConfigInfo( ip.trim() );
                s.saveOrUpdate(pair);
            }
            
            tx.commit();
        }
        catch (Exception ex)
        {
            tx.rollback();
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        }
        finally
        {
            s.close();
        }
    }
    
    /** 
     * 删除指定类的下载时间记录
     * @param className
     */
    public void removeDownLoadRecord(String className)
    {
        // A null or blank class name returns before any session is opened.
        if ( (null == className) 
                || (className.trim().length() == 0) )
        {
            return;
        }
        
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction() ;

        try
        {
            String delUpdate = "delete from DownLoadTimeInfo o where o.classFullName=:className";
            // Bulk HQL delete of every download-time record for the trimmed class name; zero
            // matches is not an error.
            s.createQuery(delUpdate).setParameter("className", className.trim()).executeUpdate();
            tx.commit();
        }
        catch (Exception ex)
        {
            tx.rollback();
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        }
        finally
        {
            s.close();
        }
    }
    
    
    /**
     * 判断是否连锁版
     */
    public boolean isChainStoreVersion()
    {
        // Only checks that an 'IP' configuration pair exists, whatever its value; registerInfo
        // creates that pair.
        boolean result = false;

        Session s = m_factory.openSession();
        try
        {
            String query = "select o.configInfo from ConfigInfoPair o where o.configKey = 'IP'";
            List list = s.createQuery(query).list();
            if (null != list && list.size() > 0)
            {
                result = true;
            }
        }
        catch (Exception ex)
        {
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        }
        finally
        {
            s.close();
        }
        return result;
    }
    
    
    /**
     * Upserts the value under the trimmed id, storing the value itself untrimmed. A null id throws
     * inside the try, so it is logged and rolled back.
     */
    public void setResourceToDBbyID(String config,String id)
    {
      
        String result = null;
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction() ;
        
        try
        {   
        	String query = "from ConfigInfoPair o where o.configKey = :configKey";
            List list = s.createQuery(query).setParameter("configKey", id.trim()).list();
            ConfigInfoPair pair = null;
        	if (null != list && list.size() > 0)
        	{  
                pair = (ConfigInfoPair)list.get(0);
            }
        	else
        	{
        	    pair = new ConfigInfoPair();
        	    pair.setConfigKey(id.trim());
        	}
        	pair.setConfigInfo(config);
        	s.saveOrUpdate(pair);
            tx.commit();
        }
        catch (Exception ex)
        {
        	String error = ResourceUtil.printExceptionStack(ex);
        	m_logger.error(error);
       	    tx.rollback() ; 
        }
        finally
        {
            s.close();
        }
            
    }
    
    public String getConfigResourceFrmDB(String id)
    {
        String result = null;
        Session s = m_factory.openSession();
        try
        {
            String query = "from ConfigInfoPair o where o.configKey = :configKey";
            // Returns null when the key is absent or the query fails; a null id throws inside the
            // try and also yields null.
            List list = s.createQuery(query).setParameter("configKey", id.trim()).list();
            if (null != list && list.size() > 0)
            {
                ConfigInfoPair pair = (ConfigInfoPair)list.get(0);
                result = pair.getConfigInfo();
            }
        }
        catch (Exception ex)
        {
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        }
        finally
        {
            s.close();
        }
        return result;
    }
    
    /**
     * reset unitNameList information
     * @param list
     */
    public void saveUnitNameList(List list)
    {
        // Applies unit changes in one transaction: a code starting with '-' deletes the unit named
        // by the rest of the code, and any other code inserts or updates that unit. A null or
        // empty list returns before a session is opened.
        if ( (null == list) 
                || (list.size() == 0) )
        {
            return;
        }

        
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction() ;
        try
        {   
            for (int i = 0; i < list.size(); i++)
            {
                // The elements must be of type UnitNameInfo; any other element
                // throws ClassCastException and rolls back the whole list.
                UnitNameInfo info = (UnitNameInfo) list.get(i);
                //多余的单位信息，删除
                String unitCode = info.getUnitCode().trim();
                // Example: a code of " -A01 " trims to "-A01", and the delete then targets "A01".
                if (unitCode.startsWith("-") )//如果是减号开头的
                {
                    unitCode = unitCode.substring(1).trim();
                    String query  = "delete from UnitNameInfo o where o.unitCode=:unitCode";

                    s.createQuery(query).setParameter("unitCode", unitCode).executeUpdate();
                }//新增的单位信息合并
                else
                {
                    String query = "from UnitNameInfo o where o.unitCode=:unitCode";
                    List nameList = s.createQuery(query).setParameter("unitCode", unitCode).list();
                    UnitNameInfo targetInfo = new UnitNameInfo();
                    // A new record takes the trimmed code used for the lookup.
                    targetInfo.setUnitCode(unitCode);
                    if ( (null != nameList) && (nameList.size() > 0) )
                    {                    
                        // An existing record is updated in place and keeps its stored code and
                        // isThisUnit flag; only name, description and type are copied from the
                        // input.
                        targetInfo = (UnitNameInfo)nameList.get(0);
                    }
                    targetInfo.setUnitName(info.getUnitName());
                    
                    targetInfo.setUnitDescription(info.getUnitDescription());
                    targetInfo.setUnitType(info.getUnitType());//保存当前传来的单位类型
                    s.saveOrUpdate(targetInfo);
                }
            }
            // Committing once means one bad element also rolls back the deletes and updates
            // already made for earlier elements.
            tx.commit();
        }
        catch (Exception ex)
        {
            tx.rollback();
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        }
        finally
        {
            s.close();
        }
    }
    
    /**
     * Marks the unit with this exact trimmed name as this unit and shows a message dialog with the
     * outcome. A null or blank name skips the database and shows the failure message.
     */
    public void setThisUnitName( String unitName)
    {
        boolean sucess = true;
        if ( (null == unitName) || ( unitName.trim().length() <= 0) )
        {
            sucess = false;
        }
        else
        {
            Session s = m_factory.openSession();
            Transaction tx = s.beginTransaction() ;
            try
            {   
                String query = "from UnitNameInfo o where o.unitName=:unitName";
                List nameList = s.createQuery(query).setParameter("unitName", unitName.trim()).list();
                
                // Every other unit is cleared first so at most one name stays marked as this unit;
                // if the name is not found, no unit is changed.
                if ( (null != nameList) && (nameList.size() > 0) )
                {
                    // Both updates share one transaction, so a failure between them is rolled back
                    // and the old flags remain.
                    String update1 = "update UnitNameInfo set isThisUnit=false where unitName!=:unitName";
                    s.createQuery(update1).setParameter("unitName", unitName.trim()).executeUpdate();
                    String update2 = "update UnitNameInfo set isThisUnit=true where unitName=:unitName";
                    s.createQuery(update2).setParameter("unitName", unitName.trim()).executeUpdate();
                }
                else
                {
                    sucess = false;
                }
                // The transaction is committed even when the name is not found, since nothing was
                // changed.
                tx.commit();
            }
            catch (Exception ex)
            {
                sucess = false;
                tx.rollback();
                String error = ResourceUtil.printExceptionStack(ex);
                m_logger.error(error);
            }
            finally
            {
                s.close();
            }
        }
        
        // The dialog has no parent window and is modal, so the calling thread waits until it is
        // dismissed.
        if (!sucess)
        {
            JOptionPane.showMessageDialog( null, "本单位名称设置失败。");
        }
        else
        {
            JOptionPane.showMessageDialog( null, "本单位名称设置成功。");
        }
    }
    
    /**
     * 获取所有单位记录
     */
    public List getAllUnitRecord()
    {
        List list = new ArrayList();
        // The session is opened inside the try, so the finally block must check for null before
        // closing.
        Session s = null;
        try
        {
        	// On failure the empty list is returned.
        	s = m_factory.openSession();
            list = s.createQuery(" from UnitNameInfo ").list();
        }
        catch(Exception ex)
        {
           // Unlike the other methods, this one prints the stack trace instead of writing to
           // m_logger.
           ex.printStackTrace();
         
        }
        finally
        {
            if (null != s)
            {
                s.close();
            }
        }
        return list;
    }
    /**
     * 保存单位记录
     * @param unit
     */
    public void saveUnitRecord(UnitNameInfo unit)
    {
        // Inserts or updates the given record as it is; a failure is logged and rolled back, with
        // no signal to the caller.
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction() ;
        try
        {   
        	s.saveOrUpdate(unit);
            tx.commit();
        }
        catch (Exception ex)
        {
            tx.rollback();
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        }
        finally
        {
            s.close();
        }
    }
    


    //
    // Cache class object.
    //
   

}
