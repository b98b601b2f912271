/*
 * Holds the data source mapping read from configuration: customer, database name, class jar path
 * and an ordered list of Java class names.
 */
package com.fenronor.swing.common.platform.bean;

import java.util.ArrayList;
import java.util.List;

public class DataSourceMapBean
{
    private String customerID;

    private String dataBaseName;

    private String classJarPath;

    /**
     * Filled one name at a time by addJavaClassName, which keeps order and duplicates.
     */
    private List mappingLists;

    public void setClassJarPath(String classJarPath)
    {
        this.classJarPath = classJarPath;
    }

    public void setCustomerID(String customerID)
    {
        this.customerID = customerID;
    }

    public void setDataBaseName(String dataBaseName)
    {
        this.dataBaseName = dataBaseName;
    }

    public DataSourceMapBean()
    {
        mappingLists = new ArrayList();
    }

    public void addJavaClassName(String name)
    {
        mappingLists.add(name);
    }
    
    /**
     * Returns the live list itself, so a caller's changes appear in the bean. The list starts
     * empty and is never null.
     */
    public List getJavaClassNames() {
        return mappingLists;
    }

    public String getClassJarPath()
    {
        return classJarPath;
    }

    public String getCustomerID()
    {
        return customerID;
    }

    public String getDataBaseName()
    {
        return dataBaseName;
    }
}
