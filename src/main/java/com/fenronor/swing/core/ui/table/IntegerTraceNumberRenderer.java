/*
 * Renders whole-number values in a JTable and writes them to HSSF numeric cells, with no masking.
 * Painting reads the table model to blank group-by rows; export writes the long under one style
 * kept per workbook.
 */
package com.fenronor.swing.core.ui.table;

import com.fenronor.swing.common.ui.table.StoreTableModel;
import com.fenronor.swing.common.ui.table.TableLabel;
import com.fenronor.swing.common.ui.table.render.AbstractTableCellRenderer;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class IntegerTraceNumberRenderer extends AbstractTableCellRenderer {

  private TableLabel m_label = new TableLabel();

  private HSSFWorkbook m_styleBook;

  private HSSFCellStyle m_cellStyle;

  public IntegerTraceNumberRenderer() {
    super();
    m_label.setFont(ResourceUtil.getFont());
  } // end IntegerTraceNumberRenderer


  public Component getTableCellRendererComponent(
                        JTable table,
                        Object value,
                        boolean isSelected,
                        boolean hasFocus,
                        int row,
                        int col) {
    List list = new ArrayList();
    list.add(m_label);
    setCellCompColor(table, value, isSelected, hasFocus, row, col, list);
    // The table's model must be a StoreTableModel or this cast fails.
    StoreTableModel model = (StoreTableModel) table.getModel();

    // Group-by rows stay blank whatever value they hold.
    if (model.isGroupByRow(row)) {
      m_label.setText("");
    }
    else if (value == null) {
      m_label.setText("");
    }
    else {
      // Any non-null value is shown through toString, not only Long.
      m_label.setText(value.toString());
      m_label.setToolTipText(value.toString());
    }
    
    return m_label;
  } // end getTableCellRendererComponent

  public void setControlFont(Font f) {
    if (f != null) {
      m_label.setFont(f);
    }
  }

  public String convert2String(Object val, int row) {
    Long lValue = null;

    // Only Long values produce text; any other type gives "" like null.
    try {
      lValue = (Long) val;
    }
    catch (ClassCastException e) {
    }

    if (lValue == null) {
      return "";
    }
    return lValue.toString();
  }

  public void populateHSSFCell(HSSFWorkbook book, HSSFCell cell, Object jtabelValue) {
    if (jtabelValue == null) {
      return;
    }
    
    // One style per workbook is reused for every cell, since a style belongs to the workbook that
    // created it.
    if (m_styleBook != book) {
      m_cellStyle = book.createCellStyle();
      m_styleBook = book;
    }
    HSSFCellStyle cellStyle = m_cellStyle;
    Long dVal = (Long)jtabelValue;
    cell.setCellStyle(cellStyle); 
    // The long is widened to double for the cell, exact up to 2^53.
    cell.setCellValue(dVal.longValue());
      
  }

} // end class IntegerTraceNumberRenderer
