/*
 * Builds two items, sets discounts or a fee on the order, calls computeOrderTotalAmount, and
 * checks the total it returns. For percent discounts it also checks the unit price and unit
 * discount written back onto the first item.
 */
package com.fenronor.swing.core.datasource.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The total of a wholesale order, as its logic computes it before saving: the items' wholesale
 * price times amount, the customer's own discount, then the order discount, then the fees.
 */
public class WholesaleOrderTotalTest
{
	private static WholesaleOrderItem item(double wholesalePrice, double productPrice, int amount)
	{
		WholesaleOrderItem item = new WholesaleOrderItem();
		item.setWholeSalePrice(new Double(wholesalePrice));
		item.setProductPrice(new Double(productPrice));
		item.setAmount(new Integer(amount));
		return item;
	}

	private static List items()
	{
		List list = new ArrayList();
		// 10 × 3 = 30 and 35 × 2 = 70, so 100 before any discount; the product prices 20 and 50
		// are used only for the unit discount.
		list.add(item(10.0, 20.0, 3));	// 30
		list.add(item(35.0, 50.0, 2));	// 70
		return list;
	}

	@Test
	public void percentDiscountsMultiplyAndSpreadOverTheItems()
	{
		WholesaleOrder order = new WholesaleOrder();
		order.setOwnDefinedDiscount(new Double(0.9));
		order.setOrderDiscountItem("PERCENT_TYPE");
		order.setOrderDiscount(new Double(0.5));
		List list = items();

		// 100 × 0.9 × 0.5 = 45.
		assertEquals(45.0, order.computeOrderTotalAmount(list).doubleValue(), 1e-9);
		WholesaleOrderItem first = (WholesaleOrderItem) list.get(0);
		// The first item's unit price becomes 10 × 0.9 × 0.5 = 4.5. Its unit discount of 0.225
		// equals 4.5 over its product price of 20.
		assertEquals(4.5, first.getUnitPrice().doubleValue(), 1e-9);
		assertEquals(0.5 * 0.45, first.getUnitDiscount().doubleValue(), 1e-9);
	}

	@Test
	public void anAmountDiscountIsTakenOffAndFeesAreAddedAfterIt()
	{
		WholesaleOrder order = new WholesaleOrder();
		order.setOrderDiscountItem("AMOUNT_TYPE");
		order.setOrderDiscount(new Double(20.0));
		PartnerFee fee = new PartnerFee();
		fee.setBusinessType("运费");
		fee.setAmount(new Double(8.0));
		order.addPartnerFee(fee);

		// No own discount is set here: 100 − 20 + 8 = 88, so the fee is added after the amount
		// discount is taken off.
		assertEquals(88.0, order.computeOrderTotalAmount(items()).doubleValue(), 1e-9);
		assertEquals(8.0, order.getFeeAmount().doubleValue(), 1e-9);
	}
}
