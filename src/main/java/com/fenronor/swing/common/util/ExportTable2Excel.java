package com.fenronor.swing.common.util;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 把表格导出到Excel文件(.xls): 先选文件, 再把一个或几个表格写到同一页, 最后保存.
 */
public class ExportTable2Excel {

	/** 空单元格, 用来占住标签和值的位置 */
	public static final String EMTPY_CELL = "";

	private static final String EXTENSION = ".xls";

	private HSSFWorkbook m_workbook = new HSSFWorkbook();

	private HSSFSheet m_sheet = m_workbook.createSheet();

	private File m_file = null;

	/**
	 * 显示保存文件对话框
	 * @return 选了文件时为true
	 */
	public boolean showFileSelection(Component parent) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().toLowerCase().endsWith(EXTENSION);
			}

			public String getDescription() {
				return "Excel (*" + EXTENSION + ")";
			}
		});
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION
				|| chooser.getSelectedFile() == null) {
			return false;
		}
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith(EXTENSION)) {
			file = new File(file.getPath() + EXTENSION);
		}
		m_file = file;
		return true;
	}

	/**
	 * 从(startRow, startCol)起写入表头和表格的各行
	 */
	public void exportTableToSheet(JTable table, int startRow, int startCol) {
		HSSFRow header = getRow(startRow);
		for (int col = 0; col < table.getColumnCount(); col++) {
			setCell(header, startCol + col, table.getColumnName(col));
		}
		for (int row = 0; row < table.getRowCount(); row++) {
			HSSFRow line = getRow(startRow + 1 + row);
			for (int col = 0; col < table.getColumnCount(); col++) {
				setCell(line, startCol + col, table.getValueAt(row, col));
			}
		}
	}

	/**
	 * 单据导出: 先写单据信息(标签, 值, 标签, 值...), 每行columns个单元格, 空一行后写表格
	 */
	public void exportOrderToSheet(JTable table, List info, int columns) {
		int row = 0;
		if (info != null && info.size() > 0) {
			for (int i = 0; i < info.size(); i++) {
				setCell(getRow(i / columns), i % columns, info.get(i));
			}
			row = (info.size() + columns - 1) / columns + 1;
		}
		exportTableToSheet(table, row, 0);
	}

	public void saveFile() throws IOException {
		saveFile(m_file);
	}

	public void saveFile(File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			m_workbook.write(out);
		} finally {
			out.close();
		}
	}

	private HSSFRow getRow(int index) {
		HSSFRow row = m_sheet.getRow(index);
		if (row == null) {
			row = m_sheet.createRow(index);
		}
		return row;
	}

	private void setCell(HSSFRow row, int col, Object value) {
		if (value == null) {
			return;
		}
		HSSFCell cell = row.createCell(col);
		if (value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			cell.setCellValue(((Boolean) value).booleanValue());
		} else if (value instanceof Date) {
			cell.setCellValue(new SimpleDateFormat("yyyy-MM-dd").format((Date) value));
		} else {
			cell.setCellValue(value.toString());
		}
	}
}
