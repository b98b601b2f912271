/*
 * Holds one row of sales-movement statistics: two sets of selling quantity, sales and profit,
 * stock on hand, their percentages and derived day counts. The constructor registers the seven
 * summed properties with a FastMovingAll default base when getChildClassPrivate(false) returns
 * null. Where their inputs exist, the derived getters compute values instead of returning stored
 * ones. getDaysNumber prefers the first detail row, getDailySell and getSellableDays divide by its
 * result, and getInboundDays counts days since the first ship-in date except on sum rows. Stored
 * fields are the fallback.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.core.datasource.model.FastMovingAll;

import java.util.Date;

/*
 * row for moving statistics 
 * sums up the fields  
 * totalSelling totalSales totalProfit totalSelling2 totalSales2 totalProfit2
 * amountInstock 
 * */
public class SumupRowMoving extends Sumupable {

	private static final long serialVersionUID = 1L;

	public SumupRowMoving() {
		ClassOwnData p = getChildClassPrivate(false); // true then create else nothing
		if (p == null) {
			p = getChildClassPrivate(true);
			p.m_defaultBase = new FastMovingAll();
			p.sumPropMap.put("totalProfit", Double.class);
			p.sumPropMap.put("totalSales", Double.class);
			// totalSelling and totalSelling2 register as Long and amountInstock as Integer,
			// matching the declared field types.
			p.sumPropMap.put("totalSelling", Long.class);
			p.sumPropMap.put("totalProfit2", Double.class);
			p.sumPropMap.put("totalSales2", Double.class);
			p.sumPropMap.put("totalSelling2", Long.class);
			p.sumPropMap.put("amountInstock", Integer.class);

		}
	}

	private Long totalSelling = null;
	private Double totalSales = null;
	private Double totalProfit = null;

	private Long totalSelling2 = null;
	private Double totalSales2 = null;
	private Double totalProfit2 = null;

	private Integer amountInstock = null;

	/**
	 * daysNumber, dailySell, sellableDays and inboundDays are not registered; their getters derive
	 * values and fall back to these fields.
	 */
	private Integer daysNumber = null;

	private Double dailySell = null;
	private Double sellableDays = null;

	private Integer inboundDays = null;

	public Long getTotalSelling() {
		return totalSelling;
	}

	public void setTotalSelling(Long amount) {
		this.totalSelling = amount;
	}

	public Double getTotalSales() {
		return totalSales;
	}

	public void setTotalSales(Double subTotal) {
		this.totalSales = subTotal;
	}

	public Double getTotalProfit() {
		return totalProfit;
	}

	public void setTotalProfit(Double profit) {
		this.totalProfit = profit;
	}

	public Long getTotalSelling2() {
		return totalSelling2;
	}

	public void setTotalSelling2(Long amount2) {
		this.totalSelling2 = amount2;
	}

	public Double getTotalSales2() {
		return totalSales2;
	}

	public void setTotalSales2(Double subTotal2) {
		this.totalSales2 = subTotal2;
	}

	public Double getTotalProfit2() {
		return totalProfit2;
	}

	public void setTotalProfit2(Double profit2) {
		this.totalProfit2 = profit2;
	}

	public Integer getAmountInstock() {
		return amountInstock;
	}

	public void setAmountInstock(Integer stock) {
		this.amountInstock = stock;
	}

	/**
	 * The seven percent fields are absent from sumPropMap and hold only what their setters assign.
	 */
	private Double totalSellingPercent = null;
	private Double totalSalesPercent = null;
	private Double totalProfitPercent = null;
	private Double totalSelling2Percent = null;
	private Double totalSales2Percent = null;
	private Double totalProfit2Percent = null;
	private Double amountInstockPercent = null;

	public Double getTotalSellingPercent() {
		return totalSellingPercent;
	}

	public void setTotalSellingPercent(Double amountPercent) {
		this.totalSellingPercent = amountPercent;
	}

	public Double getTotalSalesPercent() {
		return totalSalesPercent;
	}

	public void setTotalSalesPercent(Double subTotalPercent) {
		this.totalSalesPercent = subTotalPercent;
	}

	public Double getTotalProfitPercent() {
		return totalProfitPercent;
	}

	public void setTotalProfitPercent(Double profitPercent) {
		this.totalProfitPercent = profitPercent;
	}

	public Double getTotalSelling2Percent() {
		return totalSelling2Percent;
	}

	public void setTotalSelling2Percent(Double amount2Percent) {
		this.totalSelling2Percent = amount2Percent;
	}

	public Double getTotalSales2Percent() {
		return totalSales2Percent;
	}

	public void setTotalSales2Percent(Double subTotal2Percent) {
		this.totalSales2Percent = subTotal2Percent;
	}

	public Double getTotalProfit2Percent() {
		return totalProfit2Percent;
	}

	public void setTotalProfit2Percent(Double profit2Percent) {
		this.totalProfit2Percent = profit2Percent;
	}

	public Double getAmountInstockPercent() {
		return amountInstockPercent;
	}

	public void setAmountInstockPercent(Double amountInstockPercent) {
		this.amountInstockPercent = amountInstockPercent;
	}

	public Integer getDaysNumber() {

		// 即使是和值行，也继续通过公式计算
		if (detailRowList != null && detailRowList.size() > 0) {
			// A non-empty detail list overrides the stored field with the first detail row's
			// value; that element must be a FastMovingAll or the cast throws ClassCastException.
			FastMovingAll m = (FastMovingAll) detailRowList.get(0);
			return m.getDaysNumber();
		}
		// With a null or empty detail list, the value last passed to setDaysNumber is returned.
		return daysNumber;
	}

	public void setDaysNumber(Integer daysNumber) {

		// Ignored by getDaysNumber whenever detail rows exist.
		this.daysNumber = daysNumber;
	}

	public Integer getInboundDays() {
		// Rows for which isSumupRow() is true return the stored inboundDays; only other rows
		// compute from a date.
		if (this.isSumupRow())
			return inboundDays;

		// days elapsed since the first ship-in date
		Date d = this.getFirstShipInDate();
		if (d == null)
			return null;

		// Integer division of the millisecond gap by 86,400,000 truncates toward zero: 36 hours
		// gives 1, and a date 12 hours ahead gives 0.
		long days = (System.currentTimeMillis() - d.getTime()) / (1000 * 60 * 60 * 24);

		return new Integer((int) days);
	}

	public void setInboundDays(Integer inboundDays) {
		this.inboundDays = inboundDays;
	}

	public Double getDailySell() {

		Integer days = this.getDaysNumber();

		// Missing totalSelling, missing days, or days of zero or less fall back to the stored
		// dailySell, which may be null.
		if (totalSelling != null && days != null && days > 0) {
			// Floating division: 90 sold over 30 days gives 3.0.
			double avg = totalSelling / (double) days;
			return new Double(avg);
		}

		return dailySell;
	}

	public void setDailySell(Double dailySell) {
		this.dailySell = dailySell;
	}

	public Double getSellableDays() {
		Integer days = this.getDaysNumber();

		// Recomputes the same average rather than calling getDailySell, so a stored dailySell
		// never feeds this result.
		if (totalSelling != null && days != null && days > 0) {
			double avg = totalSelling / (double) days;
			// With no stock figure the result is 0.0, not null.
			if (amountInstock == null)
				return new Double(0);

			// 45 in stock at 3.0 per day gives 15.0. A totalSelling of 0 makes the average 0.0, so
			// the quotient is Infinity, or NaN when stock is also 0.
			return new Double(amountInstock.doubleValue() / avg);
		}

		return sellableDays;
	}

	public void setSellableDays(Double sellableDays) {
		this.sellableDays = sellableDays;
	}
}
