/*
 * Writes JTables into a workbook with ExportTable2Excel, saves it to a temporary .xls file and
 * reads it back with POI to check cell positions and cell types. exportTableToSheet writes a
 * header row and then the data rows, starting at a given row and column. exportOrderToSheet writes
 * label and value pairs across rows first, then the table below a blank row.
 */
package com.fenronor.swing.common.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class ExportTable2ExcelTest {

	/**
	 * Two data rows, one with a Double and one with an Integer, so numeric cells of both types are
	 * checked.
	 */
	private static JTable table() {
		return new JTable(new Object[][] { { "T恤", Double.valueOf(12.5) }, { "长裤", Integer.valueOf(3) } },
				new Object[] { "名称", "数量" });
	}

	@Test
	public void writesHeaderAndCellsThatExcelReadsBack() throws Exception {
		ExportTable2Excel excel = new ExportTable2Excel();
		excel.exportTableToSheet(table(), 0, 0);
		// a second table two rows below the first, as the report panels do
		excel.exportTableToSheet(table(), 3 + 2, 1);
		HSSFSheet sheet = save(excel);

		assertEquals("名称", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("数量", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("T恤", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals(12.5, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
		assertEquals(3, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
		// The first table fills rows 0 to 2. The second starts at row 3 + 2 = 5 and column 1, so
		// its header is in row 5 and its second data row in row 7, both in column 1.
		assertEquals("名称", sheet.getRow(5).getCell(1).getStringCellValue());
		assertEquals("长裤", sheet.getRow(7).getCell(1).getStringCellValue());
	}

	@Test
	public void orderInfoPairsComeFirstThenTheTableBelowABlankRow() throws Exception {
		ExportTable2Excel excel = new ExportTable2Excel();
		// Eight items make four label and value pairs. With 6 cells per row, the first three pairs
		// fill cells 0 to 5 of row 0 and the fourth pair goes to cells 0 and 1 of row 1.
		// EMTPY_CELL is written as an empty string cell.
		excel.exportOrderToSheet(table(), Arrays.asList(new Object[] { "单号", "A01", "金额",
				Double.valueOf(9), "备注", ExportTable2Excel.EMTPY_CELL, "制单人", "张三" }), 6);
		HSSFSheet sheet = save(excel);

		assertEquals("单号", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals(9, sheet.getRow(0).getCell(3).getNumericCellValue(), 0);
		assertEquals("", sheet.getRow(0).getCell(5).getStringCellValue());
		assertEquals("张三", sheet.getRow(1).getCell(1).getStringCellValue());
		// The blank row is never created, so POI returns null for it. The table header follows in
		// row 3.
		assertEquals(null, sheet.getRow(2));
		assertEquals("名称", sheet.getRow(3).getCell(0).getStringCellValue());
		assertEquals("T恤", sheet.getRow(4).getCell(0).getStringCellValue());
	}

	/**
	 * Saves to a temporary file removed when the JVM exits, then reopens it. The stream is closed
	 * in finally even if parsing fails.
	 */
	private static HSSFSheet save(ExportTable2Excel excel) throws Exception {
		File file = File.createTempFile("export", ".xls");
		file.deleteOnExit();
		excel.saveFile(file);
		FileInputStream in = new FileInputStream(file);
		try {
			return new HSSFWorkbook(in).getSheetAt(0);
		} finally {
			in.close();
		}
	}
}
