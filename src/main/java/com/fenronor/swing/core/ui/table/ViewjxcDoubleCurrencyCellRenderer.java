/*
 * Renders Double statistic cells of the store table as currency or percentage text, using a
 * status-driven column map like the class statistic renderer's. buildMap runs on every render and
 * export call and marks each listed column zero or invalid, following a static status that
 * setRendererStatus sets for all instances. In zero columns null counts as 0.0; values in (0, 1]
 * on rows the store table reports as special become percentages, and other values become zh-CN
 * currency. Invalid columns show a red marker. convert2String produces the same text for export,
 * while populateHSSFCell writes the raw number.
 */
package com.fenronor.swing.core.ui.table;

import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.table.TableLabel;
import com.fenronor.swing.common.ui.table.render.AbstractTableCellRenderer;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 新进销存表格Double数值renderer
 */
public class ViewjxcDoubleCurrencyCellRenderer extends AbstractTableCellRenderer {
    /**
     * Set on each render. convert2String, which has no column argument, takes the column whose
     * renderer this is (the table gives each column its own), and this index only when none is.
     */
    private int m_columnIndex = -1;
    /**
     * buildMap replaces this on each call, so a map passed to setValueMap lasts only until the
     * next render or export.
     */
    private java.util.Map m_valueMap;

    /**
     * Shared by every instance. 1 keeps all listed columns zero, and 2 marks the five initial and
     * final stock columns invalid. Any other value, including the initial 0, marks all listed
     * columns invalid.
     */
    private static int m_rendererStatus;

    public final static String CONVERT_TO_ZERO_CODE = "zero";
    public final static String CONVERT_TO_INVALID_CODE = "invalid";
    public final static String CONVERT_TO_INVALID_SHOWNAME = "无效数据";
    private TableLabel m_label = new TableLabel();
    private HSSFWorkbook m_styleBook;
    private HSSFCellStyle m_cellStyle;

    public ViewjxcDoubleCurrencyCellRenderer() {
        m_label.setFont(ResourceUtil.getFont());
    }
    /**
     * Read once when the instance is created, so later preference changes do not reach an existing
     * renderer.
     */
    private int m_fractionDigit = LookFeelPreference.getFractionDigit();

    /**
     * The alignment is set on the shared label and is kept for every later cell, because rendering
     * never resets it.
     */
    public void setRenderAlignment(int align){
    	m_label.setHorizontalAlignment(align);
    }
    
    public void setControlFont(Font f) {
        if (f != null) {
            m_label.setFont(f);
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        this.m_columnIndex = column;
        List list = new ArrayList();
        list.add(m_label);
        // A grouped-row count of zero blanks the cell before any conversion.
        int reslut = getStoreTable().getRowListWithGroupByRow().size();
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

    public Component getCustomTablecellrenderComponet(JTable table,
                                                          Object value,
                                                          boolean isSelected,
                                                          boolean hasFocus, int row,
                                                          int col) {
        try {
            // Rebuilding the map here means a status change takes effect at the next repaint.
            buildMap();
            List list = new ArrayList();
            list.add(m_label);
            setCellCompColor(table, value, isSelected, hasFocus, row, col, list);
            String colName = getStoreTable().getColumNameByIndex(col);
            String cellValue = (String) this.getValueMap().get(colName);
            // A value that is not a Double fails the cast and leaves dValue null.
            Double dValue = null;
            try{
                 dValue = (Double) value;
            }catch(ClassCastException ex){
                // 对于非Double对象
            }
            if(cellValue.equalsIgnoreCase(ViewjxcDoubleCurrencyCellRenderer.CONVERT_TO_ZERO_CODE)){
                // Null is treated as 0.0, which is never above zero, so it shows as zero currency,
                // not a percentage.
                if(value == null){
                        dValue = new Double(0.0);
                }
                boolean isSpecialRow = getStoreTable().isSpecialRow(row);
                // Example with 2 fraction digits: 0.256 on a special row shows "25.60%". A value
                // of 1.5, 0 or a negative number, or any value on another row, shows as currency,
                // such as the yuan sign before 1,234.50.
                if(isSpecialRow && (dValue <=1 && dValue > 0.0d)){
                    // Locale upper-cases the country code, so this is the zh-CN locale.
                    NumberFormat displayFormat = NumberFormat.getNumberInstance(new Locale("zh", "cn"));
                    displayFormat.setMinimumFractionDigits(m_fractionDigit);
                    displayFormat.setMaximumFractionDigits(m_fractionDigit);           
                    m_label.setText(displayFormat.format(dValue*100)+"%");
                }
                else{
                    NumberFormat displayFormat = NumberFormat.getCurrencyInstance(new Locale("zh", "cn"));
                    displayFormat.setMinimumFractionDigits(m_fractionDigit);
                    displayFormat.setMaximumFractionDigits(m_fractionDigit);           
                    m_label.setText(displayFormat.format(dValue));
                }
              m_label.setForeground(Color.BLACK);
            }
            else if(cellValue.equalsIgnoreCase(ViewjxcDoubleCurrencyCellRenderer.CONVERT_TO_INVALID_CODE)){
                // A column marked invalid hides its value whatever that value is.
                m_label.setText(new String(ViewjxcDoubleCurrencyCellRenderer.CONVERT_TO_INVALID_SHOWNAME));
                m_label.setToolTipText(new String(ViewjxcDoubleCurrencyCellRenderer.CONVERT_TO_INVALID_SHOWNAME));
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
     * Gives the same text as rendering, returned instead of shown. A column absent from the map
     * yields an empty string here, whereas the class statistic renderer shows the converted raw
     * value.
     */
    public String convert2String(Object obj,int row) {
        buildMap();
        String colName = getStoreTable().getColumNameByIndex(getOwnColumn(m_columnIndex));
        String cellValue = (String) this.getValueMap().get(colName);
        if (cellValue == null) {
            return "";
        }
        Double dValue = null;
        try{
            dValue = (Double) obj;
       }catch(ClassCastException ex){
           // 对于非Double对象
       }
        if(cellValue.equalsIgnoreCase(ViewjxcDoubleCurrencyCellRenderer.CONVERT_TO_ZERO_CODE)){
            if(obj == null){
                dValue = new Double(0.0);
            }
            boolean isSpecialRow = getStoreTable().isSpecialRow(row);
            if(isSpecialRow && (dValue <=1 && dValue > 0.0d)){
                NumberFormat displayFormat = NumberFormat.getNumberInstance(new Locale("zh", "cn"));
                displayFormat.setMinimumFractionDigits(m_fractionDigit);
                displayFormat.setMaximumFractionDigits(m_fractionDigit);           
                return displayFormat.format(dValue*100)+"%";
            }
            else{
                NumberFormat displayFormat = NumberFormat.getCurrencyInstance(new Locale("zh", "cn"));
                displayFormat.setMinimumFractionDigits(m_fractionDigit);
                displayFormat.setMaximumFractionDigits(m_fractionDigit);           
                return displayFormat.format(dValue);
            }
        }
        else if(cellValue.equalsIgnoreCase(ViewjxcDoubleCurrencyCellRenderer.CONVERT_TO_INVALID_CODE)){
            return new String(ViewjxcDoubleCurrencyCellRenderer.CONVERT_TO_INVALID_SHOWNAME);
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
     * Lists 35 names. Unlike the class statistic renderer's list, transferIn and transferOut are
     * absent, so those columns get no code here.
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
        // Status 2 moves the initial and final stock columns to invalid, leaving 30 columns marked
        // zero.
        case 2:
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
        // Every listed column is moved to invalid, leaving none marked zero.
        default :
            invalidList.addAll(zeroList);
            zeroList.clear();
            break;
        }
        for(int i =0 ; i<zeroList.size(); i++){
            m_valueMap.put(zeroList.get(i), ViewjxcDoubleCurrencyCellRenderer.CONVERT_TO_ZERO_CODE);
        }
        for(int i = 0 ; i<invalidList.size();i++){
            m_valueMap.put(invalidList.get(i),ViewjxcDoubleCurrencyCellRenderer.CONVERT_TO_INVALID_CODE);
        }
    }

    public void populateHSSFCell(HSSFWorkbook book, HSSFCell cell, Object jtabelValue) {
        // A null value leaves the cell empty and without the shared style.
        if(jtabelValue == null){
            return;
        }
        // One style is created per workbook and shared by its cells; the value is written as a raw number
        // with no currency or percent format, and a non-Double value throws ClassCastException.
        if (m_styleBook != book) {
            m_styleBook = book;
            m_cellStyle = book.createCellStyle();
        }
        HSSFCellStyle cellStyle = m_cellStyle;
        Double dVal = (Double)jtabelValue;
        cell.setCellStyle(cellStyle);         
        cell.setCellValue(dVal.doubleValue());
    }
}
