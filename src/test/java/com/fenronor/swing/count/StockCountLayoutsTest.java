/*
 * Loads each table layout text from its single ConfigStore row by resource ID and builds a
 * StoreTable, or the two-dimensional StoreTable2D, from it. It inserts model objects and reads
 * cells back by property name. This shows that each layout maps its columns to the expected
 * properties. It also shows that the product input layout puts one colour on each row and one size
 * in each column, and that an edited cell is written back to the matching item.
 */
package com.fenronor.swing.count;

import com.fenronor.swing.core.datasource.TestDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.StoreTable2D;
import com.fenronor.swing.common.ui.table.OverlapColumnBuilder;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.ConfigStore;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.StockChangeOrderItem;
import com.fenronor.swing.core.datasource.model.StockSnap2;
import com.fenronor.swing.core.ui.dialog.ProductInputDlg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The table layouts of the stock count dialogs and of the product input dialog, as
 * SizeSavedDlg.buildStoreTable builds them from their ConfigStore rows (db/data-count.sql) with
 * the rows each dialog shows. Against the database made by db/setup.sh; runs in app/.
 */
public class StockCountLayoutsTest {

	@BeforeClass
	public static void joinDatabase() throws Exception {
		TestDatabase.join();
	}

	private static String layout(String id) throws Exception {
		Map params = new HashMap();
		params.put("id", id);
		List rows = DataSourceFactory.getUserSourceManager()
				.universalQuery("from ConfigStore o where o.resourceID=:id", params);
		// Exactly one row must hold the id, and the assertion message is the id itself, so a
		// missing or doubled layout names itself in the failure.
		assertEquals(id, 1, rows.size());
		return ((ConfigStore) rows.get(0)).getConfigText();
	}

	/**
	 * Finds the column by the property name the table gives each index, not by its heading, so the
	 * check holds whatever the column order or titles are; a missing property fails the test.
	 */
	private static Object cell(StoreTable table, int row, String property) {
		JTable t = table.getJTable();
		for (int i = 0; i < t.getColumnCount(); i++) {
			if (property.equals(table.getColumNameByIndex(i)))
				return t.getValueAt(row, i);
		}
		throw new AssertionError("no column " + property);
	}

	@Test
	public void snapshotListShowsEachSnapshot() throws Exception {
		StoreTable table = new StoreTable();
		table.init(layout("STOCK_SNAP_TABLE_RESOURCE_ID"));
		StockSnap2 snap = new StockSnap2();
		snap.setStockSnapID("0001-20261212153324646");
		snap.setWarehouse("主仓库");
		snap.setProductCategory("上衣;裤子");
		table.insertList(Arrays.asList(new Object[] { snap }), true);

		assertEquals("0001-20261212153324646", cell(table, 0, "stockSnapID"));
		assertEquals("主仓库", cell(table, 0, "warehouse"));
		assertEquals("上衣;裤子", cell(table, 0, "productCategory"));
	}

	@Test
	public void countFileProductListShowsCountAndState() throws Exception {
		StoreTable table = new StoreTable();
		table.init(layout("PRODUCT_LIST_TABLE"));
		ProductDataView line = new ProductDataView();
		line.setProductID("dummy0");
		line.setBarCode("6900009");
		line.setAmountInstock(new Integer(4));
		line.setState("条码不存在");
		table.insertList(Arrays.asList(new Object[] { line }), false);

		assertEquals("6900009", cell(table, 0, "barCode"));
		assertEquals(new Integer(4), cell(table, 0, "amountInstock"));
		assertEquals("条码不存在", cell(table, 0, "state"));
	}

	private static StockChangeOrderItem item(String color, String size) {
		StockChangeOrderItem item = new StockChangeOrderItem();
		item.setProductID("M100-" + color + "-" + size);
		item.setProductModelID("M100");
		item.setAttribute1(color);
		item.setAttribute2(size);
		item.setAmount(new Integer(0));
		return item;
	}

	@Test
	public void productInputGridTakesAnAmountPerColourAndSize() throws Exception {
		String config = layout("PRODUCT_INPUT_TABLE:" + ProductInputDlg.HIDE_TYPE);
		List sizes = new ArrayList(Arrays.asList(new Object[] { "S", "M" }));
		// Set before init; the S and M size columns checked below follow this list.
		OverlapColumnBuilder.setRowColumnList(sizes);
		StoreTable2D table = new StoreTable2D();
		table.setRowClass(StockChangeOrderItem.class);
		table.init(config);
		table.changeColumnDisplayProperty(2);
		StockChangeOrderItem redS = item("红", "S");
		StockChangeOrderItem redM = item("红", "M");
		StockChangeOrderItem blueS = item("蓝", "S");
		// Three items with two colours: red S and red M share the first row, and blue S makes the
		// second row, which has no M item.
		table.insertList(Arrays.asList(new Object[] { redS, redM, blueS }), true);

		// one row per colour, one column per size
		JTable t = table.getJTable();
		assertEquals(2, t.getRowCount());
		assertEquals("颜色", t.getColumnName(0));
		assertEquals("S", t.getColumnName(1));
		assertEquals("M", t.getColumnName(2));
		assertEquals("红", t.getValueAt(0, 0));

		// Row 0 is 红 and column 2 is M, so 3 lands in redM's amount while redS keeps 0, which
		// shows the grid edits the inserted item objects themselves.
		t.setValueAt(new Integer(3), 0, 2);
		assertEquals(new Integer(3), redM.getAmount());
		assertEquals(new Integer(0), redS.getAmount());
		// the dialog falls back to the plain id for a price type without its own layout
		assertNotNull(layout("PRODUCT_INPUT_TABLE"));
	}
}
