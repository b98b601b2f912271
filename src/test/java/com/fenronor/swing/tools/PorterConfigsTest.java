/*
 * Runs each table type file in port_config through an import, save, search and export round trip,
 * then checks two number-column error messages. Shared helpers build an in-memory workbook, pull
 * Column elements and their child text out of a config's XML, and read bean properties through
 * their getters. Rows are marked with a clock-based key in the first column so the test finds its
 * own saved bean.
 */
package com.fenronor.swing.tools;

import com.fenronor.swing.core.datasource.TestDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;

/**
 * The porter's table types as TabbedPane runs them from ./port_config (run in app/): a sheet is
 * read with the type's import config, checked and saved by its source manager, found again with
 * its search query, written with its export config and read back; letters in a number column
 * are flagged by the configs' checks.
 */
public class PorterConfigsTest {

	/**
	 * Relative path, resolved against the working folder the tests run in.
	 */
	private static final String DIR = "port_config/";

	@BeforeClass
	public static void joinDatabase() throws Exception {
		TestDatabase.join();
	}

	private static String read(String file) throws Exception {
		return ResourceUtil.readStream(new FileInputStream(DIR + file));
	}

	/**
	 * Parses the config as UTF-8 XML; the test pairs Column element i with sheet column i.
	 */
	private static NodeList columns(String config) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(config.getBytes("UTF-8"))).getElementsByTagName("Column");
	}

	/**
	 * Text of the first child with that tag; a missing tag ends in a NullPointerException.
	 */
	private static String text(Element column, String tag) {
		return column.getElementsByTagName(tag).item(0).getTextContent();
	}

	private static ByteArrayInputStream sheet(Object[] row) throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		// Data sits at row index 1 under a one-cell header row, which the error messages report as
		// 行数:2.
		HSSFRow data = book.createSheet().createRow(1);
		book.getSheetAt(0).createRow(0).createCell(0).setCellValue("head");
		for (int i = 0; i < row.length; i++) {
			// Numbers become numeric cells, so an integer 3 is stored as 3.0; dates and booleans
			// go in as text.
			if (row[i] instanceof Number)
				data.createCell(i).setCellValue(((Number) row[i]).doubleValue());
			else
				data.createCell(i).setCellValue(row[i].toString());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	private static Object get(Object bean, String prop) throws Exception {
		// Capitalises the first letter, e.g. "name" gives getName; a property without a public
		// getter throws NoSuchMethodException.
		return bean.getClass().getMethod("get" + prop.substring(0, 1).toUpperCase() + prop.substring(1)).invoke(bean);
	}

	@Test
	public void everyTypeImportsAndExportsThroughItsConfigs() throws Exception {
		File[] types = new File(DIR).listFiles((d, name) -> name.endsWith(".properties"));
		// Exactly five type files must be present.
		assertEquals(5, types.length);
		// A fresh key per run keeps rows saved by earlier runs out of the lookup.
		String key = "T" + System.currentTimeMillis();
		for (File type : types) {
			Properties p = new Properties();
			p.load(new FileInputStream(type));
			String importConfig = read(p.getProperty("importConfigName"));
			NodeList cols = columns(importConfig);
			Object[] row = new Object[cols.getLength()];
			Map doubles = new HashMap();
			for (int i = 0; i < row.length; i++) {
				String kind = text((Element) cols.item(i), "colSSType");
				// Column 0 gets the key; a double column at index 2 gets 2.5, an integer column at
				// index 3 gets 3, other kinds get fixed text.
				row[i] = i == 0 ? key : kind.equals("double") ? 0.5 + i : kind.equals("integer") ? (Object) i
						: kind.equals("date") ? "2026-01-0" + (1 + i % 9) : kind.equals("boolean") ? "true" : "v" + i;
				if (kind.equals("double"))
					doubles.put(text((Element) cols.item(i), "propName"), row[i]);
			}
			List beans = ConfigParser.processTestDataGroup(importConfig, sheet(row));
			// A String first entry is an error message in place of beans.
			assertTrue(type.getName() + ": " + beans, !(beans.get(0) instanceof String));

			IDataSource source = (IDataSource) Class.forName(p.getProperty("sourceManagerClass")).newInstance();
			assertNull(type.getName(), source.checkImportData(beans));
			assertTrue(type.getName(), source.saveBeanListToDB(beans));

			// The greedy leading .* makes this take the last query attribute in the file.
			String query = read(p.getProperty("searchRulesConfig")).replaceAll("(?s).*query=\"([^\"]*)\".*", "$1");
			List found = source.processBeanListFromJTabel(DataSourceFactory.getUserSourceManager().universalQuery(query, null));
			String keyProp = text((Element) cols.item(0), "propName");
			List mine = new ArrayList();
			for (Object bean : found) {
				if (key.equals(get(bean, keyProp)))
					mine.add(bean);
			}
			assertEquals(type.getName(), 1, mine.size());
			File out = File.createTempFile("porter", ".xls");
			assertTrue(type.getName(), ConfigParser.explortDataTOExcel(mine, read(p.getProperty("exportConfigName")), out.getPath()));
			// Reads the export back with the import config, so both configs need the same column
			// layout.
			Object back = ConfigParser.processTestDataGroup(importConfig, new FileInputStream(out)).get(0);
			out.delete();
			assertEquals(type.getName(), key, get(back, keyProp));
			for (Object prop : doubles.keySet())
				assertEquals(type.getName() + " " + prop, doubles.get(prop), get(back, (String) prop));
		}
	}

	@Test
	public void lettersInANumberColumnAreFlagged() throws Exception {
		List levels = ConfigParser.processTestDataGroup(read("MemberLevel_Import.xml"),
				sheet(new Object[] { "金卡", "abc", 1000, 0.9, "" }));
		// Column indexes count from 0, so "abc" in column 1 is named 列数:1.
		assertEquals("行数:2列数:1数据不合法，原因：积分下限须为不小于0的整数;", levels.get(0));
		List items = ConfigParser.processTestDataGroup(
				ResourceUtil.readStream(TabbedPane.class.getResourceAsStream("DataConfig.xml")),
				sheet(new Object[] { "K1", "白", "M", "x" }));
		assertEquals("行数:2列数:3数据不合法，原因：数量须为大于0的整数;", items.get(0));
	}
}
