/*
 * A bean that records, for each product ID, the first ship-in date and the last ship date, each
 * with a separate "real" counterpart. No code here links the paired dates, and all of them start
 * null until set.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

import java.util.Date;

/**
 * 此类对应于数据库中的一个表,用于纪录商品第一次入库时间以及最后一次的出库时间
 */
public class ProductDateChecker extends AbstractModel {

	private static final long serialVersionUID = 1L;

	
	private String productID = null;
	/**
	 * firstShipInDate and realShipInDate are independent fields; setting one never changes the
	 * other.
	 */
	private Date firstShipInDate = null;
	private Date realShipInDate = null;
	private Date lastShipDate = null;
	private Date realLastShipDate = null;
	
	public Date getLastShipDate() {
		return lastShipDate;
	}

	public void setLastShipDate(Date lastShipDate) {
		this.lastShipDate = lastShipDate;
	}

	public Date getRealLastShipDate() {
		return realLastShipDate;
	}

	public void setRealLastShipDate(Date realLastShipDate) {
		this.realLastShipDate = realLastShipDate;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public Date getFirstShipInDate() {
		return firstShipInDate;
	}

	public void setFirstShipInDate(Date firstShipInDate) {
		this.firstShipInDate = firstShipInDate;
	}

	public Date getRealShipInDate() {
		return realShipInDate;
	}

	public void setRealShipInDate(Date realShipInDate) {
		this.realShipInDate = realShipInDate;
	}
	
}
