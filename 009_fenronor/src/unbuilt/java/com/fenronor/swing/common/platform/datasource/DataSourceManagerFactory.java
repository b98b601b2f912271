/*
 * Keeps process-wide static state for one main data source manager and one maintenance manager;
 * creating either destroys the other. initFactory stores the logger, properties and mapping bean,
 * registers a clean manager class loaded by reflection, and builds the main manager.
 * getDataSourceManager lazily recreates the main manager. switch2Maintain instantiates the class
 * mapped to a type key.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.datasource.impl.DataSourceManger;
import com.fenronor.swing.common.platform.datasource.impl.RunscriptDataManager;
import com.fenronor.swing.common.platform.datasource.impl.SaveConfigManager;
import com.fenronor.swing.common.platform.datasource.impl.UpgradeDataManager;
import com.fenronor.swing.common.platform.util.IConfigLoader;
import com.fenronor.swing.common.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DataSourceManagerFactory
{
    private static Properties m_dataSourcePorp;

    private static IDataFacadeLogger m_logger = null;

    private static DataSourceMapBean m_dataMapBean = null;

    /**
     * Set only when the main manager is built successfully, and null until then.
     */
    private static UnitNameInfo m_thisUnitInfo = null;

    private static IDataSourceManager m_manager = null;
    
    private static IDataManagerBase m_maintain = null;
    
    /**
     * Maps type keys to maintenance manager classes. switch2Maintain looks up its argument here,
     * and initFactory adds one entry.
     */
    private static Map<String, Class> m_ImplClassMap = new HashMap<String, Class>();
    
    private static final String UNIT_NAME_NOT_SET = "单位名称未设";

    private static final String IP_NOT_SET = "IP地址没有设置";

    private static final String HEAD_START = "总部不应该启动传输工具客户端";

    private static String m_dns = null;
    
    static
    {
        m_ImplClassMap.put("升级系统", UpgradeDataManager.class);
        m_ImplClassMap.put("运行脚本", RunscriptDataManager.class);
        m_ImplClassMap.put("更新配置", SaveConfigManager.class);
    }

    /**
     * Needs m_manager to exist already, because it is not created here. Example: code O'K is sent
     * as O''K. The first row's value is returned, or null when nothing matches.
     */
    public static String getUnitType(String unitCode)
    {
        /* 单引号转义，防止拼接查询被注入 */
        String safeCode = (null == unitCode) ? null : unitCode.replace("'", "''");

        List result = m_manager.universalQuery("SELECT unitType FROM UnitNameInfo WHERE unitCode='" + safeCode + "'", null);
        
        if (null != result && (result.size() > 0))
        {
            return (String) result.get(0);
        }
        
        return null;
    }
    
    /**
     * 传输工具单位名称信息
     */
    public static UnitNameInfo getThisUnit()
    {
        return m_thisUnitInfo;
    }

    /**
     * 传输工具单位编码
     */
    public static String getThisUnitCode()
    {
        return m_thisUnitInfo.getUnitCode();
    }

    public static String getDNSInfo()
    {
        return m_dns;
    }

    /**
     * 检查单位名称和IP地址的设置
     */
    public static String checkSetting(boolean ignoreHead, boolean checkIP)
    {
        if (null == m_thisUnitInfo)
        {
            return UNIT_NAME_NOT_SET;
        }

        if (!ignoreHead && "总店".equals(m_thisUnitInfo.getUnitType()))
        {
            return HEAD_START;
        }

        IDataSourceManager m_dsManager = getDataSourceManager();

        String query = "select o.configInfo from ConfigInfoPair o where o.configKey = 'IP'";

        List list = m_dsManager.universalQuery(query, null);
        
        // m_dns is overwritten only when the query finds a value, so an earlier value survives an
        // empty result.
        if (null != list && list.size() > 0)
        {
            m_dns = (String) list.get(0);
        }
        
        if (checkIP && (null == m_dns))
        {
            return IP_NOT_SET;
        }

        return null;
    }

    public static IDataSourceManager getDataSourceManager()
    {
        if (null != m_maintain)
        {
            m_maintain.destroyManager();
            m_maintain = null;
        }

        // A creation failure is logged and leaves m_manager null, so the next call tries again and
        // callers can receive null.
        if (null == m_manager)
        {
            try
            {
                DataSourceManger dsManager = new DataSourceManger(); 
                dsManager.initMapping(m_dataMapBean, m_dataSourcePorp, m_logger);
                m_thisUnitInfo = dsManager.getThisUnitInfo();
                m_manager = dsManager;
            }
            catch (Exception ex)
            {
                // m_logger must already have been set by initFactory, because this catch block
                // uses it.
                m_logger.facadeError(ResourceUtil.printExceptionStack(ex), "");
            }
        }

        return m_manager;
    }

    /**
     * Must run before the other methods, since they read the logger, properties and mapping bean
     * stored here. Returns the main manager, or null if it could not be built.
     */
    public static IDataSourceManager initFactory(DataSourceMapBean mapBean, Properties dataSourceProps, IDataFacadeLogger logger)
    {
        m_logger = logger;

        m_dataSourcePorp = dataSourceProps;

        m_dataMapBean = mapBean;

        try
        {
            // The loader class is looked up by name at run time, and the clean manager class it
            // supplies is registered under its own key for switch2Maintain.
            IConfigLoader loader = (IConfigLoader)Class.forName("com.fenronor.swing.common.platform.util.ConfigLoaderImpl").newInstance();
            
            m_ImplClassMap.put("系统清理", loader.getDataCleanManagerImpl());
            
            getDataSourceManager();
        }
        catch (Exception ex)
        {
            m_logger.facadeError(ResourceUtil.printExceptionStack(ex), "");
        }

        return m_manager;
    }

    /**
     * Destroys both managers before creating the one mapped to the type. An unmapped type or a
     * failed init leaves m_maintain null or half-initialized, and the exception is rethrown as a
     * RuntimeException.
     */
    public static IDataManagerBase switch2Maintain(String type)
    {
        if (null != m_maintain)
        {
            m_maintain.destroyManager();
            m_maintain = null;
        }
        
        if (null != m_manager)
        {
            m_manager.destroyManager();
            m_manager = null;
        }
        
        Class className = m_ImplClassMap.get(type);
        
        try 
        {
            m_maintain = (IDataManagerBase) className.newInstance();
            
            m_maintain.intManager(m_logger, m_thisUnitInfo, m_dataSourcePorp, m_dataMapBean);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
        
        return m_maintain;
    }
}
