/*
 * Opens configuration resources that sit next to this class, using names built from a prefix. The
 * data-source prefix is stored statically by the first getDataSourceConfig call, and
 * getExchangeConfig reuses it. The column-name map and the product column list are filled together
 * by one lazy load. That load reads the product properties in sorted key order, then overlays the
 * name-map properties.
 */
package com.fenronor.swing.common.platform.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConfigLoaderImpl implements IConfigLoader
{
	/**
	 * Set once by the first getDataSourceConfig call and ignored after that; until it is set,
	 * exchange file names begin with "null".
	 */
	private static String m_prex=null;
	private Map m_nameMap=null;
	private List m_productNameList=null;
	
	/**
	 * 获取本地数据源配置文件
	 */
	public InputStream getDataSourceConfig(String prex)
	{
		if(null==m_prex)
		{
			m_prex=prex;
		}
		
		String fileName=m_prex+"_DataSource.xml";
		
		return ConfigLoaderImpl.class.getResourceAsStream(fileName);
	}
	
	/**
	 * 获取数据交换配置文件
	 */
	public InputStream getExchangeConfig(String branchName)
	{
		int index=-1;
		if(null!=branchName)
		{
			// A branch name containing this marker selects the "_Exchange_Head.xml" file instead
			// of "_Exchange.xml".
			index=branchName.indexOf("总店副本");
		}		
		String fileName=m_prex+"_Exchange";
		if(index>=0)
		{
			fileName+="_Head.xml";
		}
		else
		{
			fileName+=".xml";
		}
		return ConfigLoaderImpl.class.getResourceAsStream(fileName);
	}
	
	public InputStream getInitConfig(String prex)
	{
		String fileName=prex+"_Init.xml";
		return ConfigLoaderImpl.class.getResourceAsStream(fileName);
	}

	public Map getColumShowNameMapping(String prefix)
	{
		if(null==m_nameMap)
		{
			// The prefix matters only on the first load; later calls return the maps already
			// built, whatever prefix they pass.
			initData(prefix);
		}
		return m_nameMap;
	}
	
	public List ProductColNameList(String prefix)
	{
		if(null==m_productNameList)
		{
			initData(prefix);
		}
		return m_productNameList;
	}
	private void initData(String prefix)
	{
		try
		{
			// Any failure below, such as a missing file that makes Properties.load fail, is only
			// printed, leaving the maps empty or partly filled.
			m_nameMap=new HashMap();
			Properties product=loadProp(prefix+"_Product.properties");
			m_productNameList=new ArrayList();
			// Sorting the keys fixes the list order, e.g. "01-name" comes before "02-size".
			List sortedNames=new ArrayList(product.keySet());
			Collections.sort(sortedNames);			
			for(int i=0;i<sortedNames.size();i++)
			{
				String columName=(String)sortedNames.get(i);
				String showName=product.getProperty(columName);
				m_productNameList.add(removePrefix(columName.trim()));
				m_nameMap.put(removePrefix(columName.trim()),showName.trim());
			}
					
			// Name-map entries are added after the product entries, so a duplicate key takes the
			// name-map label.
			Properties name=loadProp(prefix+"_NameMap.properties");
			List list=new ArrayList(name.keySet());
			for(int i=0;i<list.size();i++)
			{
				String columName=(String)list.get(i);
				String showName=name.getProperty(columName);
				m_nameMap.put(columName.trim(),showName.trim());
			}			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	private String removePrefix(String columnName)
	{
		// Cuts through the first '-', so "01-name" becomes "name"; with no '-' the index is -1 and
		// the name is kept whole.
		int index=columnName.indexOf('-');
		return columnName.substring(index+1);
	}
	
	private Properties loadProp(String fileName) throws Exception
	{
		InputStream input=ConfigLoaderImpl.class.getResourceAsStream(fileName);
		Properties prop=new Properties();
		prop.load(input);
		return prop;
	}
}
