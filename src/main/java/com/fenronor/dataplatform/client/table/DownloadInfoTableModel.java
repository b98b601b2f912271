/*
 * Lists each DownLoadTimeInfo record read through the config facade, with a display name and its
 * last download time. The constructor loads the class-name-to-display-name mapping from
 * mapping.properties and then fills the rows with one query. getAllInfo can be called again to
 * reload, and getValueAt sorts the rows by download time before each read.
 */
package com.fenronor.dataplatform.client.table;

import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.swing.common.model.DownLoadTimeInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public class DownloadInfoTableModel extends AbstractTableModel {

  private List m_rowList = new ArrayList();
  private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
  private Properties m_prop = new Properties();

  public DownloadInfoTableModel() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try {
      // If the resource is missing or unreadable, the error is only printed, the mapping stays
      // empty and column 0 shows null.
      m_prop.load(loader.getResourceAsStream("mapping.properties"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    getAllInfo();
  }

  /**
   * ALL INFO.
   */
  public void getAllInfo() {
    String query = "from DownLoadTimeInfo ";
    m_rowList = m_facade.universalQuery(query, null);
    // A null query result is replaced by an empty list, so getRowCount and getValueAt never see
    // null.
    if (null == m_rowList) {
      m_rowList = new ArrayList();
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
    Collections.sort(m_rowList, new MyComparator());
    // Out-of-range rows return null instead of throwing.
    if (row >= m_rowList.size()) {
      return null;
    }
    DownLoadTimeInfo info = (DownLoadTimeInfo) m_rowList.get(row);
    if (col == 0) {
      return m_prop.get(info.getClassFullName());
    } else {
      // The stored download time is read as epoch milliseconds and wrapped as a Timestamp for
      // display.
      return new Timestamp(info.getDownLoadTime().longValue());
    }
  }

  /** COL NAME. */
  public String getColumnName(int col) {
    if (col == 0) {
      return "下载对象";
    } else {
      return "最后下载时间";
    }
  }

  /**
   * MY COMPARATOR.
   *
   */
  private class MyComparator implements Comparator {

    /**
     * Orders by download time, ascending. Null entries sort before non-null ones, and any
     * exception during comparison yields -1.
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
        DownLoadTimeInfo info1 = (DownLoadTimeInfo) o1;
        DownLoadTimeInfo info2 = (DownLoadTimeInfo) o2;
        return info1.getDownLoadTime().compareTo(info2.getDownLoadTime());
      } catch (Exception ex) {
        return -1;
      }
    }

    public boolean equals(Object obj) {
      return true;
    }
  } // END OF CLASS ----MyComparator------

} // END OF CLASS ----DownloadInfoTableModel------
