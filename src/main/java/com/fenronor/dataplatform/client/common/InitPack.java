/*
 * Builds the process-wide data-source setup and exposes it through static getters. initializePack
 * gets the config facade, creates the config loader by reflection and reads the data prefix from
 * the facade. It then parses the data source map for that prefix, loads
 * client_data_init.properties and hands both to a new DataSourceManagerFactory. The getters return
 * null until this has run. Any failure is only printed, leaving the later fields as they were set
 * so far.
 */
package com.fenronor.dataplatform.client.common;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.ConfigFacadeImpl;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataSourceManagerFactory;
import com.fenronor.swing.common.platform.util.IConfigLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class InitPack {
	
	private static IDataSourceManagerFactory m_dsmFactory = null;
	
	private static IConfigFacade m_facade = null;
	
	private static IConfigLoader m_loader = null;
	
	private static String m_prefix = null;
	
	private static Logger m_logger = Logger.getLogger(InitPack.class);
	
	public InitPack() {
	}
	
	public static String getPrefix()
	{
		return m_prefix;
	}
	
	public static IConfigLoader getConfigLoader()
	{
		return m_loader;
	}
	
	public static IDataSourceManagerFactory getDataSourceFactory() {
		return m_dsmFactory;
	}
	
	public static void initializePack()
	{		
		try
		{
			// The facade must be set before findDataPrexFix, which reads it, and the prefix must
			// be set before getDataSourceConfig uses it.
			m_facade =  ConfigFacadeFactory.getConfigFacade();
			m_loader = (IConfigLoader)Class.forName("com.fenronor.swing.common.platform.util.ConfigLoaderImpl").newInstance();
			m_prefix = findDataPrexFix();
			m_dsmFactory = new DataSourceManagerFactory();
			
            DataSourceMapBean dsmBeanClient = BeanParser.getDataSourceMapBean(readStream(m_loader.getDataSourceConfig(m_prefix)));
	        Properties prop = new Properties();
			// The properties file is resolved relative to ConfigFacadeImpl's package, not this
			// class's package.
			prop.load(ConfigFacadeImpl.class.getResourceAsStream("client_data_init.properties"));			
	        
			m_dsmFactory.setDataSourceProp(prop);
			m_dsmFactory.setFacadeLogger(new DataSourceLogger());
			
			List configList = new ArrayList();
	        configList.add(dsmBeanClient);
	        
	        // The list holds only the one bean parsed above.
	        m_dsmFactory.initMapping(configList,"AAAA",m_facade.getThisUnitCode());
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same line handling as AbstractDataHandler.readStream: every line ends with \n, and the
	 * stream is closed afterwards.
	 */
	private static String readStream(InputStream in)
    throws Exception
    {
        BufferedReader reader = new  BufferedReader(new InputStreamReader(in)); 
        String line = null;
        StringBuffer content = new StringBuffer();
        while((line = reader.readLine())!=null)
        {
            content.append(line+"\n");
        }
        reader.close();
        return content.toString();
    }
	
	/**
	 * Returns the first value the query yields, or null when the facade is null or nothing
	 * matches; a null prefix still flows into getDataSourceConfig.
	 */
	private static String findDataPrexFix()
	    throws Exception
	{
		String dataPrex = null;
		if (null!=m_facade)
		{
			List unitList= m_facade.universalQuery("select o.configInfo from ConfigInfoPair  o where o.configKey='data_prefix'", null);
			if (null != unitList && unitList.size() > 0) {
				dataPrex = (String) unitList.get(0);
			}
		}
		return dataPrex;
	}
	
    /**
     * Routes each level to InitPack's logger and ignores the className argument.
     */
    private static class DataSourceLogger implements IDataFacadeLogger{ 
		
		public void facadeLog(String msg,String className) {
			m_logger.info(msg);
		}
		
		public void facadeError(String msg,String className)
		{
			m_logger.error(msg);
		}

		public void facadeWarning(String msg, String className) {			
			m_logger.warn(msg);
		}
		
		public void facadeDebug(String msg, String className) {			
			m_logger.debug(msg);
		}
    }
	
}
