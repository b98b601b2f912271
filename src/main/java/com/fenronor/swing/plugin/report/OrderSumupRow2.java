/*
 * Carries one result row of a two-level grouped sum. The query creates it with the two group
 * values and four sums, and the getters hand the sums back unchanged but turn each group value
 * into display text.
 */
package com.fenronor.swing.plugin.report;

import com.fenronor.swing.common.model.AbstractModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 单据分析中按两级分组合计的一行: 两个分组值, 数量, 金额, 利润和定价金额.
 * 由查询语句 "select new OrderSumupRow2(...)" 生成.
 */
public class OrderSumupRow2 extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private Object groupItem1 = null;
	private Object groupItem2 = null;
	private Integer quantity = null;
	private Double total = null;
	private Double profit = null;
	private Double labelPriceTotal = null;

	/**
	 * Argument order must match OrderType.buildQuery's select list: the two group columns, then
	 * quantity, amount, profit and label-price total from SUM_COLUMNS.
	 */
	public OrderSumupRow2(Object g1, Object g2, Integer q, Double t, Double p, Double t2) {
		this.groupItem1 = g1;
		this.groupItem2 = g2;
		this.quantity = q;
		this.total = t;
		this.profit = p;
		this.labelPriceTotal = t2;
	}

	public Object getGroupItem1() {
		return format(groupItem1);
	}

	public Object getGroupItem2() {
		return format(groupItem2);
	}

	public Integer getQuantity() {
		return quantity;
	}

	public Double getTotal() {
		return total;
	}

	public Double getProfit() {
		return profit;
	}

	public Double getLabelPriceTotal() {
		return labelPriceTotal;
	}

	// 日期按天显示, 与OrderSumupRow相同
	private static Object format(Object groupItem) {
		// A null group shows as an empty string. A Date keeps only two-digit year, month and day,
		// so the time of day is dropped. Any other value uses toString.
		if (groupItem == null) {
			return "";
		}
		if (groupItem instanceof Date) {
			return new SimpleDateFormat("yy-MM-dd").format((Date) groupItem);
		}
		return groupItem.toString();
	}
}
