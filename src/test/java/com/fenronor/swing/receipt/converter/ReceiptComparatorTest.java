/*
 * Sorts receipt columns by show name with ReceiptComparator, which puts names it has no rank for
 * first and the rest in a fixed order; comparing anything that is not a ColumnBean throws a
 * RuntimeException.
 */
package com.fenronor.swing.receipt.converter;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.core.ui.beans.ColumnBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ReceiptComparatorTest {

	private static ColumnBean column(String showName) {
		ColumnBean bean = new ColumnBean();
		bean.setColumnShowName(showName);
		return bean;
	}

	@Test
	public void ordersReceiptColumnsByFixedRankUnknownFirst() {
		List columns = new ArrayList();
		for (String name : new String[] { "金额", "数量", "备注", "条码", "名称" }) {
			columns.add(column(name));
		}
		Collections.sort(columns, new ReceiptComparator());
		StringBuilder order = new StringBuilder();
		for (Object c : columns) {
			order.append(((ColumnBean) c).getColumnShowName()).append(' ');
		}
		// 备注 has no rank, so it leads; 条码, 名称, 数量 and 金额 follow in their fixed order.
		assertEquals("备注 条码 名称 数量 金额 ", order.toString());
	}

	@Test(expected = RuntimeException.class)
	public void refusesObjectsThatAreNoColumns() {
		new ReceiptComparator().compare("条码", column("条码"));
	}
}
