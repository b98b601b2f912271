package com.fenronor.swing.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.plugin.sale.PanelWholesaleOrder;
import com.fenronor.swing.ui.DialogChild;

import java.util.Properties;

import org.junit.Test;

/**
 * Looking an order up on 批发业务 (reload, cancel of an edit, 单据查询's pick, a report's drill-down)
 * takes no number from the wholesale sequence (sequencevalues PF): only a new order does. The
 * screen needs a display to be built, so it is made without its constructor, in browse mode. Runs
 * in app/.
 */
public class LocateOrderNumberTest {

	@Test
	public void locatingAnOrderLeavesTheWholesaleSequence() throws Exception {
		Properties db = TestDatabase.logIn();
		PanelWholesaleOrder panel = (PanelWholesaleOrder) DialogChild.allocate(PanelWholesaleOrder.class);
		// The value is read before the lookup, so any number the lookup draws from PF shows up as
		// a changed value.
		String before = DbFixture.query(db, "select value from sequencevalues where name=?", "PF");

		// The lookup finds nothing here (false), and even so the sequence must be left as it was.
		assertFalse(panel.locateOrder("0001-PF-000000-0"));

		assertEquals(before, DbFixture.query(db, "select value from sequencevalues where name=?", "PF"));
	}
}
