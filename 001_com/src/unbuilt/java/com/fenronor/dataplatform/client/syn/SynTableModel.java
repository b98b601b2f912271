/*
 * Shows a list of synchronisation summary rows as a six-column Swing table. Column headers come
 * from one static map, and column values from a second map that names a bean property for each
 * column. getValueAt turns that property into a getter name and calls it by reflection on the row
 * object, resolving the method on CompareResultRecord.
 */
package com.fenronor.dataplatform.client.syn;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class SynTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	private List m_rowList = new ArrayList();
	private static Map m_colNameMapping ;
    /**
     * Maps a column index to a property name; column 3, for example, maps to totalRecordNum and is
     * read through getTotalRecordNum.
     */
    private static Map m_colValueMapping ;
    static
    {
    	m_colNameMapping= new HashMap();
    	m_colValueMapping= new HashMap();
    	m_colNameMapping.put(new Integer(0),"同步记录名称");
        m_colNameMapping.put(new Integer(1),"同步起始日期");
        m_colNameMapping.put(new Integer(2),"同步发生时间");
        m_colNameMapping.put(new Integer(3),"记录总数");
        m_colNameMapping.put(new Integer(4),"数据同步数");
        m_colNameMapping.put(new Integer(5),"数据不同步数");
       
        m_colValueMapping.put(new Integer(0),"recordName");
        m_colValueMapping.put(new Integer(1),"startDate");
        m_colValueMapping.put(new Integer(2),"lastSynTime");
        m_colValueMapping.put(new Integer(3),"totalRecordNum");
        m_colValueMapping.put(new Integer(4),"consistNum");
        m_colValueMapping.put(new Integer(5),"inconsistNum");
    }
	/**
	 * Replaces the row list by reference; no table change event is fired here.
	 */
	public void setDataList(List list)
	{
		m_rowList = list;
	}
	public int getColumnCount() 
	{
		return 6;
	}

	public int getRowCount() 
	{
		return m_rowList.size();
	}

	public Object getValueAt(int row, int col) 
	{
		// Rows past the end yield null rather than an exception.
		if(row >= m_rowList.size())
			return null;
		Integer colNum = new Integer(col);
		String prop = (String)m_colValueMapping.get(colNum);
		Object aRow = m_rowList.get(row);
		return getValueByName(aRow,prop);
	}
    /**
     * get the column name just a description
     * @param col
     */
    public String getColumnName(int col)
    {
    	Integer colNum = new Integer(col);
    	return (String)m_colNameMapping.get(colNum);
    }
    /**
     * If the getter cannot be found, the error is rethrown as RuntimeException; a failure while
     * calling it is printed and gives null. The getter is always resolved on CompareResultRecord,
     * so a row of another class also yields null.
     */
    public Object getValueByName(Object obj,String name)
    {
        if(null == obj)
            return null;
        String methodName = new StringBuffer().append("get").append(convertString(name)).toString();
        Method aMethod = null;
        Class[] classList = new Class[0];
        try
        {
            // The class is loaded once and kept in the static field for later calls.
            Class clazz = compareResultRecordClass != null ? compareResultRecordClass : (compareResultRecordClass=SynTableModel.classForName("com.fenronor.dataplatform.client.syn.CompareResultRecord"));
            aMethod = clazz.getMethod(methodName,classList);
        }catch(Exception ex)
        {
            throw new RuntimeException(ex);
        }
        Object[] objArray = new Object[0];
        try
        {
            return aMethod.invoke(obj,objArray);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }
    private String convertString(String propertyName)
    {
       int len = propertyName.length();
       // Names shorter than two characters are rejected; otherwise only the first letter is
       // upper-cased, so lastSynTime becomes LastSynTime.
       if(len < 2)
       {
    	   throw new RuntimeException("property name length have to bigger than 2");
       }
       String first = propertyName.substring(0,1).toUpperCase();
       return new StringBuffer().append(first).append(propertyName.substring(1,len)).toString();
    }
    /** static class holder */
	static Class compareResultRecordClass;
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so callers handle no checked
	 * exception.
	 */
	static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
