/*
 * Turns XML configuration text into trees of the beans in this package, using Commons Digester
 * pattern rules. Each public method builds a fresh Digester and turns off validation and the
 * loading of external entities and DTDs. It then registers rules that create an object when an
 * element path opens, copy child element text or attributes into its properties, and hand the
 * finished child to its parent's add method. Finally it parses the string and returns the root
 * object. Both methods share static fields that cache the bean Class objects, which are resolved
 * once through classForName on first use.
 */
package com.fenronor.swing.common.platform.bean;

import java.io.StringReader;

import org.apache.commons.digester.Digester;

public class BeanParser {
	
	/**
	 * Example: a DataSourceMap holding one MappingList with JavaClassName elements a and b yields
	 * a DataSourceMapBean whose single MappingListBean holds [a, b]. Malformed XML, or a root
	 * other than DataSourceMap, makes parse fail or return no bean.
	 */
	public static DataSourceMapBean getDataSourceMapBean(String config) throws Exception{
		Digester digester = new Digester();
		digester.setValidating(false);
		// do not resolve external entities or DTDs from the config text
		digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
		digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The ternary resolves the class on first use only and stores it in the static field, so
		// later calls reuse the cached Class.
		digester.addObjectCreate("DataSourceMap", dataSourceMapBeanClass == null ? dataSourceMapBeanClass=classForName("com.fenronor.swing.common.platform.bean.DataSourceMapBean") : dataSourceMapBeanClass);
		digester.addBeanPropertySetter("DataSourceMap/CustomerID", "customerID");
		digester.addBeanPropertySetter("DataSourceMap/DataBaseName", "dataBaseName");
		digester.addBeanPropertySetter("DataSourceMap/ClassJarPath", "classJarPath");
		// The MappingList object goes on the stack above the root, so the rules for its children
		// act on it and not on the root.
		digester.addObjectCreate("DataSourceMap/MappingList", mappingListBeanClass == null ? mappingListBeanClass=classForName("com.fenronor.swing.common.platform.bean.MappingListBean") : mappingListBeanClass);
		// A parameter count of zero makes Digester pass the element's body text to
		// addJavaClassName, so each JavaClassName element appends one string.
		digester.addCallMethod("DataSourceMap/MappingList/JavaClassName","addJavaClassName",0);
		// SetNext runs when the MappingList element ends, so the list reaches addMappingList only
		// after all its JavaClassName children have been added.
		digester.addSetNext("DataSourceMap/MappingList","addMappingList");
		DataSourceMapBean ds = (DataSourceMapBean)digester.parse(new StringReader(config));
		return ds;
	}
	
	/**
	 * Builds the ExchangeConfig tree with three kinds of list, each holding Table children. The
	 * bean property setter converts text such as "3" to the Integer slot-unit and hop properties.
	 * Table rules are registered separately under each list path, so a Table element anywhere else
	 * creates nothing.
	 */
	public static ExchangeConfigBean getExchangerConfigBean(String config) throws Exception{
		Digester digester = new Digester();
		digester.setValidating(false);
		// do not resolve external entities or DTDs from the config text
		digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
		digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		digester.addObjectCreate("ExchangeConfig", exchangeConfigBeanClass == null ? exchangeConfigBeanClass=classForName("com.fenronor.swing.common.platform.bean.ExchangeConfigBean") : exchangeConfigBeanClass);
		digester.addBeanPropertySetter("ExchangeConfig/CustomerID", "customerID");
		digester.addBeanPropertySetter("ExchangeConfig/BranchID", "branchID");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadTimeSlotUnit", "downLoadTimeSlotUnit");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadTimeSlotUnit", "upLoadTimeSlotUnit");
		digester.addBeanPropertySetter("ExchangeConfig/DeletionTimeSlotUnit", "deletionTimeSlotUnit");
		digester.addBeanPropertySetter("ExchangeConfig/BigDataTimeSlotUnit", "bigDataTimeSlotUnit");
		//UploadList
		digester.addObjectCreate("ExchangeConfig/UpLoadList", uploadListBeanClass == null ? uploadListBeanClass=classForName("com.fenronor.swing.common.platform.bean.UploadListBean") : uploadListBeanClass);
		digester.addObjectCreate("ExchangeConfig/UpLoadList/Table", tableBeanClass == null ? tableBeanClass=classForName("com.fenronor.swing.common.platform.bean.TableBean") : tableBeanClass);
		// Copies only the Table element's name attribute into the name property; any other
		// attributes are ignored.
		digester.addSetProperties("ExchangeConfig/UpLoadList/Table","name", "name");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/Hop", "hop");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/JavaClassName", "javaClassName");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/RecordSelector", "recordSelector");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/RecordSaver", "recordSaver");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/DownLoadPolicy", "downLoadPolicy");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/UpLoadPolicy", "upLoadPolicy");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/Transform", "transform");
		// The Table is attached to the list bean directly beneath it on the stack, and the list is
		// attached to the root at its own end tag.
		digester.addSetNext("ExchangeConfig/UpLoadList/Table","addTable");
		digester.addSetNext("ExchangeConfig/UpLoadList","addUploadList");
		//DownloadList
		digester.addObjectCreate("ExchangeConfig/DownLoadList", downloadListBeanClass == null ? downloadListBeanClass=classForName("com.fenronor.swing.common.platform.bean.DownloadListBean") : downloadListBeanClass);
		// tableBeanClass was already cached at the UpLoadList rule, so the same Class is reused
		// here.
		digester.addObjectCreate("ExchangeConfig/DownLoadList/Table", tableBeanClass == null ? tableBeanClass=classForName("com.fenronor.swing.common.platform.bean.TableBean") : tableBeanClass);
		digester.addSetProperties("ExchangeConfig/DownLoadList/Table","name", "name");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/Hop", "hop");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/JavaClassName", "javaClassName");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/RecordSelector", "recordSelector");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/RecordSaver", "recordSaver");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/DownLoadPolicy", "downLoadPolicy");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/UpLoadPolicy", "upLoadPolicy");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/Transform", "transform");
		digester.addSetNext("ExchangeConfig/DownLoadList/Table","addTable");
		digester.addSetNext("ExchangeConfig/DownLoadList","addDownloadList");
		//BigDataLists
		digester.addObjectCreate("ExchangeConfig/BigDataList", bigDataListBeanClass == null ? bigDataListBeanClass=classForName("com.fenronor.swing.common.platform.bean.BigDataListBean") : bigDataListBeanClass);
		// BigDataList tables get only a name and javaClassName; their other TableBean properties
		// keep their defaults.
		digester.addObjectCreate("ExchangeConfig/BigDataList/Table", tableBeanClass == null ? tableBeanClass=classForName("com.fenronor.swing.common.platform.bean.TableBean") : tableBeanClass);
		digester.addSetProperties("ExchangeConfig/BigDataList/Table","name", "name");
		digester.addBeanPropertySetter("ExchangeConfig/BigDataList/Table/JavaClassName", "javaClassName");
		digester.addSetNext("ExchangeConfig/BigDataList/Table","addTable");
		digester.addSetNext("ExchangeConfig/BigDataList","addBigDataList");		
		ExchangeConfigBean ec =(ExchangeConfigBean)digester.parse(new StringReader(config));
		return ec;		
	}

	/**
	 * These cached classes are filled lazily by the parse methods and shared by all calls.
	 */
	static Class dataSourceMapBeanClass = null;
	static Class mappingListBeanClass = null;
	static Class exchangeConfigBeanClass = null;
	static Class uploadListBeanClass = null;
	static Class tableBeanClass = null;
	static Class downloadListBeanClass = null;
	static Class bigDataListBeanClass = null;
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so a missing
	 * bean class escapes even callers that catch Exception.
	 */
	static Class classForName(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
