/*
 * Turns XML configuration text into bean trees using Commons Digester rules keyed on element
 * paths. Each method builds a fresh Digester, registers its rules, parses the string once and
 * returns the object made for the root element. Element text fills properties through setters, and
 * attributes fill them through addSetProperties. Child objects reach their parent through
 * addSetNext when their element closes. Parse errors propagate to the caller as exceptions.
 */
package com.fenronor.swing.common.platform.bean;

import com.fenronor.swing.common.reuse.TableBean;

import java.io.StringReader;

import org.apache.commons.digester.Digester;

public class BeanParser
{
    /**
     * Reads the customer ID, database name and class jar path from child element text. For
     * example, two JavaClassName elements under MappingList become two list entries, in document
     * order.
     */
    public static DataSourceMapBean getDataSourceMapBean(String config) throws Exception
    {
        Digester digester = new Digester();
        digester.setValidating(false);
        digester.addObjectCreate("DataSourceMap", DataSourceMapBean.class);
        digester.addBeanPropertySetter("DataSourceMap/CustomerID", "customerID");
        digester.addBeanPropertySetter("DataSourceMap/DataBaseName", "dataBaseName");
        digester.addBeanPropertySetter("DataSourceMap/ClassJarPath", "classJarPath");
        // A parameter count of zero means the element's own body text is passed to
        // addJavaClassName.
        digester.addCallMethod("DataSourceMap/MappingList/JavaClassName", "addJavaClassName", 0);
        DataSourceMapBean ds = (DataSourceMapBean) digester.parse(new StringReader(config));
        return ds;
    }
    
    /**
     * The root ExchangeConfig element yields one ExchangeConfigBean, which holds timer tasks,
     * upload tables and download tables, each parsed as its own child object.
     */
    public static ExchangeConfigBean getExchangerConfigBean(String config) throws Exception
    {
        Digester digester = new Digester();
        digester.setValidating(false);
        digester.addObjectCreate("ExchangeConfig", ExchangeConfigBean.class);
        digester.addBeanPropertySetter("ExchangeConfig/CustomerID", "customerID");
        digester.addBeanPropertySetter("ExchangeConfig/BranchID", "branchID");
        digester.addObjectCreate("ExchangeConfig/TimerTask", TimerTaskBean.class);
        // Each addSetProperties call maps one XML attribute to one bean property; the name
        // attribute lands in taskName.
        digester.addSetProperties("ExchangeConfig/TimerTask", "level", "level");
        digester.addSetProperties("ExchangeConfig/TimerTask", "type", "type");
        digester.addSetProperties("ExchangeConfig/TimerTask", "name", "taskName");
        // addSetNext runs when the TimerTask element ends, after its attributes are applied, so
        // addTimerTaskMap already sees the task name it uses as the map key.
        digester.addSetNext("ExchangeConfig/TimerTask", "addTimerTaskMap");
        digester.addObjectCreate("ExchangeConfig/UpLoadList/Table", TableBean.class);
        digester.addSetProperties("ExchangeConfig/UpLoadList/Table", "name", "name");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/JavaClassName", "javaClassName");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/RecordSelector", "recordSelector");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/RecordSaver", "recordSaver");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/DownLoadPolicy", "downLoadPolicy");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/Transform", "transform");
        digester.addBeanPropertySetter("ExchangeConfig/UpLoadList/Table/Type", "type");
        digester.addSetNext("ExchangeConfig/UpLoadList/Table", "addUploadList");
        // Download tables use the same rules as upload tables plus CheckExist and PageSize. They
        // are added to a separate list through addDownloadList.
        digester.addObjectCreate("ExchangeConfig/DownLoadList/Table", TableBean.class);
        digester.addSetProperties("ExchangeConfig/DownLoadList/Table", "name", "name");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/JavaClassName", "javaClassName");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/RecordSelector", "recordSelector");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/CheckExist", "checkExist");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/RecordSaver", "recordSaver");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/DownLoadPolicy", "downLoadPolicy");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/PageSize", "pageSize");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/Transform", "transform");
        digester.addBeanPropertySetter("ExchangeConfig/DownLoadList/Table/Type", "type");
        digester.addSetNext("ExchangeConfig/DownLoadList/Table", "addDownloadList");
        ExchangeConfigBean ec = (ExchangeConfigBean) digester.parse(new StringReader(config));
        return ec;
    }
}
