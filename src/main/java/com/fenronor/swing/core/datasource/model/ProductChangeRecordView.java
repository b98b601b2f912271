package com.fenronor.swing.core.datasource.model;

/**
 * 待上传的库存变动视图: per product, branch and warehouse, the stock change not yet uploaded;
 * the same fields as ProductChangeRecordView2, which counts its rows.
 */
public class ProductChangeRecordView extends ProductChangeRecordView2
{
	/**
	 * Declares nothing else, so any field change belongs in ProductChangeRecordView2.
	 */
	private static final long serialVersionUID = 1L;
}
