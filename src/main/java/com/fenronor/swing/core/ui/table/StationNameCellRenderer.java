/*
 * Renders a station name of the form code(rest), replacing the text before the first '(' with the
 * unit name looked up for that code. The same conversion supplies the label text, its tooltip, the
 * spreadsheet cell and the export string. Each of these casts the value, so it must be a String or
 * null.
 */
package com.fenronor.swing.core.ui.table;

import com.fenronor.swing.common.ui.table.TableLabel;
import com.fenronor.swing.common.ui.table.render.AbstractTableCellRenderer;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.UnitInfoUtil;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class StationNameCellRenderer extends AbstractTableCellRenderer {

	private TableLabel m_label = new TableLabel();

	public StationNameCellRenderer() {
		m_label.setFont(ResourceUtil.getFont());
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
		List list = new ArrayList();
		list.add(m_label);
		setCellCompColor(table, value, isSelected, hasFocus, row, col, list);
		m_label.setText(convert2NameType((String) value));
		m_label.setToolTipText(convert2NameType((String) value));
		return m_label;
	}

	public void setControlFont(Font f) {
		if (f != null)
			m_label.setFont(f);
	}

	public void populateHSSFCell(HSSFWorkbook book, HSSFCell cell,
			Object jtabelValue) {
		cell.setCellValue(convert2NameType((String) jtabelValue));

	}
	public String convert2String(Object obj,int row){
		return convert2NameType((String) obj);	
	}
	/**
	 * Null gives an empty string, and text without '(' or whose code has no unit name is returned
	 * unchanged. For "A1(x)" the lookup key is "A1" and the result is the name found, followed by
	 * "(x)".
	 */
	private String convert2NameType(String posName){
		if (posName == null)
			return "";
		int index = posName.indexOf('(');
		if (index < 0)
			return posName;
		String first = posName.substring(0, index);
		String second = posName.substring(index);
		String branchName = UnitInfoUtil.getUnitNameByCode(first);
		if (branchName != null) {
			return branchName + second;
		} else {
			return posName;
		}
	}

}
