/*
 * Logs the administrator in, builds a stock change line for P0001 under a fresh order number, and
 * saves the first record the line yields through the user data source manager. It then reads
 * datacreator back with plain JDBC by that order number and expects the logged-in user's name.
 */
package com.fenronor.swing.core.datasource.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.TestDatabase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

/**
 * A stock change line's record keeps the order number in ordernumber and the user who saved it
 * in datacreator. Runs in the program working folder (app/).
 */
public class ProductChangeRecordColumnsTest {

	@Test
	public void theOrderNumberAndTheUserLandInTheirColumns() throws Exception {
		// The login sets the current user, the name that the saved record is expected to carry in
		// datacreator.
		Properties props = TestDatabase.logIn();

		// A number based on the time keeps this row apart from rows left by earlier runs, so the
		// lookup by ordernumber finds this one.
		String number = "C" + System.currentTimeMillis();
		StockChangeOrderItem item = new StockChangeOrderItem();
		item.setOrderNumber(number);
		item.setProductID("P0001");
		item.setAmount(new Integer(3));
		item.setIntegerField2(new Integer(1));
		ProductChangeRecord record = (ProductChangeRecord) item.getProductChangeRecord(false).get(0);
		DataSourceFactory.getUserSourceManager().universalSaver(record);

		// Connects with the data source's URL and user and an empty password, in the same way
		// DbFixture does.
		Connection c = DriverManager.getConnection(props.getProperty("hibernate.connection.url"),
				props.getProperty("hibernate.connection.username"), "");
		try {
			PreparedStatement s = c.prepareStatement(
					"select datacreator from productchangerecord where ordernumber = ?");
			s.setString(1, number);
			ResultSet rs = s.executeQuery();
			assertTrue("no record under the order number", rs.next());
			assertEquals("管理员", rs.getString(1));
		} finally {
			c.close();
		}
	}
}
