package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.platform.bean.DataSourceMapBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DataSourceManagerFactory implements IDataSourceManagerFactory
{
  private Properties m_dataSourcePorp;
  private Map m_dataSourceManagerMap = new HashMap();
  private IDataFacadeLogger m_logger = null;
 
  public void setFacadeLogger(IDataFacadeLogger l)
  {
     m_logger = l;
  }
  public IDataSourceManager getDataSourceManager(String clientName)
  {
     if(clientName == null) return null;

     IDataSourceManager idsManager = (IDataSourceManager)m_dataSourceManagerMap.get(clientName);
     
     return idsManager;
  }
  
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
}
