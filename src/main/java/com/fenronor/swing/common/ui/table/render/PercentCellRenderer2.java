package com.fenronor.swing.common.ui.table.render;

import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.table.TableLabel;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 比率 (Double，0.125 为 12.5%) 以百分比显示；无权查看时显示 "****"。
 */
public class PercentCellRenderer2 extends AbstractTableCellRenderer {

	private static final String NO_RIGHT_MARK = "****";

	/** 静态，一次设定对所有实例生效 */
	private static boolean m_rightSee = false;

	private TableLabel m_label = new TableLabel();

	/** 导出时按工作簿复用的百分比样式 */
	private HSSFWorkbook m_styleBook;
	private HSSFCellStyle m_percentStyle;

	public PercentCellRenderer2() {
		super();
		m_label.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public static void setRightToSee(boolean b) {
		m_rightSee = b;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col) {
		List list = new ArrayList();
		list.add(m_label);
		setCellCompColor(table, value, isSelected, hasFocus, row, col, list);
		m_label.setFont(adjustFont(row));
		m_label.setText(convert2String(value, row));
		return m_label;
	}

	public String convert2String(Object value, int row) {
		if (!(value instanceof Double))
			return "";
		if (!m_rightSee)
			return NO_RIGHT_MARK;
		int digit = LookFeelPreference.getFractionDigit();
		NumberFormat format = NumberFormat.getPercentInstance(new Locale("zh", "cn"));
		format.setMinimumFractionDigits(digit);
		format.setMaximumFractionDigits(digit);
		return format.format(value);
	}

	public void populateHSSFCell(HSSFWorkbook book, HSSFCell cell, Object value) {
		if (value instanceof Double && m_rightSee) {
			if (m_percentStyle == null || m_styleBook != book) {
				m_percentStyle = book.createCellStyle();
				m_percentStyle.setDataFormat(book.createDataFormat().getFormat("0.00%"));
				m_styleBook = book;
			}
			cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			cell.setCellValue(((Double) value).doubleValue());
			cell.setCellStyle(m_percentStyle);
		} else {
			super.populateHSSFCell(book, cell, value);
		}
	}
}
