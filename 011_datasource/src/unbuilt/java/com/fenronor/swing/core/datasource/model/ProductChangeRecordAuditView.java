package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.GlobalMapping;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

/**
 * 此类对应于数据库中的一个表,作用是记录商品变更情况
 * 由于此表的内容会随着所有商品变更动作而不断增加，所以可能随时间推移做清理工作
 */
public class ProductChangeRecordAuditView extends AbstractModel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Static and shared, replaced on each populateMapping call.
	 */
	private static Map m_propMap = null;
	@Override
	public String getPropMappingName(String propName) {
		String result = null;
		// check global mapping first.
		result = GlobalMapping.getValue(propName);
		// If we didn't find it, check the class local/mapping.
		if (result == null && m_propMap != null )
			result = (String)m_propMap.get(propName);
		if (result == null)
			result = super.getPropMappingName(propName);
		return result;
	} 
	@Override
	public void populateMapping(IMappingPopulator visitor){
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("ProductChangeRecordAuditView");
	}

    @Override
    public Timestamp getCreatedTime() {
    	// Summary and group-by rows stand for many records, so they report no created time.
    	if (isSumupRow() || isGroupByRow())
    		return null;
    	return super.getCreatedTime();
    }
    
    @Override
    public Timestamp getLastModifyTime() {
    	// Summary and group-by rows report no modify time either.
    	if (isSumupRow() || isGroupByRow())
    		return null;
    	return super.getLastModifyTime();
    }
    
    private String businessType =null;
    
    private Integer stockChangeAmount = null;
    private String productModelID = null;
    private String barCode = null;
    private String attribute1 = null;
    private String attribute2 = null;
    private String productName = null;
    /**
	 * @return Returns the productName.
	 */
	public String getProductName() {
		return productName;
	}
	/**
	 * @param productName The productName to set.
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}
    /**
	 * @return Returns the attribute1.
	 */
	public String getAttribute1() {
		return attribute1;
	}
	/**
	 * @param attribute1 The attribute1 to set.
	 */
	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}
	/**
	 * @return Returns the attribute2.
	 */
	public String getAttribute2() {
		return attribute2;
	}
	/**
	 * @param attribute2 The attribute2 to set.
	 */
	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}
    /**
	 * @return Returns the barCode.
	 */
	public String getBarCode() {
		return barCode;
	}
	/**
	 * @param barCode The barCode to set.
	 */
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
    /**
	 * @return Returns the productModelID.
	 */
	public String getProductModelID() {
		return productModelID;
	}
	/**
	 * @param productModelID The productModelID to set.
	 */
	public void setProductModelID(String productModelID) {
		this.productModelID = productModelID;
	}
	private String productID = null;

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String string) {
		businessType = string;
	}

	public Integer getStockChangeAmount() {
		return stockChangeAmount;
	}

	public void setStockChangeAmount(Integer integer) {
		stockChangeAmount = integer;
	}
	
	private String warehouse = null;
	
	public String getWarehouse() {
		return warehouse;
	}
	public void setWarehouse(String s) {
		warehouse = s;
	}
	
	
	/**
	 * @return Returns the productID.
	 */
	public String getProductID() {
		return productID;
	}
	/**
	 * @param productID The productID to set.
	 */
	public void setProductID(String productID) {
		this.productID = productID;
	}
	/**
	 * Unlike ProductChangeRecord, there is no default date here, so the date stays null until it
	 * is set.
	 */
	private Date orderDate = null; 
	public Date getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}
	
	public String getProduct(){
		// Key made of model, attribute1 and attribute2 joined by ";". A null part appears as
		// "null", e.g. "M1;red;null".
		return this.getProductModelID()+";"+this.getAttribute1()+";"+this.getAttribute2();
	}
	public String getModelColor(){
		// Model and attribute1 only, in the same format as getProduct.
		return this.getProductModelID()+";"+this.getAttribute1();
	}
}
