/*
 * Product view record that adds a warehouse name and a stock value amount to the product base
 * fields, both nullable and stored without checks.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

public class ProductStockView extends ProductModelBase 
{
    private static final long serialVersionUID = 1L;

	private String warehouse = null;
	
	public String getWarehouse() {
		return warehouse;
	}
	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}
	
	private Double stockValueAmount = null;
	
	public Double getStockValueAmount() 
	{
		return stockValueAmount;
	}
	
	public void setStockValueAmount(Double stockValueAmount) 
	{
		this.stockValueAmount = stockValueAmount;
	}
	

}
