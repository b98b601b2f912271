package com.fenronor.swing.core.datasource.model;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.core.datasource.TestDatabase;

import org.junit.Test;

/**
 * 库存变动: a line of a decreasing change type (PanelStockAdjust marks it -1 in integerField2)
 * writes a negative stock change record. Runs in the program working folder (app/).
 */
public class StockChangeOrderItemTest {

	@Test
	public void aDecreasingLineRecordsANegativeStockChange() throws Exception {
		TestDatabase.logIn();

		StockChangeOrderItem item = new StockChangeOrderItem();
		item.setProductID("P0001");
		item.setAmount(new Integer(2));
		// -1 marks a decreasing change type, so an amount of 2 records a stock change of −2.
		item.setIntegerField2(new Integer(-1));
		ProductChangeRecord record = (ProductChangeRecord) item.getProductChangeRecord(false).get(0);
		assertEquals(new Integer(-2), record.getStockChangeAmount());
	}
}
