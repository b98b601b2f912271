/*
 * Hands out data source managers by name after setup, which supplies a logger, connection
 * properties, and a mapping list through initMapping for a source and target channel.
 */
package com.fenronor.swing.common.platform.datasource;

import java.util.List;
import java.util.Properties;

/**
 * DataSourceManager的生成工厂类
 */
public interface IDataSourceManagerFactory {
    public void setFacadeLogger(IDataFacadeLogger facadeLogger);
    public void setDataSourceProp(Properties props );
	/**
	 * 初始化映射集
	 */
	public void initMapping(List mappingList,String channelSource,String channelTarget)throws Exception;
	/**
	 * 实际生成DataSourceManager的方法
	 */
	public IDataSourceManager getDataSourceManager(String name);
}
