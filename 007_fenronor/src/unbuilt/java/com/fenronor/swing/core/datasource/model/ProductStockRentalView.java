/*
 * Product view record that adds three nullable stock counts, stockAvaiblable, stockBooked and
 * stockOnroad, to the shared product base fields; it has no behaviour beyond getters and setters.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

public class ProductStockRentalView extends  ProductModelBase{

	private static final long serialVersionUID = 1L;
	
	private Integer stockAvaiblable = null;
	private Integer stockBooked = null;
	private Integer stockOnroad = null;

	public Integer getStockAvaiblable() {
		return stockAvaiblable;
	}

	public void setStockAvaiblable(Integer stockAvaiblable) {
		this.stockAvaiblable = stockAvaiblable;
	}

	public Integer getStockBooked() {
		return stockBooked;
	}

	public void setStockBooked(Integer stockBooked) {
		this.stockBooked = stockBooked;
	}

	public Integer getStockOnroad() {
		return stockOnroad;
	}

	public void setStockOnroad(Integer stockOnroad) {
		this.stockOnroad = stockOnroad;
	}

}
