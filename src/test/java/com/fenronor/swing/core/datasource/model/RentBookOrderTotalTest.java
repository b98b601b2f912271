package com.fenronor.swing.core.datasource.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The total of a rental booking order (预租单): the sum of its items' subtotals, each item priced
 * per unit.
 */
public class RentBookOrderTotalTest
{
	@Test
	public void theTotalIsTheSumOfItsRentalItems()
	{
		List list = new ArrayList();
		RentBookOrderItem a = new RentBookOrderItem();
		a.setUnitPrice(new Double(12.5));
		list.add(a);
		RentBookOrderItem b = new RentBookOrderItem();
		b.setUnitPrice(new Double(30.0));
		list.add(b);
		RentBookOrder order = new RentBookOrder();

		assertEquals(42.5, order.computeOrderTotalAmount(list).doubleValue(), 1e-9);
		assertEquals(42.5, order.getAmount().doubleValue(), 1e-9);
	}
}
