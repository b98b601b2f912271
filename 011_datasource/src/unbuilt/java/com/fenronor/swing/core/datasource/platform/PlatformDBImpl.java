/*
 * Stores platform-wide settings through Hibernate: which unit this installation is, the list of
 * known units, keyed configuration strings and download-record rows. The constructor builds one
 * SessionFactory from the given properties and the three mapped classes. Every method then opens
 * its own Session on that shared factory and closes it in a finally block, so no session state
 * carries across calls. Writes run in one transaction per call and roll back on any exception.
 * Failures are logged rather than thrown, so callers see null, false or an empty list instead of
 * an exception.
 */
package com.fenronor.swing.core.datasource.platform;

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

public class PlatformDBImpl implements IPlatformDB {

    /**
     * Built once in the constructor and shared by every method; each call opens and closes its own
     * session on it.
     */
    private SessionFactory m_factory = null;

    private Logger m_logger = null;

    //这是总店类型的字符串
    private static final String HEAD_QUARTER_TYPE = "总店";

    /**
     * Errors from configuration or factory building propagate to the caller instead of being
     * logged as in the other methods, so no instance exists without a factory.
     */
    public PlatformDBImpl(Properties props) throws Exception {
        if (m_logger == null) {
            m_logger = Logger.getLogger(this.getClass());
        }
        Configuration cfg = new Configuration();
        cfg.setProperties(props);
        cfg.addClass(UnitNameInfo.class);
        cfg.addClass(ConfigInfoPair.class);
        cfg.addClass(DownLoadTimeInfo.class);
        m_factory = cfg.buildSessionFactory();
    }

    /**
     * 判断是否本单位是总店。
     * @return
     */
    public boolean isThisHeadQuarter() {
        boolean result = false;
        Session s = m_factory.openSession();
        try {
            // True only when at least one row is both marked as this unit and has the head-office
            // type literal; a query error is logged and yields false.
            String query = "from UnitNameInfo o where o.isThisUnit=true AND o.unitType='总店'";
            List list = s.createQuery(query).list();
            if (list != null && list.size() > 0) {
                result = true;
            }
        } catch (Exception ex) {
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        } finally {
            s.close();
        }
        return result;
    }

    /**
     * 得到本单位的名称。
     * @return
     */
    public String getThisUnitName() {
        String result = null;
        Session s = m_factory.openSession();
        try {
            String query = "select o.unitName from UnitNameInfo o where o.isThisUnit=true";
            List list = s.createQuery(query).list();
            if (list != null && list.size() > 0) {
                // If several rows are marked as this unit, the first one returned wins; with none,
                // or on error, null is returned.
                result = (String) list.get(0);
            }
        } catch (Exception ex) {
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        } finally {
            s.close();
        }
        return result;
    }

    /**
     * 得到所有单位的名称(含本单位)。
     */
    public List getAllUnitName() {
        List result = null;
        Session s = m_factory.openSession();
        try {
            String query = "from UnitNameInfo";
            // Returns whole UnitNameInfo entities, not bare names, and null on error, whereas
            // getAllUnitRecord falls back to an empty list.
            result = s.createQuery(query).list();
        } catch (Exception ex) {
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        } finally {
            s.close();
        }
        return result;
    }

    /**
     * 注册信息(如IP Address)
     * @param ip
     */
    public void registerInfo(String ip) {
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try {
            // A null or blank ip skips the upsert, but the empty transaction is still committed.
            if (ip != null && ip.trim().length() > 0) {
                String query = "from ConfigInfoPair o where o.configKey='IP'";
                ConfigInfoPair pair = new ConfigInfoPair();
                pair.setConfigKey("IP");
                // Upsert on the IP key: the first existing match is reused and overwritten,
                // otherwise the new pair built above is inserted; the stored value is trimmed.
                List list = s.createQuery(query).list();
                if (list != null && list.size() > 0)
                    pair = (ConfigInfoPair) list.get(0);
                pair.setConfigInfo(ip.trim());
                s.saveOrUpdate(pair);
            }
            tx.commit();
        } catch (Exception ex) {
            tx.rollback();
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        } finally {
            s.close();
        }
    }

    /**
     * 在下载记录信息表中，删除指定类的记录。
     */
    public void removeDownLoadRecord(String className) {
        if (className == null || className.trim().length() == 0)
            return;
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try {
            // The bulk HQL delete removes every row for the trimmed class name in one statement;
            // zero matches is not an error.
            String delUpdate = "delete from DownLoadTimeInfo o where o.classFullName=:className";
            s.createQuery(delUpdate).setParameter("className", className.trim()).executeUpdate();
            tx.commit();
        } catch (Exception ex) {
            tx.rollback();
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        } finally {
            s.close();
        }
    }

    /**
     * 判断当前版本是总店版还是小店版。如果有消息采集地址信息，则为总店版；否则为小店版。
     * @return
     */
    public boolean isChainStoreVersion() {
        boolean result = false;
        Session s = m_factory.openSession();
        try {
            // Only the presence of an IP row is tested, not its value, so any row saved under that
            // key, including one written by setResourceToDBbyID with id "IP", makes this true.
            String query = "select o.configInfo from ConfigInfoPair o where o.configKey = 'IP'";
            List list = s.createQuery(query).list();
            if (list != null && list.size() > 0)
                result = true;
        } catch (Exception ex) {
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        } finally {
            s.close();
        }
        return result;
    }

    /**
     * 保存配置
     * @param config
     */
    public void setResourceToDBbyID(String config, String id) {
        String result = null;
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try {
            String query = "from ConfigInfoPair o where o.configKey = :configKey";
            // A null id throws inside the try, so it is logged and rolled back rather than
            // propagated; id is trimmed for both the lookup and a new key, while config is stored
            // exactly as given.
            List list = s.createQuery(query).setParameter("configKey", id.trim()).list();
            ConfigInfoPair pair = null;
            if (list != null && list.size() > 0) {
                pair = (ConfigInfoPair) list.get(0);
            } else {
                pair = new ConfigInfoPair();
                pair.setConfigKey(id.trim());
            }
            pair.setConfigInfo(config);
            s.saveOrUpdate(pair);
            tx.commit();
        } catch (Exception ex) {
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
            tx.rollback();
        } finally {
            s.close();
        }

    }

    /**
     * 从数据库获取配置
     */
    public String getConfigResourceFrmDB(String id) {
        String result = null;
        Session s = m_factory.openSession();
        try {
            String query = "from ConfigInfoPair o where o.configKey = :configKey";
            // Reads the value written by setResourceToDBbyID for the same trimmed key; null when
            // the key is absent, id is null or the query fails.
            List list = s.createQuery(query).setParameter("configKey", id.trim()).list();
            if (list != null && list.size() > 0) {
                ConfigInfoPair pair = (ConfigInfoPair) list.get(0);
                result = pair.getConfigInfo();
            }
        } catch (Exception ex) {
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        } finally {
            s.close();
        }
        return result;
    }

    public void saveUnitNameList(List list) {
        // All entries are applied in one transaction, so a single bad entry, such as a null code
        // or an element of another type, rolls back the whole batch.
        if (list == null || list.size() == 0)
            return;
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                unitNameConfig.UnitNameInfo info = (unitNameConfig.UnitNameInfo) list.get(i);
                String unitCode = info.getUnitCode().trim();
                // 单位代码以"-"开头表示删除该单位
                if (unitCode.startsWith("-")) {
                    // For example "- A01" trims to "- A01", starts with "-", and becomes "A01",
                    // deleting every row with that code; the incoming name, description and type
                    // are ignored.
                    unitCode = unitCode.substring(1).trim();
                    String query = "delete from UnitNameInfo o where o.unitCode=:unitCode";
                    s.createQuery(query).setParameter("unitCode", unitCode).executeUpdate();
                } else {
                    String query = "from UnitNameInfo o where o.unitCode=:unitCode";
                    List nameList = s.createQuery(query).setParameter("unitCode", unitCode).list();
                    UnitNameInfo targetInfo = new UnitNameInfo();
                    // New rows take the trimmed code used for the lookup above.
                    targetInfo.setUnitCode(unitCode);
                    // An existing row with the same code replaces the fresh object, so an update
                    // changes only name, description and type; isThisUnit is not set here.
                    if (nameList != null && nameList.size() > 0)
                        targetInfo = (UnitNameInfo) nameList.get(0);
                    targetInfo.setUnitName(info.getUnitName());
                    targetInfo.setUnitDescription(info.getUnitDescription());
                    targetInfo.setUnitType(info.getUnitType());
                    s.saveOrUpdate(targetInfo);
                }
            }
            tx.commit();
        } catch (Exception ex) {
            tx.rollback();
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        } finally {
            s.close();
        }
    }

    /**
     * 设置本单位名称。
     */
    public void setThisUnitName(String unitName) {
        boolean sucess = true;
        // Blank input skips the database entirely but still reaches the failure dialog below.
        if (unitName == null || unitName.trim().length() <= 0) {
            sucess = false;
        } else {
            Session s = m_factory.openSession();
            Transaction tx = s.beginTransaction();
            try {
                String query = "from UnitNameInfo o where o.unitName=:unitName";
                List nameList = s.createQuery(query).setParameter("unitName", unitName.trim()).list();
                // Other units are cleared only when the name exists, so an unknown name changes
                // no unit.
                if (nameList != null && nameList.size() > 0) {
                    // Clearing every other name first and then flagging the match leaves only rows
                    // with this name marked as this unit, which is what getThisUnitName and
                    // isThisHeadQuarter read.
                    String update1 = "update UnitNameInfo set isThisUnit='false' where unitName!=:unitName";
                    s.createQuery(update1).setParameter("unitName", unitName.trim()).executeUpdate();
                    String update2 = "update UnitNameInfo set isThisUnit='true' where unitName=:unitName";
                    s.createQuery(update2).setParameter("unitName", unitName.trim()).executeUpdate();
                } else
                    sucess = false;
                // Committed even when no row matched, since no update ran in that case.
                tx.commit();
            } catch (Exception ex) {
                sucess = false;
                tx.rollback();
                String error = ResourceUtil.printExceptionStack(ex);
                m_logger.error(error);
            } finally {
                s.close();
            }
        }
        // Every call, successful or not, ends in a modal message dialog reporting the outcome,
        // which blocks until dismissed.
        if (!sucess)
            JOptionPane.showMessageDialog(null, "本单位名称设置失败。");
        else
            JOptionPane.showMessageDialog(null, "本单位名称设置成功。");
    }

    /**
     *  获取所有单位信息记录
     */
    public List getAllUnitRecord() {
        // Starts as an empty list so a failure still returns a non-null result; errors go to
        // standard error through printStackTrace instead of the logger.
        List list = new ArrayList();
        Session s = null;
        try {
            s = m_factory.openSession();
            list = s.createQuery(" from UnitNameInfo ").list();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (s != null)
                s.close();
        }

        return list;
    }

    /**
     *  保存单位信息记录
     */
    public void saveUnitRecord(UnitNameInfo unit) {
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try {
            // Inserts or updates the given entity as is, with no checks on its fields; a failure
            // is logged and rolled back.
            s.saveOrUpdate(unit);
            tx.commit();
        } catch (Exception ex) {
            tx.rollback();
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        } finally {
            s.close();
        }
    }
}
