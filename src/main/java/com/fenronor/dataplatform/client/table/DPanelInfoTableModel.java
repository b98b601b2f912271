/*
 * Backs a two-column Swing table with a key-to-value map. Column 0 shows each key in sorted order
 * and column 1 shows that key's value. setData adds or replaces an entry and clearData empties the
 * map; neither calls a fire method, so views see changes only when something else refreshes them.
 */
package com.fenronor.dataplatform.client.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class DPanelInfoTableModel extends AbstractTableModel {

  private Map dataMap = new HashMap();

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
    return dataMap.size();
  }

  /**
   * value AT.
   *
   * @param row
   * @param col
   * @return
   */
  public Object getValueAt(int row, int col) {
    // Keys are copied and sorted on every cell read, so they must be mutually comparable; a row
    // index follows that sorted order, not insertion order.
    List keyList = new ArrayList(dataMap.keySet());
    Collections.sort(keyList);
    if (col == 0) {
      return keyList.get(row);
    } else {
      return dataMap.get(keyList.get(row));
    }
  }

  /** set DATA. */
  public void setData(Object key, Object data) {
    dataMap.put(key, data);
  }

  /** COL NAME. */
  public String getColumnName(int col) {
    return "";
  }
  
  /** CLEAR DATA. */
  public void clearData(){
      dataMap.clear();
  }
}
