package com.fenronor.swing.core.datasource.model;

/**
 * 库存数量报警的视图: the stock rows of products whose stock lies outside their stock marks.
 */
public class ProductStockWarningView extends ProductStockView
{
	/**
	 * Declares no fields of its own; all columns come from ProductStockView.
	 */
	private static final long serialVersionUID = 1L;
}
