package com.fenronor.swing.core.datasource.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.model.InboundPayment;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;
import com.fenronor.swing.core.datasource.model.RetailOrderReturn;
import com.fenronor.swing.core.datasource.model.RetailOrderReturnItem;
import com.fenronor.swing.core.datasource.model.SizeGroupMap;
import com.fenronor.swing.core.datasource.model.StoreMember;

import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Saves one retail order with one line through the data layer as the order screens do, against
 * the database made by db/setup.sh, and reads it back. Runs in the program working folder (app/),
 * where data_config/isale.properties and lib/systemDbVersion.properties stand.
 */
public class DataSourceManagerOrderTest {

	private static Properties props;

	@BeforeClass
	public static void joinDatabase() throws Exception {
		// the login sets the user the saved records are stamped with
		props = TestDatabase.logIn();
	}

	@Test
	public void savesAndReadsBackAnOrderWithItsItem() {
		IDataSourceManager db = DataSourceFactory.getUserSourceManager();
		assertNotNull("no data source manager: the mappings or the database failed", db);

		String number = "T" + System.currentTimeMillis();
		RetailOrder order = new RetailOrder();
		order.setOrderNumber(number);
		order.setStatusE("normal");
		order.setOrderDate(new Date());
		RetailOrderItem item = new RetailOrderItem();
		item.setOrderNumber(number);
		item.setItemNumber(new Integer(1));
		item.setProductID("P0001");
		item.setAmount(new Integer(2));
		item.setUnitPrice(new Double(10));
		item.setOrder(order);
		order.addItem(item);
		db.universalSaver(order);

		Map params = new HashMap();
		params.put("number", number);
		List list = db.universalQuery("from RetailOrder o where o.orderNumber=:number", params);
		assertEquals(1, list.size());
		RetailOrder back = (RetailOrder) list.get(0);
		assertEquals(1, back.getOrderItems().size());
		RetailOrderItem backItem = (RetailOrderItem) back.getOrderItems().iterator().next();
		assertEquals("P0001", backItem.getProductID());
		assertEquals(new Integer(2), backItem.getAmount());
	}

	/** This unit's name set to a name no unit has: it fails, and the unit that was this unit stays so. */
	@Test
	public void aUnitNameThatIsNotThereLeavesThisUnitAsItWas() {
		IDataSourceManager db = DataSourceFactory.getUserSourceManager();
		String query = "select o.unitCode from UnitNameInfo o where o.isThisUnit=true";
		List before = db.universalQuery(query, null);
		try {
			db.setThisUnitName("U" + System.currentTimeMillis());
		} catch (HeadlessException failureShown) {
			// the failure is shown in a dialog; the tests run headless
		}
		assertEquals(before, db.universalQuery(query, null));
	}

	/**
	 * A branch saves a return of 100 for member M0001, paid back to the stored-value card: the
	 * member loses the 100 points (one a unit of amount: no ptsSetup) and the card gets the 100 back.
	 */
	@Test
	public void aMembersReturnPaidToTheCardTakesOffItsPointsAndPutsTheAmountBack() throws Exception {
		// a head office leaves the members' points and balances alone: this unit is a branch here
		String thisUnit = DbFixture.query(props, "select unitCode from unitnameinfo where isThisUnit");
		if (null == DbFixture.query(props, "select unitCode from unitnameinfo where unitCode='T28R'"))
			DbFixture.update(props, "insert into unitnameinfo (databaseID, unitCode, unit_name, unitType, isThisUnit)"
					+ " values (nextval('hibernate_sequence'), 'T28R', ?, ?, false)", "T28R" + UnitNameInfo.BRANCH_STORE,
					UnitNameInfo.BRANCH_STORE);
		DbFixture.update(props, "update unitnameinfo set isThisUnit=(unitCode='T28R')");
		UnitInfoUtil.reload();
		try {
			IDataSourceManager db = DataSourceFactory.getUserSourceManager();
			String memberQuery = "from StoreMember o where o.clientID='M0001'";
			StoreMember member = (StoreMember) db.universalQuery(memberQuery, null).get(0);
			long points = member.getTotalPoints().longValue();
			double balance = member.getBalance().doubleValue();

			String number = "T28R" + System.currentTimeMillis();
			RetailOrderReturn order = new RetailOrderReturn();
			order.setOrderNumber(number);
			order.setStatusE("normal");
			order.setOrderDate(new Date());
			order.setPartnerID(member.getClientID());
			order.setPartnerName(member.getClientName());
			order.setMember(member);
			order.setPaymentMethod("\u50a8\u503c\u5361");
			order.setAmount(new Double(100));
			RetailOrderReturnItem item = new RetailOrderReturnItem();
			item.setOrderNumber(number);
			item.setItemNumber(new Integer(1));
			item.setProductID("P0001");
			item.setAmount(new Integer(1));
			item.setUnitPrice(new Double(100));
			item.setOrder(order);
			order.addItem(item);
			order.needCallBeforeSave(new ArrayList(order.getOrderItems()));
			db.universalSaver(order);

			StoreMember back = (StoreMember) db.universalQuery(memberQuery, null).get(0);
			assertEquals(points - 100, back.getTotalPoints().longValue());
			assertEquals(balance + 100, back.getBalance().doubleValue(), 0.001);
		} finally {
			DbFixture.update(props, "update unitnameinfo set isThisUnit=(unitCode=?)", thisUnit);
			UnitInfoUtil.reload();
		}
	}

	/** A paid inbound order for a supplier with no earlier debt: its payment owes the order's amount. */
	@Test
	public void aPaidInboundOrderOwesItsAmountWhenNothingWasOwedBefore() {
		IDataSourceManager db = DataSourceFactory.getUserSourceManager();
		String number = "TI" + System.currentTimeMillis();
		InboundOrder order = new InboundOrder();
		order.setOrderNumber(number);
		order.setStatusE("normal");
		order.setOrderDate(new Date());
		order.setPartnerName("供应商");
		order.setAmount(new Double(100));
		order.setPaid(new Double(40));
		db.universalSaver(order);

		Map params = new HashMap();
		params.put("number", number);
		List list = db.universalQuery("from InboundPayment o where o.referOrderNumber=:number", params);
		assertEquals(1, list.size());
		assertEquals(100.0, ((InboundPayment) list.get(0)).getUnpaid().doubleValue(), 1e-9);
	}

	/** A list whose save the database refuses (here a trigger): the caller is told, and nothing is stored. */
	@Test
	public void aListTheDatabaseRefusesIsReportedAndNothingIsStored() throws Exception {
		IDataSourceManager db = DataSourceFactory.getUserSourceManager();
		String name = "T45" + System.currentTimeMillis();
		List list = new ArrayList();
		for (int i = 0; i < 2; i++) {
			SizeGroupMap map = new SizeGroupMap();
			map.setMappingID(name + i);
			map.setSizeName(name + i);
			map.setGroupName(name);
			list.add(map);
		}
		DbFixture.update(props, "create or replace function t45_refuse() returns trigger as $$ begin"
				+ " if new.mappingid like 'T45%1' then raise exception 'refused'; end if; return new; end $$ language plpgsql");
		DbFixture.update(props, "create trigger t45_refuse before insert on sizegroupmap for each row execute function t45_refuse()");
		try {
			db.universalSaver(list);
			fail("the refused save was reported as done");
		} catch (RuntimeException reported) {
			// the save failed and the caller learns it
		} finally {
			DbFixture.update(props, "drop trigger t45_refuse on sizegroupmap");
			DbFixture.update(props, "drop function t45_refuse()");
		}
		assertEquals(null, DbFixture.query(props, "select mappingid from sizegroupmap where groupname=?", name));
	}
}
