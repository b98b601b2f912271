/*
 * Table model that lists one row per compare result in six fixed columns. Static maps give each
 * column index a header and a property name. getValueAt turns the property name into a getter name
 * and calls that getter on the row by reflection.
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
  private List             	m_rowList = new ArrayList();
  /**
   * One map goes from index to header text and the other from index to property name; both use
   * keys 0 to 5 to match getColumnCount.
   */
  private static Map                m_colNameMapping = new HashMap();
  private static Map                m_colValueMapping = new HashMap();
  
  static
  {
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

  public void setDataList(List list)
  {
  	// The given list is kept as it is, not copied.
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
  
  public Object getValueAt(int row,int col)
  {
  	// A row past the end reads as null instead of throwing.
  	if(row >= m_rowList.size())
  	  return null;
  	  
  	Integer colNum = new Integer(col);
  	String prop = (String)m_colValueMapping.get(colNum);
  	Object aRow = m_rowList.get(row);
  	
  	return getValueByName(aRow,prop);
  }
  
  public String getColumnName(int col)
  {
  	Integer colNum = new Integer(col);
  	
  	return (String)m_colNameMapping.get(colNum);
  }
  
  public Object getValueByName(Object obj,String name)
  {
  	if(null == obj)  
  		return null;
  		
    // For example, column 3 maps to totalRecordNum and is read through getTotalRecordNum.
    String methodName = "get" + convertString(name);
    
    Method aMethod = null;
    Class[] classList = new Class[0];

    try
    {
      // The getter is looked up on CompareResultRecord, so rows must be of that type; a missing
      // getter fails with a RuntimeException, while a failing call is printed and yields null.
      aMethod = CompareResultRecord.class.
          getMethod(methodName,classList);
    }
    catch(Exception ex)
    {
      throw new RuntimeException(ex);
    }

    Object[] objArray = new Object[0];

    try
    {
      return aMethod.invoke(obj,objArray);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    return null;
  }
  
  private String convertString(String str)
  {
    int len = str.length();

    // Names shorter than two characters are rejected; only the first character is upper-cased.
    if(len < 2)
      throw new RuntimeException("property name length have to bigger than 2");

    String first = str.substring(0,1).toUpperCase();

    return first +
        str.substring(1,len);
  }
    
}
