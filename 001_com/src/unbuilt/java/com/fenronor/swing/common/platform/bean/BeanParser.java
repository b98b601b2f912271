/*
 * Turns XML configuration text into bean trees using Commons Digester rules. One method builds a
 * DataSourceMapBean with its MappingListBean children. The other builds an ExchangeConfigBean with
 * upload, download and big-data list beans, each holding TableBean entries. Each call makes a
 * fresh Digester, registers rules for element paths, then parses the string. Object-create rules
 * push a bean when an element opens and pop it when it closes; property-setter rules copy child
 * element text into the bean on top of the stack; set-next rules hand a finished child to its
 * parent.
 */
package com.fenronor.swing.common.platform.bean;

import java.io.StringReader;

import org.apache.commons.digester.Digester;

public class BeanParser {

	/**
	 * Cached Class objects, each filled on first use by the conditional expressions below through
	 * classForName and reused by later calls; tableBeanClass is shared by all three Table
	 * patterns.
	 */
	static Class dataSourceMapBeanClass;
	static Class mappingListBeanClass;
	static Class exchangeConfigBeanClass;
	static Class uploadListBeanClass;
	static Class tableBeanClass;
	static Class downloadListBeanClass;
	static Class bigDataListBeanClass;

	/**
	 * Parses a DataSourceMap document into its bean tree; any parser, configuration or conversion
	 * problem surfaces as the thrown Exception.
	 */
	public static DataSourceMapBean getDataSourceMapBean(String config)
			throws Exception {
		Digester digester = new Digester();
		// Validation is off, so no DTD or schema is checked; structure is enforced only by which
		// element paths have rules, and elements that match no rule are ignored.
		digester.setValidating(false);
		// do not resolve external entities from the configuration text
		digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
		digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		digester
				.addObjectCreate(
						"DataSourceMap",
						dataSourceMapBeanClass == null ? (dataSourceMapBeanClass = classForName("com.fenronor.swing.common.platform.bean.DataSourceMapBean"))
								: dataSourceMapBeanClass);

		// We map all attributes of DataSource Map to DataSourceMapBean's
		// attributes
		digester.addBeanPropertySetter("DataSourceMap/CustomerID",
				"customerID");
		digester.addBeanPropertySetter("DataSourceMap/DataBaseName",
				"dataBaseName");
		digester.addBeanPropertySetter("DataSourceMap/ClassJarPath",
				"classJarPath");

		digester
				.addObjectCreate(
						"DataSourceMap/MappingList",
						mappingListBeanClass == null ? (mappingListBeanClass = classForName("com.fenronor.swing.common.platform.bean.MappingListBean"))
								: mappingListBeanClass);
		// With zero parameters the call method receives the element's body text, so each
		// JavaClassName element appends one string; two JavaClassName children give two
		// addJavaClassName calls in document order.
		digester.addCallMethod("DataSourceMap/MappingList/JavaClassName",
				"addJavaClassName", 0);
		// Registered after the create rule for the same path; Digester runs end rules in reverse
		// order of registration, so addMappingList is called on the DataSourceMapBean while the
		// MappingListBean is still on top of the stack, before it is popped.
		digester.addSetNext("DataSourceMap/MappingList", "addMappingList");

		// parse returns the first object pushed, which is the bean made for the root element.
		DataSourceMapBean ds = (DataSourceMapBean) digester.parse(new StringReader(config));
		return ds;
	}

	/**
	 * Builds an ExchangeConfigBean from XML; for example <ExchangeConfig><DownLoadList><Table
	 * name="T"><CheckExist>true</CheckExist></Table></DownLoadList></ExchangeConfig> yields one
	 * DownloadListBean holding one TableBean with name T and checkExist true.
	 */
	public static ExchangeConfigBean getExchangerConfigBean(String config)
			throws Exception {
		Digester digester = new Digester();
		digester.setValidating(false);
		// do not resolve external entities from the configuration text
		digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
		digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		digester
				.addObjectCreate(
						"ExchangeConfig",
						exchangeConfigBeanClass == null ? (exchangeConfigBeanClass = classForName("com.fenronor.swing.common.platform.bean.ExchangeConfigBean"))
								: exchangeConfigBeanClass);
		//we map all attributes of ExchangeConfig to its attributes
		digester.addBeanPropertySetter("ExchangeConfig/CustomerID",
				"customerID");
		digester.addBeanPropertySetter("ExchangeConfig/BranchID", "branchID");
		// The time slot unit properties are Integer on the bean, so the element text is converted
		// to Integer when the property is set.
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadTimeSlotUnit",
				"downLoadTimeSlotUnit");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadTimeSlotUnit",
				"upLoadTimeSlotUnit");
		digester.addBeanPropertySetter("ExchangeConfig/DeletionTimeSlotUnit",
				"deletionTimeSlotUnit");
		digester.addBeanPropertySetter("ExchangeConfig/BigDataTimeSlotUnit",
				"bigDataTimeSlotUnit");

		digester
				.addObjectCreate(
						"ExchangeConfig/UpLoadList",
						uploadListBeanClass == null ? (uploadListBeanClass = classForName("com.fenronor.swing.common.platform.bean.UploadListBean"))
								: uploadListBeanClass);

		digester.addObjectCreate("ExchangeConfig/UpLoadList/Table", tableBeanClass == null ? (tableBeanClass = classForName("com.fenronor.swing.common.platform.bean.TableBean"))
								: tableBeanClass);
		// A Table's name comes from the element's name attribute; every other Table field comes
		// from the text of a child element.
		digester.addSetProperties("ExchangeConfig/UpLoadList/Table","name","name");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/JavaClassName","javaClassName");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/RecordSelector","recordSelector");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/RecordSaver","recordSaver");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/DownLoadPolicy","downLoadPolicy");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/Transform","transform");
		digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/Type","type");
		// addTable runs on the enclosing UploadListBean before the table is popped; the list bean
		// itself is attached to ExchangeConfigBean only when its own UpLoadList element ends.
		digester.addSetNext("ExchangeConfig/UpLoadList/Table", "addTable");
		digester.addSetNext("ExchangeConfig/UpLoadList", "addUploadList");

		digester
				.addObjectCreate(
						"ExchangeConfig/DownLoadList",
						downloadListBeanClass == null ? (downloadListBeanClass = classForName("com.fenronor.swing.common.platform.bean.DownloadListBean"))
								: downloadListBeanClass);

		digester
				.addObjectCreate(
						"ExchangeConfig/DownLoadList/Table",
						tableBeanClass == null ? (tableBeanClass = classForName("com.fenronor.swing.common.platform.bean.TableBean"))
								: tableBeanClass);
		digester.addSetProperties("ExchangeConfig/DownLoadList/Table","name","name");
		// Download tables accept Hop, CheckExist and PageSize besides the upload fields; inside an
		// UpLoadList those elements match no rule and are dropped.
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/Hop","hop");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/JavaClassName","javaClassName");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/RecordSelector","recordSelector");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/CheckExist","checkExist");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/RecordSaver","recordSaver");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/DownLoadPolicy","downLoadPolicy");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/PageSize","pageSize");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/Transform","transform");
		digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/Type","type");
		digester.addSetNext("ExchangeConfig/DownLoadList/Table", "addTable");
		digester.addSetNext("ExchangeConfig/DownLoadList", "addDownloadList");
		
		//big data table list
		digester
				.addObjectCreate(
						"ExchangeConfig/BigDataList",
						bigDataListBeanClass == null ? (bigDataListBeanClass = classForName("com.fenronor.swing.common.platform.bean.BigDataListBean"))
								: bigDataListBeanClass);
		
		digester
		.addObjectCreate(
				"ExchangeConfig/BigDataList/Table",
				tableBeanClass == null ? (tableBeanClass = classForName("com.fenronor.swing.common.platform.bean.TableBean"))
						: tableBeanClass);
		// Big-data tables get only the name attribute and JavaClassName; their other child
		// elements are ignored.
		digester.addSetProperties("ExchangeConfig/BigDataList/Table","name","name");
		digester.addBeanPropertySetter("ExchangeConfig/BigDataList/Table/JavaClassName","javaClassName");
		digester.addSetNext("ExchangeConfig/BigDataList/Table", "addTable");
		digester.addSetNext("ExchangeConfig/BigDataList", "addBigDataList");
		
		ExchangeConfigBean ec = (ExchangeConfigBean) digester.parse(new StringReader(config));
		return ec;
	}
	
	/**
	 * Resolves a class through Class.forName and rethrows a missing class as NoClassDefFoundError,
	 * an unchecked Error, so the conditional expressions above need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
