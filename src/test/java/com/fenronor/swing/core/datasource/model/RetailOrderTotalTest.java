package com.fenronor.swing.core.datasource.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The total the cash desk charges for a retail order: the items at member price (retail price
 * times the member's discount rate) times amount, less the order's discount, which is either a rate or an amount and never makes it negative.
 */
public class RetailOrderTotalTest
{
	private static List items()
	{
		List list = new ArrayList();
		RetailOrderItem a = new RetailOrderItem();
		a.setRetailPrice(new Double(12.5));
		// No member discount rate is set, so the member price is the retail price: 12.5 × 4 = 50.
		a.setAmount(new Integer(4));	// 50
		list.add(a);
		RetailOrderItem b = new RetailOrderItem();
		b.setRetailPrice(new Double(40.0));
		// 40 × 0.75 = 30 as the member price.
		b.setMemberDiscountRate(new Double(0.75));
		b.setAmount(new Integer(5));	// 30 * 5 = 150
		list.add(b);
		return list;
	}

	@Test
	public void aDiscountRateMultipliesTheTotal()
	{
		RetailOrder order = new RetailOrder();
		RetailDiscountRecord rate = new RetailDiscountRecord();
		rate.setDiscountName("九折");
		rate.setDiscountRate(new Double(0.9));
		order.addOrderDiscount(rate);

		// (50 + 150) × 0.9 = 180, while the total before discount stays at 200.
		assertEquals(180.0, order.computeOrderTotalAmount(items()).doubleValue(), 1e-9);
		assertEquals(200.0, order.getTotalBeforeDiscount(), 1e-9);
	}

	@Test
	public void aDiscountAmountIsTakenOffButNotBelowZero()
	{
		RetailOrder order = new RetailOrder();
		RetailDiscountRecord amount = new RetailDiscountRecord();
		amount.setDiscountName("折让");
		// Taking 250 off a total of 200 would give −50; the total is held at 0.
		amount.setDiscountAmount(new Double(250.0));
		order.addOrderDiscount(amount);

		assertEquals(0.0, order.computeOrderTotalAmount(items()).doubleValue(), 1e-9);
	}
}
