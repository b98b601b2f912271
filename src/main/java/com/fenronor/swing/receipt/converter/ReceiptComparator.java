/*
 * Orders ColumnBean objects by a fixed rank looked up from each bean's display name, which gives
 * receipt columns a set sequence.
 */
package com.fenronor.swing.receipt.converter;

import com.fenronor.swing.core.ui.beans.ColumnBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ReceiptComparator implements Comparator {
	private static Map m_map = new HashMap();

	static {
		m_map.put("条码", new Integer(1));
		m_map.put("款号", new Integer(2));
		m_map.put("售价", new Integer(3));
		m_map.put("名称", new Integer(4));
		m_map.put("颜色", new Integer(5));
		m_map.put("尺码", new Integer(6));
		m_map.put("品牌", new Integer(7));
		m_map.put("数量", new Integer(8));
		m_map.put("定价", new Integer(9));
		m_map.put("折扣", new Integer(10));
		m_map.put("单价", new Integer(11));
		m_map.put("金额", new Integer(12));
	}

	/**
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	public int compare(Object obj1, Object obj2) {

		// Any other argument type throws a RuntimeException, so sorted lists must hold only
		// ColumnBean objects.
		if (obj1 instanceof ColumnBean && obj2 instanceof ColumnBean) {
			ColumnBean b1 = (ColumnBean) obj1;

			ColumnBean b2 = (ColumnBean) obj2;

			Integer order1 = this.columnRank(b1);

			Integer order2 = this.columnRank(b2);

			// Ranks lie between 0 and 12, so the difference cannot overflow. For example, rank 1
			// against rank 12 gives -11, and the first bean sorts ahead.
			return order1.intValue() - order2.intValue();

		} else {
			throw new RuntimeException("input have to be InboundOrderItem");
		}

	}

	/**
	 * @see java.util.Comparator#equals(Object)
	 */
	public boolean equals(Object obj) {
		return true;
	}

	private Integer columnRank(ColumnBean column) {
		String name = column.getColumnShowName();
		Integer result = (Integer) m_map.get(name);
		// Names missing from the map rank 0, which places them before every listed column.
		if (result == null) result = new Integer(0);
		return result;
	}
}
