/*
 * Contract for a factory that takes a logger and properties, builds a branch's data source manager
 * from a mapping bean, and exposes it.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.platform.bean.DataSourceMapBean;

import java.util.Properties;

public interface IDataSourceManagerFactory 
{
	void setFacadeLogger(IDataFacadeLogger logger);
	void setDataSourceProp(Properties prop);
	void initMapping(DataSourceMapBean bean,String branchID)throws Exception;
	IDataSourceManager getDataSourceManager();
}
