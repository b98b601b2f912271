/*
 * Reads rows of an Excel sheet into beans with ConfigParser.processTestDataGroup, driven by an XML
 * group config that maps sheet columns to bean properties and validators. Each sheet is built in
 * memory with POI and handed over as a byte stream. The tests cover stopping at the first blank
 * row, a validator failure that turns the result into error text, and mapped columns that stand
 * right of blank cells.
 */
package com.fenronor.swing.tools;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class ConfigParserTest {

	/** One row of an order sheet. */
	public static class Line {
		/**
		 * The parser fills these fields through the public setters named by propName in the
		 * config.
		 */
		String model;
		Integer amount;

		public void setModel(String model) {
			this.model = model;
		}

		public void setAmount(Integer amount) {
			this.amount = amount;
		}
	}

	/**
	 * StartRowNumber 1 skips the header row at index 0; with EndRowNumber -1 the first test shows
	 * that reading stops at the blank row.
	 */
	private static final String CONFIG = "<TestData><Group>"
			+ "<StartRowNumber>1</StartRowNumber><EndRowNumber>-1</EndRowNumber>"
			+ "<BeanClass>" + Line.class.getName() + "</BeanClass>"
			+ "<Column><colSSIndex>0</colSSIndex><colSSType>string</colSSType><propName>model</propName>"
			+ "<propClassName>java.lang.String</propClassName></Column>"
			+ "<Column><colSSIndex>1</colSSIndex><colSSType>integer</colSSType><propName>amount</propName>"
			+ "<propClassName>java.lang.Integer</propClassName>"
			+ "<Validation className=\"com.fenronor.swing.tools.validator.IntegerBiggerValidator\">"
			+ "<Bean name=\"benchValue\">0</Bean><Bean name=\"info\">数量必须大于0</Bean></Validation>"
			+ "</Column></Group></TestData>";

	private static ByteArrayInputStream sheet(Object[][] rows) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		for (int i = 0; i < rows.length; i++) {
			HSSFRow row = sheet.createRow(i);
			// A null entry leaves the row created but with no cells.
			if (rows[i] == null)
				continue;
			row.createCell(0).setCellValue((String) rows[i][0]);
			// Numbers become numeric cells and anything else a string cell, so the amount column
			// is tried with both kinds.
			if (rows[i][1] instanceof Number)
				row.createCell(1).setCellValue(((Number) rows[i][1]).doubleValue());
			else
				row.createCell(1).setCellValue((String) rows[i][1]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Test
	public void readsSheetRowsAfterHeaderUntilBlankRow() throws Exception {
		// A numeric 3 and the text 5 both become Integers, and the blank fourth row ends reading,
		// so C300 is never read.
		List rows = ConfigParser.processTestDataGroup(CONFIG, sheet(new Object[][] {
				{ "款号", "数量" }, { "A100", 3 }, { "B200", "5" }, { "", "" }, { "C300", 1 } }));
		assertEquals(2, rows.size());
		assertEquals("A100", ((Line) rows.get(0)).model);
		assertEquals(new Integer(5), ((Line) rows.get(1)).amount);
	}

	@Test
	public void rowFailingItsValidatorGivesErrorTextInsteadOfBeans() throws Exception {
		List rows = ConfigParser.processTestDataGroup(CONFIG, sheet(new Object[][] {
				{ "款号", "数量" }, { "A100", 3 }, { "B200", 0 } }));
		// One failing row replaces the whole result with a single error string; its row is given
		// 1-based (index 2 shows as 3) and its column as colSSIndex 1.
		assertEquals(1, rows.size());
		assertEquals("行数:3列数:1数据不合法，原因：数量必须大于0;", rows.get(0));
	}

	@Test
	public void readsRowsWhoseColumnsStandRightOfBlankCells() throws Exception {
		// Moves both mapped columns to indexes 2 and 3, so cells 0 and 1 of the data row are left
		// empty and row 0 is never created.
		String config = CONFIG.replace("<colSSIndex>0<", "<colSSIndex>2<").replace("<colSSIndex>1<", "<colSSIndex>3<");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFRow row = wb.createSheet().createRow(1);
		row.createCell(2).setCellValue("A100");
		row.createCell(3).setCellValue(3);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		List rows = ConfigParser.processTestDataGroup(config, new ByteArrayInputStream(out.toByteArray()));
		assertEquals(1, rows.size());
		assertEquals("A100", ((Line) rows.get(0)).model);
	}
}
