/*
 * Stock change view record built on BasicPersistObject rather than AbstractModel. It carries a
 * viewID, product ID, business type, record type, stock change amount and warehouse through
 * getters and setters only.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;

public class ProductChangeRecordView2 extends BasicPersistObject{
    private static final long serialVersionUID = 1L;

    /**
     * Same type codes and values as ProductChangeRecord, without the rental codes 11 to 16.
     */
    static final public Integer NO_COMMIT_TYPE = new Integer(0);
    static final public Integer RECORD_SUM_UP_TYPE = new Integer(1);
    static final public Integer IMPORT_SUM_UP_TYPE = new Integer(2);
    static final public Integer NORMAL_TYPE = new Integer(6);
    static final public Integer ITEM_DELETE_TYPE = new Integer(7);
    static final public Integer ITEM_UPDATE_TYPE = new Integer(8);
    static final public Integer DATA_PLATFORM_TYPE = new Integer(9);
    static final public String SUM_UP_BUSINESS_TYPE = "sum up";
    
    private String productID = null;
    private String businessType = null;
    /**
     * Defaults to NORMAL_TYPE, value 6, until set.
     */
    private Integer recordType = NORMAL_TYPE;
    private Integer stockChangeAmount = null;
    /**
     * Identifier held on the view record, stored as given with no format checks.
     */
    private String viewID = null;
    
	public String getViewID() {
		return viewID;
	}
	public void setViewID(String viewID) {
		this.viewID = viewID;
	}
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public Integer getRecordType() {
		return recordType;
	}
	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}
	public Integer getStockChangeAmount() {
		return stockChangeAmount;
	}
	public void setStockChangeAmount(Integer stockChangeAmount) {
		this.stockChangeAmount = stockChangeAmount;
	}
	
	private String warehouse = null;
	
	public String getWarehouse() {
		return warehouse;
	}
	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}
}
