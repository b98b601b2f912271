/*
 * Holder pairing a product model ID with a recalculated average buying price. Both fields start
 * null and are read and written through plain accessors.
 */
package com.fenronor.swing.core.datasource.model;

public class AvgBuyingPriceRecalculation{
	private String productModelID = null;
	private Double realAvgBuying = null;
	public String getProductModelID() {
		return productModelID;
	}
	public void setProductModelID(String productModelID) {
		this.productModelID = productModelID;
	}
	public Double getRealAvgBuying() {
		return realAvgBuying;
	}
	public void setRealAvgBuying(Double realAvgBuying) {
		this.realAvgBuying = realAvgBuying;
	}

}
