/*
 * Swing table model that shows a list of AbstractModel rows, with columns described by
 * DataColumnBean entries. Cell values, headers and column classes all find their bean by matching
 * the table's column index against the bean's orderNum parsed as an int. Cell values are read by
 * reflection through a getter on the class named m_className. Rows are replaced as a whole through
 * insertRow, and getRowList returns that same list.
 */
package com.fenronor.dataplatform.client.oneshot.model;

import com.fenronor.swing.common.model.AbstractModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class IsaleTableModel extends AbstractTableModel
{
  private static final long serialVersionUID = 1L;
  private String m_className = null;
   private List m_columnList;

  private List m_rowList = new ArrayList();


  public IsaleTableModel( List colList, String className )
  {
    m_className = className;
    m_columnList = colList;
  }

  public int getColumnCount()
  {
    return m_columnList.size();
  }

  public int getRowCount()
  {
    if(m_rowList == null)
        return 0;
    return m_rowList.size();
  }

   /**
    * For example, a bean with property name "price" and orderNum "2" makes column 2 call
    * getPrice() on the row; a column with no matching bean shows an empty string.
    */
   public Object getValueAt(int rowIndex, int columnIndex)
   {
   AbstractModel am = (AbstractModel) m_rowList.get(rowIndex);
   for(int i = 0; i < m_columnList.size(); i++ )
   {
   DataColumnBean dataColumnBean = (DataColumnBean) m_columnList.get(i);
   // Every orderNum must parse as an int, or parseInt throws NumberFormatException.
   if ( columnIndex == Integer.parseInt(dataColumnBean.getOrderNum()) )
    {
     Class[] args = new Class[0];
     return getMethodValue(am, dataColumnBean,args);
   }
   }
   return "";
  }

  public String getColumnName(int index)
  {
   // The header comes from the bean whose orderNum equals "index", the same match used for cell
   // values. If no bean matches, the bean at list index "index" is used.
   for(int i = 0; i < m_columnList.size(); i++ )
   {
     DataColumnBean dataColumnBean = (DataColumnBean) m_columnList.get(i);
     if ( index == Integer.parseInt(dataColumnBean.getOrderNum()) )
       return dataColumnBean.toString();
   }
   return m_columnList.get(index).toString();
  }
  /**
   * propertyType must be a fully qualified class name for Class.forName; a column with no matching
   * bean reports String.
   */
  public Class getColumnClass(int columnIndex)
  {
    for(int i = 0; i < m_columnList.size(); i++ )
    {
        DataColumnBean dataColumnBean = (DataColumnBean) m_columnList.get(i);
        if(columnIndex == Integer.parseInt(dataColumnBean.getOrderNum()))
        {
            String className=dataColumnBean.getPropertyType();
            return getClazz(className);
        }
    }
    return String.class;
  }

  public List getRowList()
  {
    return m_rowList;
  }
  private Class getClazz(String className)
  {
      Class clazz=null;
      try
      {
          clazz=Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
          e.printStackTrace();
      }
      return clazz;
  }
   private Object getMethodValue(Object obj, DataColumnBean bean, Class[] args)
   {
   Object targetObject = null;
   try
    {
     String propertyName = bean.getPropertyENName();
     // The getter is looked up on m_className, not on the row's own class, so every row must be an
     // instance of that class; on any reflection failure the stack is printed and the cell shows
     // null.
     Class cl = Class.forName(m_className);
     Method m = cl.getMethod(getUpperString(propertyName), args);
     targetObject = m.invoke(obj, args);
    }
   catch (Exception e)
    {
     e.printStackTrace();
    }
   return targetObject;
  }

   /**
    * Builds a getter name: "name" becomes "getName".
    */
   private static String getUpperString(String str)
   {
   StringBuffer sb = new StringBuffer();
    sb.append("get").append(str.substring(0, 1).toUpperCase()).append(str.
     substring(1));
    return sb.toString();
  }


  /**
   * Replaces the row list rather than appending to it.
   */
  public void insertRow(List rowList)
  {
    m_rowList = rowList;
  }

}
