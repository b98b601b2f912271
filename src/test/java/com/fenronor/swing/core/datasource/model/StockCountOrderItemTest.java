/*
 * Sets the counted and book amounts on a count line, calls calculateDifferene, then reads the
 * difference from integerField2 and its value from doubleField1 and subTotal.
 */
package com.fenronor.swing.core.datasource.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * A stock count line's profit or loss: counted minus book amount, valued at the product price.
 */
public class StockCountOrderItemTest
{
	@Test
	public void theDifferenceIsCountedMinusBookValuedAtThePrice()
	{
		StockCountOrderItem item = new StockCountOrderItem();
		// Amount is the counted 7 and integerField1 the book 10: 7 − 10 = −3, and −3 × price 5 =
		// −15.
		item.setAmount(new Integer(7));
		item.setIntegerField1(new Integer(10));
		item.setProductPrice(new Double(5.0));
		item.calculateDifferene();

		assertEquals(new Integer(-3), item.getIntegerField2());
		assertEquals(-15.0, item.getDoubleField1().doubleValue(), 1e-9);
		assertEquals(-15.0, item.getSubTotal().doubleValue(), 1e-9);
	}

	@Test
	public void withoutABookAmountThereIsNoDifference()
	{
		StockCountOrderItem item = new StockCountOrderItem();
		item.setAmount(new Integer(7));
		// With integerField1 left null, both result fields stay null.
		item.calculateDifferene();

		assertNull(item.getIntegerField2());
		assertNull(item.getDoubleField1());
	}
}
