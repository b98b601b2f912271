/*
 * Plain stock change record with product ID, business type, record type, stock change amount and
 * warehouse, plus the same type code constants as ProductChangeRecord. It has no query or
 * comparison logic, and each field is only read and written through its getter and setter.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

public class ProductChangeRecord2 extends AbstractModel{
    private static final long serialVersionUID = 1L;

    /**
     * Codes for recordType whose values equal those in ProductChangeRecord; for example,
     * NORMAL_TYPE is 6 and DATA_PLATFORM_TYPE is 9 in both.
     */
    static final public Integer NO_COMMIT_TYPE = new Integer(0);
    static final public Integer RECORD_SUM_UP_TYPE = new Integer(1);
    static final public Integer IMPORT_SUM_UP_TYPE = new Integer(2);
    static final public Integer NORMAL_TYPE = new Integer(6);
    static final public Integer ITEM_DELETE_TYPE = new Integer(7);
    static final public Integer ITEM_UPDATE_TYPE = new Integer(8);
    static final public Integer DATA_PLATFORM_TYPE = new Integer(9);
    static final public String SUM_UP_BUSINESS_TYPE = "sum up";
	
    /**
     * Rental codes 11 to 16 sit apart from the plain codes 0 to 9.
     */
    static final public Integer RENT_AVAILABLE_TYPE = new Integer(11);
	static final public Integer RENT_RESERVE_TYPE = new Integer(12);
	static final public Integer RENT_ONROAD_TYPE = new Integer(13);
    static final public Integer RENT_AVAILABLE_PLATFORM_TYPE = new Integer(14);
	static final public Integer RENT_RESERVE_PLATFORM_TYPE = new Integer(15);
	static final public Integer RENT_ONROAD_PLATFORM_TYPE = new Integer(16);
	
	
    private String productID = null;
    private String businessType = null;
    /**
     * New records start with NORMAL_TYPE, so a record saved without setRecordType carries type 6.
     */
    private Integer recordType = NORMAL_TYPE;
    private Integer stockChangeAmount = null;
    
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
