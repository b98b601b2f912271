/*
 * Wraps one IValidator named by class. The validator is created and configured on the first
 * validate call, then cached, and it is asked for its info text whenever a value fails.
 */
package com.fenronor.swing.tools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ControlValidationBean
{

  private String m_className = null;
  private List m_list = new ArrayList();
  private IValidator m_valiator = null;
  public void addPropBean(ControlPropBean bean)
  {
    m_list.add(bean);

  }
  public List getPropBean()
  {

    return m_list;
  }
  public void setClassName(String className)
  {

    m_className = className;
  }
  public String getClassName()
  {
    return m_className;

  }
  public String validate(Object value)
  {
    String result = null;
    // If loading or instantiating the class fails, the trace is printed and the field stays null.
    // The value is then reported as valid, and the next call tries again.
    if(m_valiator == null)
    {
    try
    {
    Class validatorClass = Class.forName(m_className);
     m_valiator = (IValidator)validatorClass.newInstance();
     setControlProp(m_list,m_valiator,m_className);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    }
    if(m_valiator !=null)
    {
      if(!m_valiator.validate(value))
      {
        result = m_valiator.getInfo();
      }
    }
    return result;
  }

  // Calls a String setter on the validator for every configured property
  private void setControlProp(List list, Object target, String className)
  {
    if (list == null || target == null || className == null)
      return;

    Class theClass = null;

    for (int i = 0; i < list.size(); i++)
    {
      ControlPropBean bean = (ControlPropBean) list.get(i);
      // A property named maxLength becomes a call to setMaxLength with its value as a String;
      // classType is not used.
      String methodName = "set" + convertString(bean.getName());
      Class[] classList = new Class[1];
      classList[0] = String.class;
      Method aMethod = null;
      try
      {
        // A missing class or setter is rethrown unchecked.
        theClass = Class.forName(className);
        aMethod = theClass.getMethod(methodName, classList);
      }
      catch (Exception ex)
      {
        throw new RuntimeException(ex);
      }
      Object[] objArray = new Object[1];
      objArray[0] = bean.getValue();
      try
      {
        aMethod.invoke(target, objArray);
      }
      catch (Exception ex)
      {
        throw new RuntimeException(ex);
      }
    }

  }
 private String convertString(String text)
 {
   int len = text.length() ;
   // Names under two characters are rejected; otherwise only the first letter is upper-cased, so
   // ab becomes Ab.
   if(len <2)
   {
     throw new RuntimeException("property name length have to bigger than 2");
   }
   String first = text.substring(0 , 1 ) ;
   first = first.toUpperCase();

   StringBuffer sb = new StringBuffer();
   sb.append(first);
   sb.append(text.substring(1,len));

   return sb.toString() ;
 }

}
