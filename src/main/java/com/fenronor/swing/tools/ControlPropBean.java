/*
 * Holds one name, value and type triple read from a Validation Bean element; ControlValidationBean
 * turns the name into a setter call and passes the value as a String.
 */
package com.fenronor.swing.tools;

public class ControlPropBean
{

  private String m_name =null;
  private String m_value = null;
  private String m_class = null;
  public void setName(String name)
  {
    m_name = name;
  }
  public String getName()
  {
    return m_name;
  }
  
  
  public void setValue(String value)
  {
    m_value = value;
  }
  
  public String getValue()
  {
    return m_value;
  }
  
  public void setClassType(String classType)
  {
    m_class = classType;
  }
  
  public String getClassType()
  {
    return m_class;
  }
  
  
}
