/*
 * Checks that a StoreTable column layout changed in its JTable and saved through a registered
 * IStoreTableSaver can be loaded into a new table with init. The reloaded table must keep the
 * column order, the widths, the hidden columns and the mapping from each column to a row property.
 */
package com.fenronor.swing.common.ui;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.common.ui.table.IStoreTableSaver;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

public class StoreTableTest {

	/**
	 * Row bean whose properties name and amount match the configured column names.
	 */
	public static class Row {
		private String name;
		private Integer amount;

		public Row(String name, Integer amount) {
			this.name = name;
			this.amount = amount;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getAmount() {
			return amount;
		}

		public void setAmount(Integer amount) {
			this.amount = amount;
		}
	}

	/**
	 * Keeps the last config text passed to saveConfig, so the test can feed it to a second table.
	 * The config ID is ignored.
	 */
	private static class Saver implements IStoreTableSaver {
		String saved;

		public void setConfigID(String id) {
		}

		public void saveConfig(String config) {
			saved = config;
		}
	}

	/**
	 * memo is hidden, so the JTable shows only name and amount.
	 */
	private static final String CONFIG = "<Table>"
			+ "<Column name=\"name\" label=\"品名\" width=\"120\"/>"
			+ "<Column name=\"amount\" label=\"数量\" width=\"60\" editable=\"true\"/>"
			+ "<Column name=\"memo\" label=\"备注\" visible=\"false\"/>"
			+ "</Table>";

	@Test
	public void layoutSavedThroughSaverIsRestored() throws Exception {
		StoreTable table = new StoreTable();
		table.setRowClass(Row.class);
		table.init(CONFIG);
		Saver saver = new Saver();
		table.registerSaver(saver);

		JTable jt = table.getJTable();
		// Moves amount in front of name. View column 1 is then name, which is widened to 200.
		jt.getColumnModel().moveColumn(1, 0);
		jt.getColumnModel().getColumn(1).setWidth(200);
		table.saveConfig();

		StoreTable restored = new StoreTable();
		restored.setRowClass(Row.class);
		restored.init(saver.saved);
		JTable rt = restored.getJTable();
		assertEquals(2, rt.getColumnCount());
		assertEquals("数量", rt.getColumnName(0));
		assertEquals("品名", rt.getColumnName(1));
		// The saved width comes back as the preferred width of the moved name column.
		assertEquals(200, rt.getColumnModel().getColumn(1).getPreferredWidth());
		assertEquals("amount", restored.getColumNameByIndex(0));

		List rows = new ArrayList();
		rows.add(new Row("衬衫", new Integer(3)));
		restored.insertList(rows, true);
		// Values follow the restored view order: amount in column 0, name in column 1.
		assertEquals(new Integer(3), rt.getValueAt(0, 0));
		assertEquals("衬衫", rt.getValueAt(0, 1));
	}
}
