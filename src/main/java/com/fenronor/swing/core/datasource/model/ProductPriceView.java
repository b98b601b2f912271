/*
 * Names a product price view entity that adds nothing to ProductModelBase.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

/**
 * 商品价格视图
 */
public class ProductPriceView extends ProductModelBase {

	private static final long serialVersionUID = 1L;

}
