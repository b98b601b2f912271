/*
 * View row for product stock changes, carrying product, warehouse, business type, quantity change
 * and order date. A column name resolves in three tiers: the global mapping first, then this
 * view's static map loaded by populateMapping, then the superclass. Sum-up and group-by rows hide
 * the inherited created and last-modified timestamps by returning null, and ordinary rows return
 * the superclass values.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.GlobalMapping;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

public class ProductChangeRecordAuditView extends AbstractModel
{
	private static final long serialVersionUID = 1L;
	private static Map m_propMap = null;
	public String getPropMappingName(String classPropName)
	{
		// GlobalMapping wins even after populateMapping has loaded this view's map, which only
		// supplies names the global mapping returns null for.
		String propName=GlobalMapping.getValue(classPropName);
		if(null==propName&&null!=m_propMap)
			propName =(String)m_propMap.get(classPropName);
		if(null==propName)propName= super.getPropMappingName(classPropName);
		return propName;
	}
	
	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		// m_propMap is static, so loading it through any instance changes name resolution for all
		// instances.
		m_propMap =visitor.getMapping("ProductChangeRecordAuditView");
	}
	
	
	public Timestamp getCreatedTime()
	{
		// Aggregate rows stand for many records, so they return null here rather than one
		// inherited timestamp.
		if(isSumupRow()||isGroupByRow())
			return null;
		return super.getCreatedTime();
	}
	
	public Timestamp getLastModifyTime()
	{
		// Same rule as getCreatedTime, so both audit time columns stay blank together on aggregate
		// rows.
		if(isSumupRow()||isGroupByRow())
			return null;
		return super.getLastModifyTime();
	}
	
	/**
	 * Plain value fields with matching getters and setters below; each starts null and the setters
	 * store whatever they are given, null included.
	 */
	private String businessType=null;
	private Integer stockChangeAmount=null;
	private String productModelID=null;
	private String barCode=null;
	private String attribute1=null;
	private String attribute2=null;
	private String productName=null;
	/**
	 * @return the productName
	 */
	public String getProductName()
	{
		return productName;
	}
	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName)
	{
		this.productName = productName;
	}
	/**
	 * @return the attribute1
	 */
	public String getAttribute1()
	{
		return attribute1;
	}
	/**
	 * @param attribute1 the attribute1 to set
	 */
	public void setAttribute1(String attribute1)
	{
		this.attribute1 = attribute1;
	}
	/**
	 * @return the attribute2
	 */
	public String getAttribute2()
	{
		return attribute2;
	}
	/**
	 * @param attribute2 the attribute2 to set
	 */
	public void setAttribute2(String attribute2)
	{
		this.attribute2 = attribute2;
	}
	/**
	 * @return the barCode
	 */
	public String getBarCode()
	{
		return barCode;
	}
	/**
	 * @param barCode the barCode to set
	 */
	public void setBarCode(String barCode)
	{
		this.barCode = barCode;
	}
	/**
	 * @return the productModelID
	 */
	public String getProductModelID()
	{
		return productModelID;
	}
	/**
	 * @param productModelID the productModelID to set
	 */
	public void setProductModelID(String productModelID)
	{
		this.productModelID = productModelID;
	}
	/**
	 * @return the businessType
	 */
	public String getBusinessType()
	{
		return businessType;
	}
	/**
	 * @param businessType the businessType to set
	 */
	public void setBusinessType(String businessType)
	{
		this.businessType = businessType;
	}
	/**
	 * @return the stockChangeAmount
	 */
	public Integer getStockChangeAmount()
	{
		return stockChangeAmount;
	}
	/**
	 * @param stockChangeAmount the stockChangeAmount to set
	 */
	public void setStockChangeAmount(Integer stockChangeAmount)
	{
		this.stockChangeAmount = stockChangeAmount;
	}
	
	private String warehouse=null;
	public String getWarehouse()
	{
		return warehouse;
	}
	public void setWarehouse(String warehouse)
	{
		this.warehouse = warehouse;
	}
	
	/**
	 * This productID is a field of this class alone, kept apart from productModelID above.
	 */
	private String productID=null;
	public String getProductID()
	{
		return productID;
	}
	
	public void setProductID(String productID)
	{
		this.productID = productID;
	}
	
	/**
	 * orderDate is a java.util.Date, unlike the Timestamp audit times inherited from the
	 * superclass.
	 */
	private Date orderDate=null;
	public Date getOrderDate()
	{
		return orderDate;
	}
	public void setOrderDate(Date orderDate)
	{
		this.orderDate = orderDate;
	}
	
}
