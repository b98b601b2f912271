/*
 * Common contract for maintenance managers. The factory creates one by reflection, calls
 * intManager with its stored state, and calls destroyManager before switching. ProcessListener
 * receives progress text.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;

import java.util.Properties;

public interface IDataManagerBase
{

    public interface ProcessListener
    {
        public void publishInfo(String info);
    }
    
    public void intManager(IDataFacadeLogger logger, UnitNameInfo info, Properties dataSourcePorp,
            DataSourceMapBean mapBean);
    
    public void destroyManager();
    
    public void setProcessListener(ProcessListener listener);


}
