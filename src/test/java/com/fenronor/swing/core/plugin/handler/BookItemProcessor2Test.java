/*
 * Checks that createItemFrmBook lets two inbound lines of one product share a single booked
 * purchase line instead of each taking it whole. The booked line carries 4 in integerField1, and
 * the two lines ask for 3 each.
 */
package com.fenronor.swing.core.plugin.handler;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.fenronor.swing.core.datasource.model.InboundOrderItem;
import com.fenronor.swing.core.datasource.model.PurchaseOrder;
import com.fenronor.swing.core.datasource.model.PurchaseOrderItem;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

public class BookItemProcessor2Test {

	/**
	 * An inbound line for product P1 with the given amount; all other fields are left unset.
	 */
	private static InboundOrderItem line(int amount) {
		InboundOrderItem item = new InboundOrderItem();
		item.setProductID("P1");
		item.setAmount(new Integer(amount));
		return item;
	}

	/** Two lines of one product share a booking line's open quantity instead of both claiming it. */
	@Test
	public void twoLinesShareTheOpenQuantity() {
		PurchaseOrderItem booked = new PurchaseOrderItem();
		booked.setProductID("P1");
		booked.setOrderNumber("0001-CG-200101-1");
		booked.setItemNumber(new Integer(1));
		booked.setOrderDate(new Date());
		booked.setIntegerField1(new Integer(4));
		PurchaseOrder order = new PurchaseOrder();
		order.setOrderItems(new HashSet());
		order.getOrderItems().add(booked);
		List orders = new ArrayList();
		orders.add(order);
		List lines = new ArrayList();
		lines.add(line(3));
		lines.add(line(3));

		List result = BookItemProcessor2.createItemFrmBook(orders, lines);
		int referred = 0;
		int total = 0;
		for (int i = 0; i < result.size(); i++) {
			BusinessOrderItem item = (BusinessOrderItem) result.get(i);
			total += item.getAmount().intValue();
			if ("0001-CG-200101-1".equals(item.getReferOrderNum()))
				referred += item.getAmount().intValue();
		}
		// 3 + 3 = 6, so no quantity is lost when the lines are split.
		assertEquals(6, total);
		// Only 4 of the 6 point at the booking's order number; the other 2 are left without that
		// reference.
		assertEquals(4, referred);
	}
}
