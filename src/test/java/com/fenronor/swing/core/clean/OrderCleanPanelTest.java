/*
 * Drives PanelOrderClean as a user would. The test ticks the 进货单 row, sets the date to 2000-01-01,
 * clicks start and polls until processing ends. Before each test, one purchase order dated 1999
 * and its item are inserted straight into the database. The three tests check three cases: a clean
 * run, which deletes the order and keeps its amount as a 进货结存 partnerfee row; a refusal when the
 * order has no partner; and a second run after a trigger made the first run's delete fail. After
 * each test, the trigger function, the test's rows and the clean records made during this test are
 * removed.
 */
package com.fenronor.swing.core.clean;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.datasource.DataSourceFactory;

import java.awt.Component;
import java.awt.Container;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 系统单据清理 (PanelOrderClean): the order list and table of its two XML files; a ticked 进货单
 * row cleans the purchase orders before the chosen date: their partners' sums are kept as a
 * 进货结存 balance, the orders and their items are deleted, and the run is recorded. The order is
 * dated 1999, before anything else in the database made by db/setup.sh.
 */
public class OrderCleanPanelTest {

	private static final String PARTNER = "H13A-TEST-SUPPLIER";
	private static final String ORDER = "JH-H13A-TEST";
	private static final String INBOUND = "com.fenronor.swing.core.datasource.model.InboundOrder";
	private Properties props;
	/**
	 * The time this test instance was made. The cleanup deletes only clean records with
	 * lastcleandate at or after it, so records from earlier runs stay.
	 */
	private String started = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	@Before
	public void saveAnOldOrder() throws Exception {
		props = DbFixture.appDataSource();
		// The panel reads the factory's data source, so it is pointed at the same database the
		// fixture writes to.
		DataSourceFactory.setDataSource(props);
		Timestamp day = Timestamp.valueOf("1999-06-01 10:00:00");
		// Order ID 9900000001 is fixed. The item inserted next points at it through orderid and
		// shares its order number.
		update("insert into inboundorder(databaseid,version,ordernumber,businesstype,partnerid,partnername,orderdate,amount,statuse)"
				+ " values (?,0,?,'进货单',?,'测试供应商',?,120.5,'normal')", new Object[] { Long.valueOf(9900000001L), ORDER, PARTNER, day });
		update("insert into inboundorderitem(databaseid,version,orderid,ordernumber,productid,amount,statuse)"
				+ " values (?,0,?,?,'P1',12,'normal')", new Object[] { Long.valueOf(9900000002L), Long.valueOf(9900000001L), ORDER });
	}

	@After
	public void removeWhatTheRunLeft() throws Exception {
		// The function is dropped with cascade, which also drops its trigger. "if exists" is there
		// because only the third test creates it.
		update("drop function if exists order_clean_test_refuse() cascade", new Object[0]);
		update("delete from inboundorderitem where ordernumber=?", new Object[] { ORDER });
		update("delete from inboundorder where ordernumber=?", new Object[] { ORDER });
		update("delete from partnerfee where partnerid=?", new Object[] { PARTNER });
		update("delete from ordertablebean where classname=? and lastcleandate>=?", new Object[] { INBOUND, started });
	}

	@Test
	public void cleansTheTickedOrdersBeforeTheDateAndKeepsTheirBalance() throws Exception {
		PanelOrderClean panel = new PanelOrderClean();
		JTable table = find(panel);
		// The table holds one row per order type listed in the panel's XML; 12 are expected.
		assertEquals(12, table.getRowCount());
		int row = cleanPurchaseOrdersBefore2000(panel, table);

		assertEquals("单据清理完成", panel.m_label.getText());
		// Column 5 holds each ticked row's result.
		assertEquals("处理成功", table.getValueAt(row, 5));
		assertEquals("0", query("select count(*) from inboundorder where ordernumber=?", ORDER));
		assertEquals("0", query("select count(*) from inboundorderitem where ordernumber=?", ORDER));
		// The single order's 120.5 becomes one balance row with the note 进货结存.
		assertEquals("120.5 进货结存", query("select amount||' '||notes from partnerfee where partnerid=?", PARTNER));
		assertEquals("处理成功", query("select status from ordertablebean where classname=? and lastcleandate>=?", INBOUND, started));
	}

	@Test
	public void refusesATableWithAnOrderThatHasNoPartner() throws Exception {
		// With no partner, there is nobody to keep the balance for. The row must report
		// 不能做结存需要修正数据, and both the order and its item must stay.
		update("update inboundorder set partnerid=null where ordernumber=?", new Object[] { ORDER });
		PanelOrderClean panel = new PanelOrderClean();
		JTable table = find(panel);
		int row = cleanPurchaseOrdersBefore2000(panel, table);

		assertEquals("不能做结存需要修正数据", table.getValueAt(row, 5));
		assertEquals("1", query("select count(*) from inboundorder where ordernumber=?", ORDER));
		assertEquals("1", query("select count(*) from inboundorderitem where ordernumber=?", ORDER));
	}

	@Test
	public void aRunAgainAfterAFailedDeleteKeepsTheBalanceOnce() throws Exception {
		// The trigger refuses deleting only this test's order, so the first run fails partway,
		// after its balance could already have been written.
		update("create function order_clean_test_refuse() returns trigger as $$ begin raise exception 'refused'; end $$ language plpgsql", new Object[0]);
		update("create trigger order_clean_test_refuse before delete on inboundorder for each row"
				+ " when (old.ordernumber = '" + ORDER + "') execute function order_clean_test_refuse()", new Object[0]);
		PanelOrderClean panel = new PanelOrderClean();
		JTable table = find(panel);
		cleanPurchaseOrdersBefore2000(panel, table);
		assertEquals("处理失败，请恢复以前的备份。", panel.m_label.getText());
		// Once the refusal is removed, the same panel and table run again.
		update("drop function order_clean_test_refuse() cascade", new Object[0]);
		cleanPurchaseOrdersBefore2000(panel, table);

		assertEquals("单据清理完成", panel.m_label.getText());
		assertEquals("0", query("select count(*) from inboundorder where ordernumber=?", ORDER));
		// After the failed run and the successful one, exactly one balance row of 120.5 must
		// exist, not two.
		assertEquals("1 120.5", query("select count(*)||' '||sum(amount) from partnerfee where partnerid=?", PARTNER));
	}

	/** Ticks the 进货单 row, dates the clean 2000-01-01 and runs it to its end; returns the row. */
	private static int cleanPurchaseOrdersBefore2000(PanelOrderClean panel, JTable table) throws Exception {
		int row = 0;
		// The search has no bound of its own, so the table must hold a 进货单 row in column 1.
		while (!"进货单".equals(table.getValueAt(row, 1)))
			row++;
		table.setValueAt(Boolean.TRUE, row, 0);
		panel.m_date.setValue(Timestamp.valueOf("2000-01-01 00:00:00"));

		panel.m_start.doClick();
		// Polls every 100 ms, at most 300 times, which is about 30 seconds. After that it returns
		// even if processing is still running.
		for (int i = 0; i < 300 && panel.m_panelProcessing; i++)
			Thread.sleep(100);
		return row;
	}

	/**
	 * Depth-first over child components. It returns the first JTable in component order, or null
	 * if there is none.
	 */
	private static JTable find(Container c) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof JTable)
				return (JTable) cs[i];
			if (cs[i] instanceof Container) {
				JTable t = find((Container) cs[i]);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private void update(String sql, Object[] args) throws Exception {
		DbFixture.update(props, sql, args);
	}

	private String query(String sql, String... args) throws Exception {
		// The String varargs array is passed on as the Object[] parameters themselves.
		return DbFixture.query(props, sql, (Object[]) args);
	}
}
