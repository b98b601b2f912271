/*
 * Lists the tables configured for upload, each with a display name and the latest upload time
 * stored for it. getAllInfo walks the panel's transmission configuration down to the first upload
 * list's tables. For each table class, createBean runs one max(lastUpLoadedTime) query through the
 * data source manager. Display names come from mapping.properties, loaded in the constructor, and
 * getValueAt re-sorts the rows before each read.
 */
package com.fenronor.dataplatform.client.table;

import com.fenronor.dataplatform.client.DeamonPanel;
import com.fenronor.dataplatform.client.TransmissionConfiguration;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.bean.UploadListBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public class UploadInfoTableModel extends AbstractTableModel {

  private List m_rowList = new ArrayList();
  private Properties m_prop = new Properties();
  private DeamonPanel m_panel = null;

  public UploadInfoTableModel(DeamonPanel panel) {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try {
      // The panel is stored before the properties load. A failed load skips getAllInfo, which
      // leaves the table empty until getAllInfo is called again.
      m_panel = panel;
      m_prop.load(loader.getResourceAsStream("mapping.properties"));
      getAllInfo();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * ALL INFO.
   */
  public void getAllInfo() {
    // The row list is replaced first, so a reload drops the old rows and any missing link in the
    // configuration chain leaves the table empty.
    m_rowList = new ArrayList();
    TransmissionConfiguration config = m_panel.getTransmissionConfig();
    if (null == config) {
      return;
    }
    ExchangeConfigBean exBean = config.getExchangeConfigBean();
    if (null == exBean) {
      return;
    }
    List uploadList = exBean.getUpLoadList();
    if (null == uploadList || uploadList.size() <= 0) {
      return;
    }
    // Only the first upload list is read; tables in further lists are not shown.
    UploadListBean uploadListBean = (UploadListBean) uploadList.get(0);
    if (null == uploadListBean) {
      return;
    }
    List tableBeanList = uploadListBean.getTables();
    if (null == tableBeanList || tableBeanList.size() <= 0) {
      return;
    }
    for (int i = 0; i < tableBeanList.size(); i++) {
      TableBean bean = (TableBean) tableBeanList.get(i);
      UploadInfoBean infoBean = createBean(bean);
      // createBean returns null when its query setup fails, and such tables are left out.
      if (null != infoBean) {
        m_rowList.add(infoBean);
      }

    }
  }

  /**
   * COL.
   *
   * @return
   */
  public int getColumnCount() {
    return 2;
  }

  /**
   * ROW.
   *
   * @return
   */
  public int getRowCount() {
    return m_rowList.size();
  }

  /**
   * value AT.
   *
   * @param row
   * @param col
   * @return
   */
  public Object getValueAt(int row, int col) {
    // Rows are re-sorted by last upload time, ascending, on every cell read; a table that has
    // never been uploaded has a null time and sorts first.
    Collections.sort(m_rowList, new MyComparator());
    // A row index past the end returns null instead of throwing.
    if (row >= m_rowList.size()) {
      return null;
    }
    UploadInfoBean info = (UploadInfoBean) m_rowList.get(row);
    if (col == 0) {
      return info.getInfoName();
    } else {
      return info.getLastUploadTime();
    }
  }

  /** COL NAME. */
  public String getColumnName(int col) {
    if (col == 0) {
      return "上载对象";
    } else {
      return "最后上载时间";
    }
  }

  /**
   * CREATE BEAN.
   *
   * @param bean
   * @return
   */
  private UploadInfoBean createBean(TableBean bean) {
    // Returns null if anything before the bean's creation throws. Once the bean exists, a later
    // failure still returns it with whatever fields were already set.
    UploadInfoBean result = null;
    try {
      String className = bean.getJavaClassName();
      // The Java class name is used as the entity name, so the query succeeds only for a mapped
      // class with a lastUpLoadedTime property.
      String query =
        "select max(lastUpLoadedTime) from " + className;
      IDataSourceManager manager =
        m_panel.getTransmissionConfig().getDataSourceManager();
      List time = manager.universalQuery(query, null);
      result = new UploadInfoBean();
      // A class with no entry in mapping.properties gets a null display name.
      result.setInfoName(m_prop.getProperty(className));
      // An empty result, or a max over no rows, leaves the time null, and the comparator sorts
      // such rows first.
      if (null != time && time.size() > 0) {
        result.setLastUploadTime((Timestamp) time.get(0));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * U PLOAD INFO BEAN.
   *
   */
  private class UploadInfoBean {

    private String infoName = null;
    private Timestamp lastUploadTime = null;

    public String getInfoName() {
      return infoName;
    }

    public void setInfoName(String infoName) {
      this.infoName = infoName;
    }

    public Timestamp getLastUploadTime() {
      return lastUploadTime;
    }

    public void setLastUploadTime(Timestamp lastUploadTime) {
      this.lastUploadTime = lastUploadTime;
    }
  } // END OF CLASS ----UploadInfoBean------

  /**
   * MY COMPARATOR.
   *
   */
  private class MyComparator implements Comparator {

    /**
     * Null beans sort before non-null ones, and any exception, such as an element of another type,
     * yields -1.
     */
    public int compare(Object o1, Object o2) {
      try {
        if (null == o1 && null == o2) {
          return 0;
        }
        if (null != o1 && null == o2) {
          return 1;
        }
        if (null == o1 && null != o2) {
          return -11;
        }
        UploadInfoBean info1 = (UploadInfoBean) o1;
        UploadInfoBean info2 = (UploadInfoBean) o2;
        Timestamp t1 = info1.getLastUploadTime();
        Timestamp t2 = info2.getLastUploadTime();
        if (null == t1) {
          return null == t2 ? 0 : -1;
        }
        if (null == t2) {
          return 1;
        }
        return t1.compareTo(t2);
      } catch (Exception ex) {
        return -1;
      }
    }

    public boolean equals(Object obj) {
      return true;
    }
  } // END OF CLASS ----MyComparator------

} // END OF CLASS ----UploadInfoTableModel------
