/*
 * Creates and holds data source managers in two ways. An instance keeps one DataSourceManger per
 * customer ID, built from a list of mapping beans that share the same connection properties. The
 * static side serves a single client. initFactory stores its configuration and adds the model
 * classes that client needs, and the static calls then switch between one data source manager and
 * one maintenance manager. Each switch destroys the other kind first, so after
 * getDataSourceManager or switch2Maintain at most one of s_manager and s_maintain is set.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.bean.MappingListBean;
import com.fenronor.swing.common.platform.datasource.impl.RunscriptDataManager;
import com.fenronor.swing.common.platform.datasource.impl.SaveConfigManager;
import com.fenronor.swing.common.platform.datasource.impl.UpgradeDataManager;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.impl.DataCleanManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DataSourceManagerFactory implements IDataSourceManagerFactory
{
  private Properties m_dataSourcePorp;
  /**
   * Keyed by the customer ID from each bean, so a later bean with the same ID replaces the earlier
   * manager.
   */
  private Map m_dataSourceManagerMap = new HashMap();
  private IDataFacadeLogger m_logger = null;
 
  public void setFacadeLogger(IDataFacadeLogger l)
  {
     m_logger = l;
  }
  /**
   * Returns null for a null name and for any name initMapping has not registered.
   */
  public IDataSourceManager getDataSourceManager(String clientName)
  {
     if(clientName == null) return null;

     return (IDataSourceManager)m_dataSourceManagerMap.get(clientName);
  }
  
  /**
   * The logger and properties must be set first. Every bean gets a new manager with the same
   * client and branch IDs. An exception stops the loop, but managers already built stay
   * registered.
   */
  public void initMapping(List configList , String clientID ,String branchID ) throws Exception
  {
     for(int i = 0 ; i < configList.size() ; i++)
     {
        DataSourceManger dsManager = new DataSourceManger(clientID , branchID );
        dsManager.setFacadeLogger(m_logger);
        DataSourceMapBean dsmBean = (DataSourceMapBean) configList.get(i);
        dsManager.setDataSourceProp( m_dataSourcePorp );
        dsManager.initMapping( dsmBean );
        String clientName = dsmBean.getCustomerID();                 
        m_dataSourceManagerMap.put( clientName , dsManager);
     }
  }
  
  public void setDataSourceProp(Properties p)
  {
    m_dataSourcePorp = p;
  }

  /*
   * DeamonFrame 一代的客户端用的静态工厂：一个数据源管理器，或者一个维护用管理器，
   * 切换到一个时销毁另一个。
   */
  private static final String[] OLD_CLIENT_CLASSES = {
     "com.fenronor.swing.common.model.UnitNameInfo", "com.fenronor.swing.common.model.ConfigInfoPair",
     "com.fenronor.swing.common.model.DownLoadTimeInfo", "com.fenronor.swing.common.model.UpLoadTimeInfo",
     "com.fenronor.swing.common.model.RecordChangeGeneral", "com.fenronor.swing.common.model.RecordChangeOrder",
     "com.fenronor.swing.common.model.RecordChangeStock", "com.fenronor.swing.common.model.RecordChangeBig",
     "com.fenronor.swing.common.model.BigdataDowntable"};
  /**
   * Set by initFactory; the other static methods rely on it having run first.
   */
  private static Properties s_props;
  private static IDataFacadeLogger s_logger;
  private static DataSourceMapBean s_mapBean;
  private static UnitNameInfo s_thisUnit;
  private static IDataSourceManager s_manager;
  private static IDataManagerBase s_maintain;
  private static String s_dns;
  /**
   * Maps a maintenance type key to the manager class that switch2Maintain instantiates.
   */
  private static Map s_maintainClasses = new HashMap();
  static
  {
     s_maintainClasses.put("升级系统", UpgradeDataManager.class);
     s_maintainClasses.put("运行脚本", RunscriptDataManager.class);
     s_maintainClasses.put("更新配置", SaveConfigManager.class);
     s_maintainClasses.put("系统清理", DataCleanManager.class);
  }

  public static IDataSourceManager initFactory(DataSourceMapBean mapBean, Properties props, IDataFacadeLogger logger)
  {
     s_logger = logger;
     s_props = props;
     s_mapBean = mapBean;
     // Ensures a first mapping list exists, because the legacy class names are added to it and
     // DataSourceManger reads only that list.
     if(mapBean.getMappingLists().isEmpty()) mapBean.addMappingList(new MappingListBean());
     List names = ((MappingListBean) mapBean.getMappingLists().get(0)).getJavaClassNames();
     for(int i = 0; i < OLD_CLIENT_CLASSES.length; i++)
     {
        // Names already present are not added again, so repeated calls do not grow the list.
        if(!names.contains(OLD_CLIENT_CLASSES[i])) names.add(OLD_CLIENT_CLASSES[i]);
     }
     return getDataSourceManager();
  }

  /** 销毁维护用管理器；第一次时建立数据源管理器，失败则记日志、返回 null，下次再试 */
  public static IDataSourceManager getDataSourceManager()
  {
     // Switching back to data mode destroys any maintenance manager first.
     if(null != s_maintain)
     {
        s_maintain.destroyManager();
        s_maintain = null;
     }
     // Built lazily; if building fails, the error is logged, s_manager stays null and the next
     // call tries again.
     if(null == s_manager)
     {
        try
        {
           // No branch ID is given in the single-client mode.
           DataSourceManger manager = new DataSourceManger(s_mapBean.getCustomerID(), null);
           manager.setFacadeLogger(s_logger);
           manager.setDataSourceProp(s_props);
           manager.initMapping(s_mapBean);
           s_thisUnit = manager.getThisUnitInfo();
           // Assigned only after initMapping and the unit lookup both succeed.
           s_manager = manager;
        }
        catch(Exception ex)
        {
           s_logger.facadeError(ResourceUtil.printExceptionStack(ex), "");
        }
     }
     return s_manager;
  }

  public static UnitNameInfo getThisUnit()
  {
     return s_thisUnit;
  }

  public static String getThisUnitCode()
  {
     // Valid only after a successful build; otherwise s_thisUnit is null.
     return s_thisUnit.getUnitCode();
  }

  public static String getDNSInfo()
  {
     // Filled only by checkSetting.
     return s_dns;
  }

  /** 单位名称未设、总部启动传输工具、IP地址未设时返回提示，否则返回 null */
  public static String checkSetting(boolean ignoreHead, boolean checkIP)
  {
     // Checks in order: unit set, head office not running the client unless ignoreHead, then the
     // IP setting when checkIP. Reaching the query also destroys any maintenance manager.
     if(null == s_thisUnit) return "单位名称未设";
     if(!ignoreHead && "总店".equals(s_thisUnit.getUnitType())) return "总部不应该启动传输工具客户端";
     List list = getDataSourceManager().universalQuery("select o.configInfo from ConfigInfoPair o where o.configKey = 'IP'", null);
     // s_dns changes only when a row is found, so a value found earlier survives a failed or empty
     // query.
     if(null != list && list.size() > 0) s_dns = (String) list.get(0);
     if(checkIP && null == s_dns) return "IP地址没有设置";
     return null;
  }

  /** 销毁两个管理器，建立 type 对应的维护用管理器 */
  public static IDataManagerBase switch2Maintain(String type)
  {
     if(null != s_maintain)
     {
        s_maintain.destroyManager();
        s_maintain = null;
     }
     if(null != s_manager)
     {
        s_manager.destroyManager();
        s_manager = null;
     }
     try
     {
        // An unknown type gets no class from the map, which throws inside this try; the error is
        // logged and null is returned.
        s_maintain = (IDataManagerBase) ((Class) s_maintainClasses.get(type)).newInstance();
        s_maintain.intManager(s_logger, s_thisUnit, s_props, s_mapBean);
     }
     catch(Exception ex)
     {
        s_logger.facadeError(ResourceUtil.printExceptionStack(ex), "");
     }
     return s_maintain;
  }
}
