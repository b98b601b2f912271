/*
 * Each test makes a fresh database, points the data source factory at it, writes stock change rows
 * with plain SQL, clicks a clean panel's start button and waits for it, then checks the panel's
 * label and the rows that are left. After each test the factory is pointed back at the working
 * folder's data source, and then the database is dropped.
 */
package com.fenronor.swing.core.clean;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.datasource.DataSourceFactory;

import java.sql.Timestamp;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The clean tool's stock tabs: 库存记录清理 (PanelStockRecord) merges the stock changes made before
 * the date into one record per product, branch and warehouse; 库存记录重复 (PanelStockDuplicate)
 * removes the records of products no longer there. Both change every stock record, so they run on
 * isale_test_stockclean, made and dropped here.
 */
public class StockRecordCleanTest {

	private static final String DB = "isale_test_stockclean";
	/**
	 * Settings of the database made for this test; record and query use them to reach that
	 * database directly with JDBC, not through the factory.
	 */
	private Properties own;

	@Before
	public void makeDatabase() throws Exception {
		own = DbFixture.make(DB);
		DataSourceFactory.setDataSource(own);
	}

	@After
	public void dropDatabase() throws Exception {
		// The factory is switched back before the drop so that later tests in the run use the
		// working folder's data source and not the one being dropped.
		DataSourceFactory.setDataSource(DbFixture.appDataSource());
		DbFixture.drop(DB);
	}

	@Test
	public void mergesTheChangesBeforeTheDate() throws Exception {
		// Two changes of P0001 in 主仓库 for branch 0001, of 5 and 3, both before the 2002-01-01
		// date, so both should be merged into one row.
		record(9900000301L, "P0001", 5, "2001-01-01 09:00:00");
		record(9900000302L, "P0001", 3, "2001-02-01 09:00:00");
		PanelStockRecord panel = new PanelStockRecord();
		panel.m_date.setValue(Timestamp.valueOf("2002-01-01 00:00:00"));
		run(panel);

		assertEquals("处理成功。", panel.m_label.getText());
		// Count, sum and type are joined into one string so one assert checks all three: one row,
		// 5 + 3 = 8, typed 清理合并.
		assertEquals("1 8 清理合并", query("select count(*)||' '||sum(stockchangeamount)||' '||max(businesstype)"
				+ " from productchangerecord where productid='P0001' and warehouse='主仓库'"));
	}

	/**
	 * The empty case: no rows at all, and the panel must still report success.
	 */
	@Test
	public void aShopWithNoStockRecordsCleansWithoutFailure() throws Exception {
		PanelStockRecord panel = new PanelStockRecord();
		panel.m_date.setValue(Timestamp.valueOf("2002-01-01 00:00:00"));
		run(panel);

		assertEquals("处理成功。", panel.m_label.getText());
	}

	@Test
	public void removesTheRecordsOfProductsNoLongerThere() throws Exception {
		record(9900000311L, "P0001", 5, "2001-01-01 09:00:00");
		// A product id the made database does not hold, so this row is the one expected to go.
		record(9900000312L, "GONE-H13A", 4, "2001-01-01 09:00:00");
		PanelStockDuplicate panel = new PanelStockDuplicate();
		run(panel);

		assertEquals("处理完毕", panel.m_label.getText());
		// Both rows have ids above 9900000300, so only the test's rows are aggregated; "P0001"
		// alone means the other row was removed.
		assertEquals("P0001", query("select string_agg(productid,' ') from productchangerecord where databaseid>9900000300"));
	}

	private static void run(PanelBase panel) throws Exception {
		// The polling runs at most 300 times at 100 ms, about 30 seconds; if the panel is still
		// processing after that, it returns anyway and the asserts then fail or pass on the state
		// at that moment.
		panel.m_start.doClick();
		for (int i = 0; i < 300 && panel.m_panelProcessing; i++)
			Thread.sleep(100);
	}

	private void record(long id, String product, int amount, String created) throws Exception {
		// Fixed warehouse, branch, type and record type, with the created and modified times set
		// to the same value.
		DbFixture.update(own, "insert into productchangerecord(databaseid,version,productid,"
				+ "businesstype,recordtype,stockchangeamount,warehouse,branchid,createdtime,lastmodifytime)"
				+ " values (?,0,?,'进货单',1,?,'主仓库','0001',?,?)",
				Long.valueOf(id), product, Integer.valueOf(amount), Timestamp.valueOf(created), Timestamp.valueOf(created));
	}

	private String query(String sql) throws Exception {
		return DbFixture.query(own, sql);
	}
}
