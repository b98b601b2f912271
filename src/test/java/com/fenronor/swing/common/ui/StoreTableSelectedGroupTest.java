/*
 * Checks two StoreTable selection rules. When a selection listener calls setSelectedGroup with an
 * empty list, the row the user just clicked stays selected. With a group-by column set,
 * setSelectedGroup selects the rows whose value in that column is in the list. sumTable wires the
 * listener the browse panel uses, collecting attribute2 only from ProductAttribute rows.
 */
package com.fenronor.swing.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fenronor.swing.core.datasource.reuse.ProductAttribute;
import com.fenronor.swing.tools.OrderSumupRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * 单据查询 drills down from, and opens, the row the user double-clicks. On every selection the
 * browse panel (PluginPanelTableBrowse.rowSelectionChanged, in its default size-across mode)
 * hands the table the size groups of the selected product rows; summary and order rows have
 * none, and the clicked row must stay selected.
 */
public class StoreTableSelectedGroupTest {

	/**
	 * groupItem is the column the second test groups by.
	 */
	private static final String CONFIG = "<Table>"
			+ "<Column name=\"groupItem\" label=\"分组\" width=\"120\"/>"
			+ "<Column name=\"quantity\" label=\"数量\" width=\"60\"/>"
			+ "</Table>";

	/**
	 * Builds a table of OrderSumupRow rows with a listener that turns every selection change into
	 * a setSelectedGroup call.
	 */
	private static StoreTable sumTable(List rows) throws Exception {
		final StoreTable table = new StoreTable();
		table.setRowClass(OrderSumupRow.class);
		table.init(CONFIG);
		table.addRowSelectionListener(new IStoreTableRowSelectionListener() {
			public void rowSelectionChanged(IStoreTable t) {
				List sel = new ArrayList();
				List list = t.getSelectedRowList();
				for (int i = 0; i < list.size(); i++) {
					// Rows that are not ProductAttribute add nothing, so a table of summary rows
					// always passes an empty group list.
					if (list.get(i) instanceof ProductAttribute)
						sel.add(((ProductAttribute) list.get(i)).getAttribute2());
				}
				t.setSelectedGroup(sel);
			}
		});
		table.insertList(rows, true);
		return table;
	}

	@Test
	public void aClickedSummaryRowStaysSelected() throws Exception {
		List rows = Arrays.asList(new Object[] {
				new OrderSumupRow("26-12-11", new Integer(3), new Double(30), null, new Double(30)),
				new OrderSumupRow("26-12-12", new Integer(5), new Double(50), null, new Double(50)) });
		StoreTable table = sumTable(rows);

		// Selecting row 1 fires the listener, which passes an empty list. The assertions check
		// that row 1 is still the one and only selection.
		table.setSelectionRow(1);

		List selected = table.getSelectedRowList();
		assertEquals(1, selected.size());
		assertSame(rows.get(1), selected.get(0));
	}

	@Test
	public void rowsOfTheGivenGroupsAreSelected() throws Exception {
		List rows = Arrays.asList(new Object[] {
				new OrderSumupRow("26-12-11", new Integer(3), new Double(30), null, new Double(30)),
				new OrderSumupRow("26-12-12", new Integer(5), new Double(50), null, new Double(50)) });
		StoreTable table = new StoreTable();
		table.init(CONFIG);
		table.insertList(rows, true);
		// No listener here, so the group list given below is the only thing that changes the
		// selection.
		table.setGroupByColumnName("groupItem");
		table.setSelectionRow(1);

		// Row 0 was built with 26-12-11, the one value in the list, so it replaces the earlier
		// selection of row 1.
		table.setSelectedGroup(Arrays.asList(new Object[] { "26-12-11" }));

		List selected = table.getSelectedRowList();
		assertEquals(1, selected.size());
		assertSame(rows.get(0), selected.get(0));
	}
}
