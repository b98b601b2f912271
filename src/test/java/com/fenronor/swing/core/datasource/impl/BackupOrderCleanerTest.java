/*
 * Runs the manager's order clean directly on a Hibernate session, without the panel. Before each
 * test, one purchase order dated 1999 and its item are inserted by SQL, and a DataCleanManager
 * subclass is started over the app data source. Its mapping names the InboundOrder and PartnerFee
 * classes. A clean run must delete the order and its item and leave one 120.5 balance noted 进货结存.
 * A run that a trigger makes fail, followed by a second run, must still leave exactly one balance.
 * After each test, the manager is destroyed and the test's rows and trigger function are removed.
 */
package com.fenronor.swing.core.datasource.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.bean.MappingListBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataManagerBase;
import com.fenronor.swing.common.reuse.OrderTableBean;
import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.model.PartnerFee;

import java.sql.Timestamp;
import java.util.Properties;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The 系统清理 job's order clean (BackupOrderCleaner on the manager's session): the purchase orders
 * before the date are summed per partner into a 进货结存 balance and deleted with their items. Runs
 * on the working folder's data source (app/data_config/isale.properties).
 */
public class BackupOrderCleanerTest {

	/**
	 * These differ from the panel test's partner and order, so the two tests never match each
	 * other's rows.
	 */
	private static final String PARTNER = "H34E-TEST-SUPPLIER";
	private static final String ORDER = "JH-H34E-TEST";
	/**
	 * Logger and listener both discard everything; the manager only needs something to call.
	 */
	private static final IDataFacadeLogger LOGGER = new IDataFacadeLogger() {
		public void facadeLog(String m, String d) { }
		public void facadeError(String m, String d) { }
		public void facadeWarning(String m, String d) { }
		public void facadeDebug(String m, String d) { }
	};
	private static final IDataManagerBase.ProcessListener LISTENER = new IDataManagerBase.ProcessListener() {
		public void publishInfo(String info) { }
	};
	private Properties db;
	private Manager manager;

	/** Cleans with the manager's order clean on a session of its own. */
	private static class Manager extends DataCleanManager {
		void orderClean(OrderTableBean bean) throws Exception {
			// Each call opens its own session. The finally block closes it even when the clean
			// throws, so the retry in the second test starts on a fresh session.
			Session s = m_factory.openSession();
			try {
				orderClean(bean, s);
			} finally {
				s.close();
			}
		}
	}

	@Before
	public void saveAnOldOrder() throws Exception {
		db = DbFixture.appDataSource();
		// Order ID 9934000101 is fixed. Item 9934000102 points at it by orderid.
		DbFixture.update(db, "insert into inboundorder(databaseid,version,ordernumber,businesstype,partnerid,partnername,orderdate,amount,statuse)"
				+ " values (9934000101,0,?,'进货单',?,'测试供应商',?,120.5,'normal')", ORDER, PARTNER, Timestamp.valueOf("1999-06-01 10:00:00"));
		DbFixture.update(db, "insert into inboundorderitem(databaseid,version,orderid,ordernumber,productid,amount,statuse)"
				+ " values (9934000102,0,9934000101,?,'P1',12,'normal')", ORDER);
		// The manager's mapping list names the order class and the balance class.
		MappingListBean mapping = new MappingListBean();
		mapping.addJavaClassName(InboundOrder.class.getName());
		mapping.addJavaClassName(PartnerFee.class.getName());
		DataSourceMapBean bean = new DataSourceMapBean();
		bean.addMappingList(mapping);
		UnitNameInfo unit = new UnitNameInfo();
		unit.setUnitCode("0001");
		manager = new Manager();
		// The manager is initialized before the process listener is set on it.
		manager.intManager(LOGGER, unit, db, bean);
		manager.setProcessListener(LISTENER);
	}

	@After
	public void removeWhatTheRunLeft() throws Exception {
		// The manager is shut down before the SQL cleanup, which goes through the fixture's own
		// connection.
		manager.destroyManager();
		DbFixture.update(db, "drop function if exists backup_order_cleaner_test_refuse() cascade");
		DbFixture.update(db, "delete from inboundorderitem where ordernumber=?", ORDER);
		DbFixture.update(db, "delete from inboundorder where ordernumber=?", ORDER);
		DbFixture.update(db, "delete from partnerfee where partnerid=?", PARTNER);
	}

	@Test
	public void cleansThePurchaseOrdersBeforeTheDateAndKeepsTheirBalance() throws Exception {
		clean();

		assertEquals("0", DbFixture.query(db, "select count(*) from inboundorder where ordernumber=?", ORDER));
		assertEquals("0", DbFixture.query(db, "select count(*) from inboundorderitem where ordernumber=?", ORDER));
		// One partnerfee row, summing 120.5 and noted 进货结存, for this partner.
		assertEquals("1 120.5 进货结存", DbFixture.query(db, "select count(*)||' '||sum(amount)||' '||max(notes) from partnerfee where partnerid=?", PARTNER));
	}

	@Test
	public void aRunAgainAfterAFailedDeleteKeepsTheBalanceOnce() throws Exception {
		DbFixture.update(db, "create function backup_order_cleaner_test_refuse() returns trigger as $$ begin raise exception 'refused'; end $$ language plpgsql");
		// The trigger refuses deleting only this test's order, so the first clean must throw.
		DbFixture.update(db, "create trigger backup_order_cleaner_test_refuse before delete on inboundorder for each row"
				+ " when (old.ordernumber = '" + ORDER + "') execute function backup_order_cleaner_test_refuse()");
		try {
			clean();
			fail("the delete was refused");
		} catch (Exception expected) {
		}
		// Dropping the function with cascade removes the trigger too, so the next clean can
		// delete.
		DbFixture.update(db, "drop function backup_order_cleaner_test_refuse() cascade");
		clean();

		assertEquals("0", DbFixture.query(db, "select count(*) from inboundorder where ordernumber=?", ORDER));
		// Even after the failed run, a single 120.5 balance must remain, not two.
		assertEquals("1 120.5", DbFixture.query(db, "select count(*)||' '||sum(amount) from partnerfee where partnerid=?", PARTNER));
	}

	/** Cleans the purchase orders dated before 2000. */
	private void clean() throws Exception {
		OrderTableBean bean = new OrderTableBean();
		bean.setShowName("进货单");
		bean.setClassName(InboundOrder.class.getName());
		// Orders dated before this day are cleaned, so the 1999 order qualifies.
		bean.setStartTime("2000-01-01");
		manager.orderClean(bean);
	}
}
