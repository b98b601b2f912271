/*
 * A product row with only the inherited ProductModelBase fields, built by
 * ProductModel.getProductModel2.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

/**
 * 此类对应于数据库中的一个表,作用是记录所有公司拥有的商品
 */
public class ProductModel2 extends ProductModelBase {
	
	private static final long serialVersionUID = 1L;
	
}
