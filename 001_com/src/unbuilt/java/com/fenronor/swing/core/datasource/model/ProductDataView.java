/*
 * Converts a product view row into a persistent product entity and builds the delete statement for
 * that product. Both methods put the product ID into a query string against the ProductModel
 * entity, doubling any single quote first. createProductModel looks up an existing entity and
 * copies the view's shared fields onto it, or onto a new one if none is found. It then sets the
 * three stock marks and the branch onto the result. The state field is a plain holder that neither
 * method reads.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

/**
 * 产品视图实体类片段
 */
public class ProductDataView extends ProductModelBase
{
	private static final long serialVersionUID = 1L;
	/* 
	 * 视图产品实体转换成实际的产品实体，
	 * 如果实际产品已经存在，newModel为真不替换新建，为假则更新实际产品
	 */
	public ProductModel createProductModel(boolean newModel)
	{
		final String PRODUCT_REFER_MODLE="ProductModel";
		final StringBuffer sqlBuilder=new StringBuffer();
		sqlBuilder.append("from ").append(PRODUCT_REFER_MODLE);
		sqlBuilder.append(" o where o.productID").append("=").append("'");
		// 转义单引号，防止查询注入
		sqlBuilder.append(String.valueOf(getProductID()).replace("'", "''")).append("'");
		String queryString = sqlBuilder.toString();
		ProductModel productModel = null;
		try
		{
			// Any query failure is rethrown unchecked, so a missing product is signalled only by a
			// null result, never by an exception.
			productModel = (ProductModel) DataSourceFactory.getUserSourceManager().singelObjectQuery(queryString, null);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		} 
		// With newModel true, an existing product gives null so the caller can tell nothing was
		// made; with false, the loaded entity is overwritten and returned.
		if(null==productModel)productModel = new ProductModel();
		else if(newModel)
		{
			//产品已经存在且不允许更新，返回空
			return null;
		}
		// copyFrom runs first, so the four setters after it decide those fields whatever copyFrom
		// did to them.
		productModel.copyFrom(this);
		productModel.setStockHighMark(getStockHighMark());
		productModel.setStockLowMark(getStockLowMark());
		productModel.setStockOldMark(getStockOldMark());
		productModel.setBranchID(getBranchID());
		return productModel;
	}

	
	public String getDeletionQuery()
	{
		final String PRODUCT_REFER_MODLE="ProductModel";
		final StringBuffer sqlBuilder=new StringBuffer();
		sqlBuilder.append("delete from ");
		sqlBuilder.append(PRODUCT_REFER_MODLE);
		// 转义单引号，防止查询注入
		sqlBuilder.append(" o where o.productID ").append("='").append(String.valueOf(getProductID()).replace("'", "''")).append("'");
		return  sqlBuilder.toString();
	}
	
	/**
	 * 状态
	 */
	private String state = null;

	/**
	 * 获取状态
	 */
	public String getState()
	{
		return state;
	}

	/**
	 * 设置状态
	 */
	public void setState(String state)
	{
		this.state = state;
	}

}
