/*
 * Finds configuration resources on the classpath next to this class, and caches product column
 * names with their display names. The three stream getters each build a file name from the static
 * m_prex. Each opens the file through configLoaderClass, which is resolved lazily and cached.
 * getColumShowNameMapping and ProductColNameList share one lazy load, initData, which fills both
 * m_nameMap and m_productNameList from two properties files named by the caller's prefix.
 * Whichever getter is called first triggers that load.
 */
package com.fenronor.swing.common.platform.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConfigLoaderImpl
implements IConfigLoader {
	private static String m_prex="FashionRetail";
	
	private Map m_nameMap=null;
	private List m_productNameList=null;

	public InputStream getDataSourceConfig(String prex) {
		String fileName=m_prex+"_DataSource.xml";
		// The name has no leading slash, so Class.getResourceAsStream looks it up inside this
		// class's package. If the resource is missing, null is returned to the caller.
		InputStream in=(configLoaderClass==null?(configLoaderClass=loadClassByName("com.fenronor.swing.common.platform.util.ConfigLoaderImpl")):configLoaderClass).getResourceAsStream(fileName);
		return in;
	}

	public InputStream getExchangeConfig(String branchName) {
		String delim="总店副本";
		int index=-1;
		if(null!=branchName)					index=branchName.indexOf(delim);
		String fileName=m_prex+"_Exchange";
		// A branch name containing the delimiter picks the head file, for example
		// FashionRetail_Exchange_Head.xml; otherwise it is FashionRetail_Exchange.xml. A null name
		// counts as not containing the delimiter.
		if(index>=0){
			fileName+="_Head.xml";
		}else{
			fileName+=".xml";
		}
		InputStream in=(configLoaderClass==null?(configLoaderClass=loadClassByName("com.fenronor.swing.common.platform.util.ConfigLoaderImpl")):configLoaderClass).getResourceAsStream(fileName);
		return in;
	}

	public InputStream getInitConfig(String prex) {
		String fileName=m_prex+"_Init.xml";
		InputStream in=(configLoaderClass==null?(configLoaderClass=loadClassByName("com.fenronor.swing.common.platform.util.ConfigLoaderImpl")):configLoaderClass).getResourceAsStream(fileName);
		return in;
	}

	public Map getColumShowNameMapping(String prefix) {
		if(null==m_nameMap)						initData(prefix);
		return m_nameMap;
	}

	public List ProductColNameList(String prefix) {
		if(null==m_productNameList)						initData(prefix);
		return m_productNameList;
	}

	private void initData(String prefix){
		try{
			m_nameMap=new HashMap();
			String resName=prefix+"_Product.properties";
			Properties pro=loadProp(resName);
			m_productNameList=new ArrayList();
			List tmpList=new ArrayList(pro.keySet());
			// Keys are sorted as strings, so a numeric prefix sets the column order: keys 02-color
			// and 01-name give the list [name, color].
			Collections.sort(tmpList);
			for(int i=0;i<tmpList.size();i++){
				String columName=(String)tmpList.get(i);
				String showName=pro.getProperty(columName);
				m_productNameList.add(removePrefix(columName.trim()));
				m_nameMap.put(removePrefix(columName.trim()),showName.trim());
			}

			// NameMap keys keep their prefixes and go into the same map, so they replace product
			// entries that have an equal key.
			resName=prefix+"_NameMap.properties";
			pro=loadProp(resName);
			List list=new ArrayList(pro.keySet());
			for(int i=0;i<list.size();i++){
				String columName=(String)list.get(i);
				String showName=pro.getProperty(columName);
				m_nameMap.put(columName.trim(),showName.trim());
			}
		}catch(Exception ex){
			// Any failure, such as a missing resource, is printed and swallowed. If the first file
			// fails, m_productNameList stays null, and the next call runs initData again with a
			// fresh map.
			ex.printStackTrace();
		}
	}

	/**
	 * Drops everything up to and including the first hyphen. With no hyphen, indexOf gives -1 and
	 * substring(0) returns the whole string.
	 */
	private String removePrefix(String str){
		String delim="-";
		int index=str.indexOf(delim.charAt(0));
		return str.substring(index+1);
	}

	private Properties loadProp(String fileName)
	throws Exception{
		InputStream in=(configLoaderClass==null?(configLoaderClass=loadClassByName("com.fenronor.swing.common.platform.util.ConfigLoaderImpl")):configLoaderClass).getResourceAsStream(fileName);
		Properties prop=new Properties();
		prop.load(in);
		return prop;
	}

	/**
	 * Turns the checked ClassNotFoundException into an error, so the inline lookups need no throws
	 * clause.
	 */
	static Class loadClassByName(String s) {
		try {
			return Class.forName(s);
		}
		catch (ClassNotFoundException _ex) {
			throw new NoClassDefFoundError(_ex.getMessage());
		}
	}

	static Class configLoaderClass;
}
