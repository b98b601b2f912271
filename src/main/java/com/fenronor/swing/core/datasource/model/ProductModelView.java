/*
 * A product view row that adds a new average cost, held as a nullable Double that stays null until
 * it is set.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

/**
 * 所有公司拥有的商品的视图
 */
public class ProductModelView extends ProductModelBase {
	
	private static final long serialVersionUID = 1L;
	

    // 新的商品平均成本
	private Double newAvgPrice = null;
    public Double getNewAvgPrice() {
		return newAvgPrice;
	}

	public void setNewAvgPrice(Double newAvgPrice) {
		this.newAvgPrice = newAvgPrice;
	}
 
}
