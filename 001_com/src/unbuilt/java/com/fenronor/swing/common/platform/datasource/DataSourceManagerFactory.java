/*
 * Creates and keeps a data source manager for one branch; the logger and properties set before
 * initMapping are handed to the new manager, which then maps the bean.
 */
package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.platform.bean.DataSourceMapBean;

import java.util.Properties;

public class DataSourceManagerFactory implements IDataSourceManagerFactory {
	private Properties m_dataSourcePorp;

	private IDataSourceManager m_manager = null;

	private IDataFacadeLogger m_logger = null;

	public void setFacadeLogger(IDataFacadeLogger logger) {
		this.m_logger = logger;
	}

	public IDataSourceManager getDataSourceManager(){
		return m_manager;
	}

	public void initMapping(DataSourceMapBean bean, String branchID) throws Exception{
		DataSourceManger dsManager = new DataSourceManger(branchID);
		dsManager.setFacadeLogger(m_logger);
		dsManager.setDataSourceProp(m_dataSourcePorp);
		dsManager.initMapping(bean);
		
		// Assigned only after initMapping returns, so if mapping throws, the previous manager (or
		// null) stays in place.
		m_manager=dsManager;
	}

	public void setDataSourceProp(Properties prop) {
		m_dataSourcePorp = prop;
		
	}
}
