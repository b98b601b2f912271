/*
 * Holds a product model ID with two average buying prices, avgBuying and realAvgBuying, as plain
 * nullable properties that AvgBuyingPriceChecker and AvgBuyingPriceCheckerBranch inherit
 * unchanged.
 */
package com.fenronor.swing.core.datasource.model;

/**
 * classes: 作为OO对象的属性基类
 */
public class AvgBuyingPriceCheckerBase {
	
	private String productModelID = null;
	private Double realAvgBuying = null;
	private Double avgBuying = null;
	public Double getAvgBuying() {
		return avgBuying;
	}
	public void setAvgBuying(Double avgBuying) {
		this.avgBuying = avgBuying;
	}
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
