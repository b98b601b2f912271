/*
 * Supplies default behaviour for IDataSource implementations. Initialisation hands a Properties
 * object to DataSourceFactory, and the import hooks accept data unchanged. Subclasses also get a
 * percent formatter and a way to notify each listener held in m_listenerList.
 */
package com.fenronor.swing.tools;

import com.fenronor.swing.core.datasource.DataSourceFactory;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public abstract class AbstractDataSource  
  implements IDataSource
{
  protected static Logger m_logger = Logger.getLogger(AbstractDataSource.class);
  
  protected List m_listenerList = new ArrayList();
  
  public void initSource(Object param)
  {
     // param must be a Properties instance; any other type fails here with ClassCastException.
     DataSourceFactory.setDataSource((Properties)param);
     
  }
  
  public String checkImportData(List beanList)
  {
    return null;
  }
  
  public List correctImportData(List beanList)
  {
    return beanList;
  }
  
  public String getImportReport()
  {
    return "您已经成功导入。";
  }
  
  public boolean saveBeanListToDB(List beanList)
  {
    return true;
  }
  
  public List processBeanListFromJTabel(List productDataViewList)
  { 
    return null;
  }
  
  public void addDataChangeListener(IDataChangeListener listener)
  {
    
  }
  
  public boolean stillHasError()
  {
    return false;
  }
  
  
  protected String calculatePercent(Integer num1,Integer num2)
  {
     NumberFormat numberFormat = NumberFormat.getInstance();
     numberFormat.setMaximumFractionDigits(1);
     // Float division gives num1 as a share of num2, times 100, kept to one fraction digit: 1 and
     // 3 give 33.333, which formats as 33.3.
     return numberFormat.format(num1.intValue() / (float) num2.intValue()  * 100);
  }
  
  
  protected void notifyDataChanged()
  {
    for(int i = 0 ;i < m_listenerList.size() ; i ++)
    {
      IDataChangeListener listener = (IDataChangeListener)m_listenerList.get(i);
      listener.dataChanged();
    }
  }
  
}
