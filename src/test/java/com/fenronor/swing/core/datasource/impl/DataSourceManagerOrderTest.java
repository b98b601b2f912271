package com.fenronor.swing.core.datasource.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;

import java.awt.HeadlessException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Saves one retail order with one line through the data layer as the order screens do, against
 * the database made by db/setup.sh, and reads it back. Runs in the program working folder (app/),
 * where data_config/isale.properties and lib/systemDbVersion.properties stand.
 */
public class DataSourceManagerOrderTest {

	@BeforeClass
	public static void joinDatabase() throws Exception {
		// the login sets the user the saved records are stamped with
		TestDatabase.logIn();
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
}
