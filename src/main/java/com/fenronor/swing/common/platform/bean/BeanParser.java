/*
 * Turns XML configuration text into bean trees with Commons Digester rules. Each method builds its
 * own Digester and registers pattern rules that create a bean when an element opens, copy child
 * element text or attributes into its properties, and hand the finished child bean to its parent.
 * It then parses the string and returns the root bean. Nothing is shared between calls, and
 * malformed XML surfaces as the thrown exception.
 */
package com.fenronor.swing.common.platform.bean;

import java.io.StringReader;

import org.apache.commons.digester.Digester;

public class BeanParser {

    /**
     * Returns a DataSourceMapBean whose three scalar properties come from the text of the matching
     * child elements, with one MappingListBean attached per MappingList element. Each
     * JavaClassName body text inside a list is passed to addJavaClassName, once per element, so a
     * repeated name is passed once for each time it appears.
     */
    public static DataSourceMapBean getDataSourceMapBean(String config) throws Exception {
        Digester digester = new Digester();
        digester.setValidating(false);
        // never resolve external entities or DTDs from the config text
        digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
        digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // map the xmlfile with java bean
        digester.addObjectCreate("DataSourceMap",
                                 DataSourceMapBean.class);
        digester.addBeanPropertySetter("DataSourceMap/CustomerID", "customerID");
        digester.addBeanPropertySetter("DataSourceMap/DataBaseName", "dataBaseName");
        digester.addBeanPropertySetter("DataSourceMap/ClassJarPath", "classJarPath");
        // While its children are read, the MappingListBean sits on top of the Digester stack, so
        // the call rule below targets it. At the closing tag the set-next rule hands it to the
        // DataSourceMapBean beneath it. A parameter count of zero passes the element's body text
        // as the argument.
        digester.addObjectCreate("DataSourceMap/MappingList",
                                 MappingListBean.class);
        digester.addCallMethod("DataSourceMap/MappingList/JavaClassName",
                               "addJavaClassName", 0);
        digester.addSetNext("DataSourceMap/MappingList", "addMappingList");

        return (DataSourceMapBean) digester.parse(new StringReader(config));
    }

    /**
     * Builds an ExchangeConfigBean with one list bean per UpLoadList, DownLoadList or BigDataList
     * element. Each list collects TableBean entries through addTable and is attached to the root
     * by addUploadList, addDownloadList or addBigDataList. The same TableBean class serves all
     * three lists, but each list maps its own child elements, so fields not mapped for a list keep
     * their defaults.
     */
    public static ExchangeConfigBean getExchangerConfigBean(String config) throws Exception {
        Digester digester = new Digester();
        digester.setValidating(false);
        // never resolve external entities or DTDs from the config text
        digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
        digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        // map the xmlfile with java bean
        digester.addObjectCreate("ExchangeConfig",
                                 ExchangeConfigBean.class);
        digester.addBeanPropertySetter("ExchangeConfig/CustomerID", "customerID");
        digester.addBeanPropertySetter("ExchangeConfig/BranchID", "branchID");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadTimeSlotUnit",
                                       "downLoadTimeSlotUnit");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadTimeSlotUnit", "upLoadTimeSlotUnit");
        digester.addBeanPropertySetter("ExchangeConfig/DeletionTimeSlotUnit",
                                       "deletionTimeSlotUnit");
        digester.addBeanPropertySetter("ExchangeConfig/BigDataTimeSlotUnit",
                                       "bigDataTimeSlotUnit");
        //upload table
        digester.addObjectCreate("ExchangeConfig/UpLoadList",
                                 UploadListBean.class);
        digester.addObjectCreate("ExchangeConfig/UpLoadList/Table",
                                 TableBean.class);
        // The table name comes from the name attribute on the Table element, while the other
        // properties come from child element text. For example, a Table with name ORDERS and a Hop
        // child of 2 gives a TableBean named ORDERS whose hop is the Integer 2, converted from the
        // text to the property type.
        digester.addSetProperties("ExchangeConfig/UpLoadList/Table", "name",
                                  "name");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/Hop",
                                       "hop");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/JavaClassName",
                                       "javaClassName");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/RecordSelector",
                                       "recordSelector");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/RecordSaver",
                                       "recordSaver");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/DownLoadPolicy",
                                       "downLoadPolicy");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/UpLoadPolicy", "upLoadPolicy");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/Transform", "transform");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/Type", "type");
        
        // This rule is registered after the create rule for the same pattern, so it runs when the
        // Table element closes, while the TableBean is still on top of the stack. It passes that
        // TableBean to addTable on the UploadListBean below it.
        digester.addSetNext("ExchangeConfig/UpLoadList/Table", "addTable");
        digester.addSetNext("ExchangeConfig/UpLoadList", "addUploadList");

        //download table
        digester.addObjectCreate("ExchangeConfig/DownLoadList",
                                 DownloadListBean.class);
        digester.addObjectCreate("ExchangeConfig/DownLoadList/Table",
                                 TableBean.class);
        digester.addSetProperties("ExchangeConfig/DownLoadList/Table", "name",
                                  "name");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/Hop",
                                       "hop");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/JavaClassName",
                                       "javaClassName");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/RecordSelector",
                                       "recordSelector");
        // CheckExist and PageSize are read only for download tables, so upload and big-data tables
        // keep checkExist false and pageSize null.
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/CheckExist", "checkExist");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/RecordSaver",
                                       "recordSaver");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/DownLoadPolicy",
                                       "downLoadPolicy");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/UpLoadPolicy",
                                       "upLoadPolicy");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/PageSize", "pageSize");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/Type", "type");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/Transform",
                                       "transform");
        digester.addSetNext("ExchangeConfig/DownLoadList/Table", "addTable");
        digester.addSetNext("ExchangeConfig/DownLoadList", "addDownloadList");

        //BigData table
        digester.addObjectCreate("ExchangeConfig/BigDataList",
                                 BigDataListBean.class);
        // Big-data tables read only the name attribute and JavaClassName, so hop, selector, saver
        // and policy fields remain null for them.
        digester.addObjectCreate("ExchangeConfig/BigDataList/Table",
                                 TableBean.class);
        digester.addSetProperties("ExchangeConfig/BigDataList/Table", "name",
                                  "name");
        digester.addBeanPropertySetter("ExchangeConfig/BigDataList/Table/JavaClassName",
                                       "javaClassName");
        digester.addSetNext("ExchangeConfig/BigDataList/Table", "addTable");
        digester.addSetNext("ExchangeConfig/BigDataList", "addBigDataList");

        return (ExchangeConfigBean) digester.parse(new StringReader(config));
    }
}
