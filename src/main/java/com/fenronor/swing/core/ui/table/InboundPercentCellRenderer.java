/*
 * Shows fractional values as zh_CN percentages in a JTable and writes them to HSSF cells, masking
 * them until the class-wide view right is set. Painting and export both go through convert, whose
 * result decides whether export writes text or a number. Export keeps its two cell styles tied to
 * the last workbook it saw.
 */
package com.fenronor.swing.core.ui.table;

import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.table.TableLabel;
import com.fenronor.swing.common.ui.table.render.AbstractTableCellRenderer;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Component;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class InboundPercentCellRenderer extends AbstractTableCellRenderer {

  private static final String NO_RIGHT_MARK = "****";
  
  private TableLabel m_label = new TableLabel();

  private HSSFWorkbook m_styleBook;
  private HSSFCellStyle m_textStyle;
  private HSSFCellStyle m_percentStyle;

  /**
   * Static final, so the preference is read once when the class loads and later changes are
   * ignored.
   */
  private static final int fractionDigit = LookFeelPreference.getFractionDigit();
  
  /**
   * Shared by every instance; values stay masked until setRightToSee(true).
   */
  private static boolean hasRight = false;

  public static void setRightToSee(boolean b) {
    hasRight = b;
  } // end setRightToSee

  public InboundPercentCellRenderer() {
    super();
    m_label.setFont(ResourceUtil.getFont());
  } // end InboundPercentCellRenderer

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
    // convert gives "" for null or non-Double values, so such cells get empty text and empty
    // tooltip text.
    m_label.setText(convert(value));
    m_label.setToolTipText(convert(value));
    return m_label;
  }

  public void setControlFont(Font f) {
    if (f != null) {
      m_label.setFont(f);
    }
  }

  /**
   * The text and percent styles are created once per workbook and reused for every cell.
   */
  public void populateHSSFCell(HSSFWorkbook book, HSSFCell cell, Object jtabelValue) {
    // Compared by identity: a different workbook gets fresh styles, because a style belongs to the
    // workbook that created it.
    if (book != m_styleBook) {
      HSSFDataFormat format = book.createDataFormat();
      m_textStyle = book.createCellStyle();
      m_textStyle.setDataFormat(format.getFormat("0"));
      m_percentStyle = book.createCellStyle();
      // Spreadsheet cells use two decimals regardless of the fraction digit preference, so 0.125
      // appears as 12.50%.
      m_percentStyle.setDataFormat(format.getFormat("0.00%"));
      m_styleBook = book;
    }
    HSSFCellStyle cellStyle;
    
    String resultVal = convert(jtabelValue);
    // Null, non-Double and masked values land here; only an unmasked Double reaches the numeric
    // branch, so its cast holds.
    if("".equals(resultVal.trim())||NO_RIGHT_MARK.equals(resultVal.trim())){
        cellStyle = m_textStyle;
        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
        cell.setCellValue(resultVal);
    }
    else{
      Double dVal = (Double) jtabelValue;
      cellStyle = m_percentStyle;
      cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
      cell.setCellValue(dVal.doubleValue());
    }
    cell.setCellStyle(cellStyle);
  }

  public String convert2String(Object obj, int row) {
    return convert(obj);
  }
  private String convert(Object value) {
    if ((value != null) && (value instanceof Double)) {
      if (!hasRight) {
        return NO_RIGHT_MARK;
      }
      // The percent format multiplies by 100 itself: with two digits 0.125 becomes "12.50%".
      NumberFormat displayFormat = NumberFormat.getPercentInstance(new Locale("zh","cn"));
      displayFormat.setMinimumFractionDigits(fractionDigit);	
      displayFormat.setMaximumFractionDigits(fractionDigit);
      
      return displayFormat.format(value);
    }
    else {
      return "";
    }
  } // end convert

} // end class InboundPercentCellRenderer
