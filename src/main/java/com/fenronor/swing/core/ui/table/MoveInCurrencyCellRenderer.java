/*
 * Renders move-in money values in a JTable and writes them to HSSF spreadsheet cells. Every amount
 * shows as a fixed mask until the class-wide view right is granted. Painting goes through
 * convert2String, which formats percent discount rows as a plain number with a percent sign and
 * all other rows as zh_CN currency. Export runs the same right check but stores the raw double.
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
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class MoveInCurrencyCellRenderer extends AbstractTableCellRenderer {
  
  /**
   * Static, so one setRightToSee call masks or unmasks every instance at once; values stay masked
   * until it is set to true.
   */
  private static boolean m_rightSee = false;
  private TableLabel m_label = new TableLabel();

  /**
   * Read once when the renderer is built; later preference changes do not reach existing
   * instances.
   */
  private int m_fractionDigit = LookFeelPreference.getFractionDigit();
  
  private static final String NO_RIGHT_MARK = "****";

  public MoveInCurrencyCellRenderer() {
    super();
    m_label.setFont(ResourceUtil.getFont());
  } // end MoveInCurrencyCellRenderer



  public static void setRightToSee(boolean b) {
    m_rightSee = b;
  } // end setRightToSee

  public void setRenderAlignment(int align) {
    m_label.setHorizontalAlignment(align);
  } // end setRenderAlignment
  
  public void setControlFont(Font f) {
    super.setControlFont(f);
    if (f != null) {
      m_label.setFont(f);
    }
  }

  public Component getTableCellRendererComponent(
                        JTable table,
                        Object value,
                        boolean isSelected,
                        boolean hasFocus,
                        int row,
                        int col)
  {
    List list = new ArrayList();
    list.add(m_label);
    setCellCompColor(table, value, isSelected, hasFocus, row, col, list);
    // The same label is returned for every cell, so font and text must be reset on each call or
    // the previous cell's would show.
    m_label.setFont(adjustFont(row));
    m_label.setText(convert2String(value, row));
    
    return m_label;
  } // end getTableCellRendererComponent

  public String convert2String(Object val, int row) {
    Double dValue = null;

    // A non-Double value is treated like null and shown blank instead of breaking the paint.
    try {
      dValue = (Double) val;
    }
    catch (ClassCastException e) { }

    if (dValue == null) {
      return "";
    }
    if (!m_rightSee) {
      return NO_RIGHT_MARK;
    }
    else {
      NumberFormat displayFormat = null;

      // These rows hold a fraction, so 0.15 is scaled to 15.0; with two fraction digits, and
      // removeFractionDigit leaving it unchanged, it shows as "15.00%".
      if (getStoreTable().isPercentDiscountRow(row)) {
        displayFormat = NumberFormat.getNumberInstance(new Locale("zh", "cn"));
        displayFormat.setMinimumFractionDigits(m_fractionDigit);
        displayFormat.setMaximumFractionDigits(m_fractionDigit);
        return displayFormat.format(LookFeelPreference.removeFractionDigit(dValue.doubleValue()*100D))+"%";
      }
      else {
        // With two digits, 1234.5 shows as the yuan sign followed by 1,234.50.
        displayFormat = NumberFormat.getCurrencyInstance(new Locale("zh", "cn"));
        displayFormat.setMinimumFractionDigits(m_fractionDigit);
        displayFormat.setMaximumFractionDigits(m_fractionDigit);
        return displayFormat.format(LookFeelPreference.removeFractionDigit(dValue.doubleValue()));
      }
    }
	} // end convert2String
	
  public void populateHSSFCell(HSSFWorkbook book, HSSFCell cell, Object jtabelValue) {
    if (jtabelValue == null) {
      return;
    }
    
    Double dVal = (Double)jtabelValue;
    // dVal is non-null here, so checkRight returns only the mask or a formatted amount; the text
    // only selects the branch.
    String resultVal = checkRight(dVal);
    if("".equals(resultVal.trim())||NO_RIGHT_MARK.equals(resultVal.trim())){
      cell.setCellType(HSSFCell.CELL_TYPE_STRING);
      cell.setCellValue(resultVal);
    }
	  else{
      // The unrounded double is written and no cell style is set.
      cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
      cell.setCellValue(dVal.doubleValue());
	  }
  }
  
  /**
   * Always uses the currency layout, since callers only test for empty or masked text.
   */
  private String checkRight(Double douObj){
    if (douObj == null) {
      return "";
    }
      if (m_rightSee) {
        NumberFormat displayFormat = NumberFormat.getCurrencyInstance(new Locale("zh", "cn"));
        displayFormat.setMinimumFractionDigits(m_fractionDigit);
        displayFormat.setMaximumFractionDigits(m_fractionDigit);
        return displayFormat.format(LookFeelPreference.removeFractionDigit(douObj.doubleValue()));
      }
    return NO_RIGHT_MARK;
  }

} // end class MoveInCurrencyCellRenderer
