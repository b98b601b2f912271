/*
 * Saves one retail order with three lines, then builds the order analyzer's queries with
 * OrderType.buildQuery and runs them with the order number as the only parameter. The first
 * argument of buildQuery is the grouping depth: 0 lists detail lines, 1 sums by one group and 2 by
 * two, and the rows read back are cast to OrderSumupRow or OrderSumupRow2 to match.
 * getCurrentStatus reports the state a query leaves the type in. The last test checks how the
 * second grouping list is built from the first choice.
 */
package com.fenronor.swing.plugin.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;
import com.fenronor.swing.core.util.GroupByItem;
import com.fenronor.swing.tools.OrderSumupRow;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The order analyzer's queries (detail, one-level and two-level sums) against the database made
 * by db/setup.sh. Runs in the program working folder (app/).
 */
public class OrderTypeTest {
	/**
	 * A time-based number keeps this run's order apart from orders that earlier runs saved, since
	 * every query filters by it.
	 */
	private static String number = "A" + System.currentTimeMillis();

	/**
	 * Shared named parameters, filled once the order is saved and reused by each query.
	 */
	private static Map params = new HashMap();

	@BeforeClass
	public static void saveOneRetailOrder() throws Exception {
		TestDatabase.logIn();

		RetailOrder order = new RetailOrder();
		order.setOrderNumber(number);
		order.setStatusE("normal");
		order.setOrderDate(new Date());
		// Two lines of P0001 (2 and 3) and one of P0002 (1), so a product grouping gives P0001 = 5
		// and P0002 = 1.
		order.addItem(item(order, 1, "P0001", 2, 10));
		order.addItem(item(order, 2, "P0001", 3, 10));
		order.addItem(item(order, 3, "P0002", 1, 5));
		DataSourceFactory.getUserSourceManager().universalSaver(order);
		params.put("number", number);
	}

	private static RetailOrderItem item(RetailOrder order, int line, String product, int amount, double price) {
		RetailOrderItem item = new RetailOrderItem();
		item.setOrderNumber(number);
		item.setItemNumber(new Integer(line));
		item.setProductID(product);
		item.setAmount(new Integer(amount));
		item.setUnitPrice(new Double(price));
		item.setStatusE("normal");
		item.setOrder(order);
		return item;
	}

	private static OrderType retail() {
		return new OrderType("RetailOrder", "零售单", RetailOrderItem.class, "SALE");
	}

	@Test
	public void sumsTheOrderLinesByTheFirstGroup() throws Exception {
		OrderType type = retail();
		type.buildQuery(1, "productID", GroupByItem.EMPTY_ITEM_ENGLISH, "o.orderNumber=:number AND o.statusE!='trashed'");
		List rows = DataSourceFactory.getUserSourceManager().universalQuery(type.getQuery(), params);
		assertEquals(2, rows.size());
		OrderSumupRow first = (OrderSumupRow) rows.get(0);
		assertEquals("P0001", first.getGroupItem());
		assertEquals(new Integer(5), first.getQuantity());
		assertEquals(4, type.getCurrentStatus());
		assertEquals("REPORT-ORDER_ANALYZE_SUMUP_TABLE_RESOURCE_ID", type.getResourceID());
	}

	@Test
	public void sumsByTwoGroupsAndListsDetailLines() throws Exception {
		IDataSourceManager db = DataSourceFactory.getUserSourceManager();
		OrderType type = retail();
		type.buildQuery(2, "orderNumber", "productID", "o.orderNumber=:number");
		List rows = db.universalQuery(type.getQuery(), params);
		// Grouped by order and then product, the single order gives two rows; the second has
		// quantity 1, so it is P0002.
		assertEquals(2, rows.size());
		assertEquals(new Integer(1), ((OrderSumupRow2) rows.get(1)).getQuantity());

		type.buildQuery(0, GroupByItem.DETAIL_ITEM_ENGLISH, null, "o.orderNumber=:number");
		// The detail query gives one row for each of the three saved lines.
		assertEquals(3, db.universalQuery(type.getQuery(), params).size());
		assertEquals(0, type.getCurrentStatus());
	}

	@Test
	public void monthGroupDrillsDownByMonth() {
		OrderType type = retail();
		// No database is needed here: only the status left by a month grouping is checked.
		type.buildQuery(1, "orderMonth", GroupByItem.EMPTY_ITEM_ENGLISH, "o.statusE!='trashed'");
		assertEquals(2, type.getCurrentStatus());
	}

	@Test
	public void secondLevelStartsEmptyWithoutDetailOrTheFirstGroup() {
		// The second level starts with the empty choice and leaves out both the detail item and
		// the first-level choice, so it comes out one item shorter than the first level.
		List first = GroupByItem.createFirstLevel(null);
		GroupByItem chosen = (GroupByItem) first.get(2);
		List second = GroupByItem.createSecondLevel(chosen, null);
		assertEquals(GroupByItem.EMPTY_ITEM, ((GroupByItem) second.get(0)).getShowName());
		assertFalse(second.contains(new GroupByItem(GroupByItem.DETAIL_ITEM_ENGLISH)));
		assertFalse(second.contains(chosen));
		assertEquals(first.size() - 1, second.size());
	}
}
