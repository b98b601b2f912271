/*
 * Holds a display name, class name and start time for one table entry, and builds a list of such
 * entries from an XML string with Commons Digester.
 */
package com.fenronor.swing.common.reuse;

import com.fenronor.swing.common.model.AbstractModel;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

public class OrderTableBean  extends AbstractModel {
    private static final long serialVersionUID = 1L;
    public static final String NO_BACKUP = "不留";
    public static final String BACKUP_OVERIDE = "保留";

    private String showName = null;
    private String className = null;
    private String startTime = null;

    //getShowName
    public String getShowName()
    {
        return showName;
    }
    //setShowName
    public void setShowName(String name)
    {
        this.showName = name;
    }
    //getClassName
    public String getClassName()
    {
        return className;
    }
    //setClassName
    public void setClassName(String name)
    {
        this.className = name;
    }
    //getStartTime
    public String getStartTime()
    {
        return startTime;
    }
    //setStartTime
    public void setStartTime(String time)
    {
        this.startTime = time;
    }


    /**
     * Prints className:showName, with unset fields shown as null.
     */
    public String toString()
    {
        return className+":"+showName;
    }

    //解析xml为OrderTableBean列表
    public static List parseBean( String content ) throws Exception {
                 // Validation is off and external general and parameter entities are disabled, so
                 // the parser does not pull in outside entity content.
                 Digester digester = new Digester();
                 digester.setValidating(false);
                 digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
                 digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                 // The root element becomes an ArrayList; each OrderTableBean child creates a
                 // bean, its showName, className and startTime elements set the matching
                 // properties from their text, and addSetNext adds the finished bean to the list.
                 // E.g. one OrderTableBean element yields a one-element list, and other elements
                 // are ignored.
                 digester.addObjectCreate("OrderTableBeans", ArrayList.class);
             digester.addObjectCreate("OrderTableBeans/OrderTableBean",
                        OrderTableBean.class);

             digester.addBeanPropertySetter("OrderTableBeans/OrderTableBean/showName",
                        "showName");
             digester.addBeanPropertySetter("OrderTableBeans/OrderTableBean/className",
                        "className");
             digester.addBeanPropertySetter("OrderTableBeans/OrderTableBean/startTime",
                                      "startTime");
             digester.addSetNext("OrderTableBeans/OrderTableBean", "add");

             List tableBeans = (List) digester.parse(new StringReader(content));

             return tableBeans;
    }

 }
