package com.fenronor.swing.core.datasource.reuse;

/**
 * 自定义期间的畅销/滞销品实体类的基类: one product's row of a moving report.
 */
public class ProductCustomMoving extends ProductModelBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * 用商品资料更新本行的商品信息
	 */
	public void adjustProductInfo(ProductModelBase productModel)
	{
		// All fields are taken through the inherited copyFrom with this product.
		copyFrom(productModel);
	}
}
