/*
 * An import-time product row that turns itself into a ProductModel. createProductModel looks up
 * the stored model with the same product ID, or starts a new one, then copies this row's product
 * attributes, stock marks and branch into it. Deleting an import row removes the matching
 * ProductModel row.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

/**
 * 用于导入的商品模型
 */
public class ProductDataView extends ProductModelBase {

	private static final long serialVersionUID = 1L;
	
	public ProductModel createProductModel(boolean newModel){
		String className = "ProductModel";
		// 单引号转义，避免破坏查询语句
		String query = "from "+ className + " o where o.productID" + "" + '=' + "'" + String.valueOf(this.getProductID()).replace("'", "''") + "'" ;
		ProductModel model = null;
	    // Any lookup failure is rethrown unchecked, so callers see a RuntimeException wrapping the
	    // cause.
	    try {
			model = (ProductModel)DataSourceFactory.getUserSourceManager().singelObjectQuery(query,null);
	    }catch(Exception ex) {
	    	throw new RuntimeException(ex);
	    }
	    // With newModel true, an existing product yields null, so callers can skip products
	    // already stored; with false, the fetched model is overwritten with this row's values.
	    if (model==null) {
	    	model = new ProductModel();
	    }else{
	    	// 只要求新建时，已存在的商品不再返回
	    	if(newModel)
	    		return null;
	    }
	    model.copyFromProductAttr(this);
	    model.setStockHighMark(this.getStockHighMark());
	    model.setStockLowMark(this.getStockLowMark());
	    model.setStockOldMark(this.getStockOldMark());
	    model.setBranchID(this.getBranchID());
	    return model;
	}
	
    @Override
    public String getDeletionQuery() {
    	// Targets ProductModel, not this class, and doubles quotes in the same way as the lookup.
    	return "delete from ProductModel o where o.productID ='"+String.valueOf(getProductID()).replace("'", "''")+"'";
    }
    
    private String state = null;
    private Double importPrice = null;
	/**
	 * @return Returns the state.
	 */
	public String getState() {
		return state;
	}
	/**
	 * @param state The state to set.
	 */
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * @return Returns the importPrice.
	 */
	public Double getImportPrice() {
		return importPrice;
	}
	/**
	 * @param importPrice The importPrice to set.
	 */
	public void setImportPrice(Double importPrice) {
		this.importPrice = importPrice;
	}
}
