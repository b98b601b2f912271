/*
 * Two-column table model over a synchronized map: one row per entry, with the key in column 0 and
 * its value in column 1.
 */
package com.fenronor.dataplatform.client.transmit.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class DPanelInfoTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    
    private Map dataMap = Collections.synchronizedMap(new HashMap());

    public int getColumnCount() {
        return 2;
    }
    
    public int getRowCount() {
        return dataMap.size();
    }
    
    public Object getValueAt(int row, int col) {
        // Keys are copied and sorted on each read, so rows follow the keys' natural order and all
        // keys must be mutually Comparable; an existing key passed to setData keeps its row and
        // takes the new value.
        List keyList = new ArrayList(dataMap.keySet());
        Collections.sort(keyList);
        
        if(col ==0) {
            return keyList.get(row);
        }
        return dataMap.get(keyList.get(row));
    }
    
    public void setData(Object name,Object value) {
        dataMap.put(name, value);
    }
    
    public String getColumnName(int col) {
        return "";
    }
    
    public void clearData() {
        dataMap.clear();
    }
}
