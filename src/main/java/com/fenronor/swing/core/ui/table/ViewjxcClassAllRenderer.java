/*
 * Renders statistic cells of the store table, choosing per column between showing the value and
 * showing a fixed invalid marker. buildMap runs on every render and export call, mapping a fixed
 * list of amount and total column names to the zero or invalid code. The code for each column
 * depends on a static status that setRendererStatus sets for all instances. Zero columns show Long
 * or String values as text and null as 0, invalid columns show the marker in red, and unlisted
 * columns show the raw value. When the store table has no grouped rows, every cell is blank.
 */
package com.fenronor.swing.core.ui.table;

import com.fenronor.swing.common.ui.table.TableLabel;
import com.fenronor.swing.common.ui.table.render.AbstractTableCellRenderer;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 新进销存表格，全部类别统计renderer
 */
public class ViewjxcClassAllRenderer extends AbstractTableCellRenderer {
    /**
     * One label serves every cell, and each render path resets its text, tooltip and colour.
     */
    private TableLabel m_label = new TableLabel();
    /**
     * Set on each render. convert2String, which has no column argument, takes the column whose
     * renderer this is (the table gives each column its own), and this index only when none is.
     */
    private int m_columnIndex = -1;
    /**
     * buildMap replaces this with a fresh map on each call, so a map passed to setValueMap lasts
     * only until the next render or export.
     */
    private java.util.Map m_valueMap;

    /**
     * Shared by every instance. 1 marks all listed columns zero, and 2 marks the five initial and
     * final stock columns invalid. Any other value, including the initial 0, marks all listed
     * columns invalid.
     */
    private static int m_rendererStatus;

    public final static String CONVERT_TO_ZERO_CODE = "zero";
    public final static String CONVERT_TO_INVALID_CODE = "invalid";
    public final static String CONVERT_TO_INVALID_SHOWNAME = "无效数据";

    public ViewjxcClassAllRenderer() {
        m_label.setFont(ResourceUtil.getFont());
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        this.m_columnIndex = column;
        List list = new ArrayList();
        list.add(m_label);
        // A grouped-row count of zero means there is nothing to show, so the cell is blanked
        // instead of converted.
        int reslut = getStoreTable().getRowListWithGroupByRow().size();
        // Colour is applied before the branch, so blank and converted cells both get it.
        setCellCompColor(table, value, isSelected, hasFocus, row, column, list);
        if (reslut == 0) {
            m_label.setText(null);
            m_label.setToolTipText(null);
            m_label.setForeground(Color.BLACK);
            return m_label;
        }
        else
            return getCustomTablecellrenderComponet(table, value, isSelected, hasFocus, row,
                                                    column);
    }

    public Component getCustomTablecellrenderComponet(JTable table, Object value,
                                                          boolean isSelected, boolean hasFocus, int row,
                                                          int column) {
        try {
            // Rebuilding the map here means a status change takes effect at the next repaint.
            buildMap();
            
            // The column name is found from the view column index passed in and then used as the
            // map key.
            String colName = getStoreTable().getColumNameByIndex(column);
            String cellValue = (String) this.getValueMap().get(colName);
            // Columns not in the map are shown as their raw value.
            if (cellValue == null) {
                m_label.setText(String.valueOf(value));
                m_label.setToolTipText(String.valueOf(value));
                m_label.setForeground(Color.BLACK);
                return m_label;
            }
            
            
            // For example, a Long 15 shows "15", a String is shown as it is, and null shows "0".
            // Any other type, such as an Integer, shows empty text.
            if(cellValue.equalsIgnoreCase(ViewjxcClassAllRenderer.CONVERT_TO_ZERO_CODE)){
                if (value != null) {
                	  m_label.setText(this.convert(value));
                	  m_label.setToolTipText(this.convert(value));                	
                }
                else {
                    m_label.setText(String.valueOf(0));
                    m_label.setToolTipText(String.valueOf(0));
                }
              m_label.setForeground(Color.BLACK);
            }
            else if(cellValue.equalsIgnoreCase(ViewjxcClassAllRenderer.CONVERT_TO_INVALID_CODE)){
                // A column marked invalid hides its value whatever that value is.
                m_label.setText(new String(ViewjxcClassAllRenderer.CONVERT_TO_INVALID_SHOWNAME));
                m_label.setToolTipText(new String(ViewjxcClassAllRenderer.CONVERT_TO_INVALID_SHOWNAME));
                m_label.setForeground(Color.RED);
            }
            return m_label;
        } catch (Exception e) {
            // Any exception is printed, and null is returned to the table.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the converted text without consulting the column map, so a Long 15 becomes the text
     * "15" and null an empty string.
     */
    public void populateHSSFCell(HSSFWorkbook book, HSSFCell cell, Object jtableValue) {
        cell.setCellValue(this.convert(jtableValue));
    }
    /**
     * 转换数值
     * @param value Object
     * @return String
     */
    private String convert(Object value) {
        // Only Long and String produce text; null and every other type give an empty string.
        if (value == null) {
            return "";
        }
        else if (value instanceof Long) {
            Long longValue = (Long) value ;
            return String.valueOf(longValue);
        } else if (value instanceof String) {
            return (String) value;
        }
        return "";
    }
    
    /**
     * Applies the same column rules as rendering but returns text. Unlisted columns give convert's
     * result, zero columns give that result or "0" for null, and invalid columns give the marker.
     */
    public  String convert2String(Object obj, int row) {
        buildMap();
        String colName = getStoreTable().getColumNameByIndex(getOwnColumn(m_columnIndex));
        String cellValue = (String) this.getValueMap().get(colName);
        if(cellValue == null){
            return this.convert(obj);
        }
        if(cellValue.equalsIgnoreCase(ViewjxcClassAllRenderer.CONVERT_TO_ZERO_CODE)){
            if (obj != null) {
                return this.convert(obj);
            }
            else {
                return String.valueOf(0);
            }
        }
        else if(cellValue.equalsIgnoreCase(ViewjxcClassAllRenderer.CONVERT_TO_INVALID_CODE)){
            return new String(ViewjxcClassAllRenderer.CONVERT_TO_INVALID_SHOWNAME);
        }
        return super.convert2String(obj, row);
    }
    public void setValueMap(Map map) {
        m_valueMap = map;
    }

    public Map getValueMap() {
        return m_valueMap;
    }

    public static void setRendererStatus(int status) {
        m_rendererStatus = status;
    }

    /**
     * Lists 37 column names, all starting as zero. The status then moves some or all of them to
     * invalid, so each name ends up under exactly one code.
     */
    private void buildMap() {
        m_valueMap = new HashMap();
        String[] zeroArray = new String[] {
              "initStockAmount", 
              "initializedAmount", 
              "inboundAmount", 
              "inboundSubTotal", 
              "outboundAmount", 
              "outboundSubTotal", 
              "retailAmount", 
              "retailSubTotal", 
              "retailCost", 
              "retailProfit", 
              "retailReturnAmount", 
              "retailReturnSubTotal", 
              "retailReturnCost", 
              "retailReturnProfit", 
              "wholesaleAmount", 
              "wholesaleSubTotal", 
              "wholesaleCost", 
              "wholesaleProfit", 
              "wholesaleReturnAmount", 
              "wholesaleReturnSubTotal", 
              "wholesaleReturnCost", 
              "wholesaleReturnProfit", 
              "stockCountAmount", 
              "stockChangeAmount", 
              "branchMoveInAmount", 
              "branchMoveOutAmount", 
              "finalStockAmount", 
              "transferIn", 
              "transferOut",
              "initStockTotal", 
              "stockCountTotal", 
              "stockChangeTotal", 
              "branchMoveInTotal", 
              "branchMoveOutTotal", 
              "finalStockTotal", 
              "transferInTotal", 
              "transferOutTotal"};
        List zeroList = new ArrayList();
        List invalidList = new ArrayList();
        for(int i = 0 ; i< zeroArray.length ; i++){
            zeroList.add(zeroArray[i]);
        }
        switch (m_rendererStatus){
        case 1 : 
            break;
        case 2:
            // The five names are moved one at a time. On this raw List, remove takes the name as
            // an object, not as an index.
            zeroList.remove("initStockAmount");
            invalidList.add("initStockAmount");
            zeroList.remove("initStockTotal");
            invalidList.add("initStockTotal");
            
            zeroList.remove("initializedAmount");
            invalidList.add("initializedAmount");
            
            zeroList.remove("finalStockAmount");
            invalidList.add("finalStockAmount");
            zeroList.remove("finalStockTotal");
            invalidList.add("finalStockTotal");
            break;
        default :
            // Every listed column is moved to invalid, leaving none marked zero.
            invalidList.addAll(zeroList);
            zeroList.clear();
            break;
        }
        for(int i =0 ; i<zeroList.size(); i++){
            m_valueMap.put(zeroList.get(i), ViewjxcClassAllRenderer.CONVERT_TO_ZERO_CODE);
        }
        for(int i = 0 ; i<invalidList.size();i++){
            m_valueMap.put(invalidList.get(i),ViewjxcClassAllRenderer.CONVERT_TO_INVALID_CODE);
        }
    }

}
