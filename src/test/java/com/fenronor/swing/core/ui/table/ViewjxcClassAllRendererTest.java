/*
 * Builds a two-column StoreTable from XML, with the same renderer class on both columns, and calls
 * convert2String on each column's renderer without painting. The check is that each renderer gives
 * the text for its own column. The status set through setRendererStatus is static and shared by
 * all instances of a class, so it is set before the table is built and reset after each test.
 */
package com.fenronor.swing.core.ui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.fenronor.swing.common.ui.StoreTable;

import javax.swing.table.TableColumnModel;

import org.junit.After;
import org.junit.Test;

/**
 * The 进销存 renderers' cell text (convert2String, the renderers' text for export)
 * follows the column the renderer stands in, also before the table was ever painted. With status
 * 2 an amount with no value is 0 and the closing stock is 无效数据.
 */
public class ViewjxcClassAllRendererTest {

	/**
	 * The class name goes into each column's renderer attribute in the table XML.
	 */
	private static final String RENDERER = ViewjxcClassAllRenderer.class.getName();

	/**
	 * Both statuses are static, so they go back to 0 here to keep status 2 from leaking into other
	 * tests.
	 */
	@After
	public void reset() {
		ViewjxcClassAllRenderer.setRendererStatus(0);
		ViewjxcDoubleCurrencyCellRenderer.setRendererStatus(0);
	}

	@Test
	public void eachColumnsTextFollowsItsOwnColumn() throws Exception {
		ViewjxcClassAllRenderer.setRendererStatus(2);
		StoreTable table = new StoreTable();
		table.init("<Table selectCol=\"false\">"
				+ "<Column name=\"retailAmount\" label=\"零售数量\" width=\"80\" renderer=\"" + RENDERER + "\"/>"
				+ "<Column name=\"finalStockAmount\" label=\"期末库存\" width=\"80\" renderer=\"" + RENDERER + "\"/>"
				+ "</Table>");
		TableColumnModel columns = table.getJTable().getColumnModel();
		// Column indices follow the XML's order: 0 is the retail column and 1 is the closing-stock
		// column.
		ViewjxcClassAllRenderer retail = (ViewjxcClassAllRenderer) columns.getColumn(0).getCellRenderer();
		ViewjxcClassAllRenderer finalStock = (ViewjxcClassAllRenderer) columns.getColumn(1).getCellRenderer();

		// Under status 2 a retail amount with no value reads "0", while the closing-stock column
		// gives 无效数据 even for a real value of 5.
		assertEquals("0", retail.convert2String(null, 0));
		assertEquals("无效数据", finalStock.convert2String(Long.valueOf(5), 0));
	}

	@Test
	public void eachColumnsCurrencyTextFollowsItsOwnColumn() throws Exception {
		ViewjxcDoubleCurrencyCellRenderer.setRendererStatus(2);
		String renderer = ViewjxcDoubleCurrencyCellRenderer.class.getName();
		StoreTable table = new StoreTable();
		table.init("<Table selectCol=\"false\">"
				+ "<Column name=\"retailSubTotal\" label=\"零售金额\" width=\"80\" renderer=\"" + renderer + "\"/>"
				+ "<Column name=\"finalStockTotal\" label=\"期末金额\" width=\"80\" renderer=\"" + renderer + "\"/>"
				+ "</Table>");
		TableColumnModel columns = table.getJTable().getColumnModel();
		ViewjxcDoubleCurrencyCellRenderer retail = (ViewjxcDoubleCurrencyCellRenderer) columns.getColumn(0).getCellRenderer();
		ViewjxcDoubleCurrencyCellRenderer finalStock = (ViewjxcDoubleCurrencyCellRenderer) columns.getColumn(1).getCellRenderer();

		assertEquals("无效数据", finalStock.convert2String(Double.valueOf(5), 0));
		// The same value 5 in the retail amount column is not 无效数据, which shows the text depends
		// on the column and not only on the shared status.
		assertNotEquals("无效数据", retail.convert2String(Double.valueOf(5), 0));
	}
}
