/*
 * Describes one spreadsheet column as ConfigParser fills it: its cell index and type, the bean
 * property and its class name, a display name, and the validators run on each cell value.
 */
package com.fenronor.swing.tools;

import java.util.ArrayList;
import java.util.List;

public class ColumnBean
{
  private String m_propName = null;
  public void setPropName(String name)
  {
    m_propName = name;
  }
  public String getPropName()
  {
    return m_propName;
  }
  
  
  private String m_colSSType = null;
  
  public void setColSSType(String colSSType)
  {
    m_colSSType = colSSType;
  }
  
  public String getColSSType()
  {
    return m_colSSType;
  }
  
  private String m_propClassName = null;
  
  public void setPropClassName(String propClassName)
  {
    m_propClassName = propClassName;
  }
  
  public String getPropClassName()
  {
    return m_propClassName;
  }
  
  public Class getPropClass() throws Exception
  {
    // Loads the class named by propClassName; a null or unknown name makes this throw.
    return Class.forName(m_propClassName);
  }
  private Integer m_colSSIndex = null;
  
  public void setColSSIndex(Integer colSSIndex)
  {
    m_colSSIndex = colSSIndex;
  }
  public Integer getColSSIndex()
  {
    return m_colSSIndex;
  }
  
  private String showName = null;
  
  public String getShowName()
  {
    return showName;
  }
  
  public void setShowName(String showName)
  {
    this.showName = showName;
  }
  private List m_validationBeanList = new ArrayList();
  public List getValidationBeanList()
  {
    return m_validationBeanList;
  }
  
  public void addValidationBean(ControlValidationBean bean)
  {
    m_validationBeanList.add(bean);
  }
  
  public String validate(Object value,int row,int col)
  {
     String result = null;
     StringBuffer info = new StringBuffer();
     // Every validator runs, so one message can list several failures, each followed by a
     // semicolon; with no failures, result stays null.
     for (int i = 0; i < m_validationBeanList.size(); i++)
     {
       ControlValidationBean bean = (ControlValidationBean)
           m_validationBeanList.get(i);
       String error = bean.validate(value);
       if(error != null)
       {
         info.append(error+";");
       }
     }
     if(info.toString().length() > 0)
     {
       // Only the row is shifted to one-based: row 0, col 3 with two failing validators gives row
       // 1, column 3 and both reasons.
       result = "行数:" + (row+1)  +  "列数:" + col + "数据不合法，原因：" + info.toString();
     }
     
     return result;
  }
}
