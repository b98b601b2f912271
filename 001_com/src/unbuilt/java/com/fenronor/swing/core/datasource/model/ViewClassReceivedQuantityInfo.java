package com.fenronor.swing.core.datasource.model;

/** 
* 负责应收（应付）单视图商品类相关信息保存到单据属性的实体类
 */
public class ViewClassReceivedQuantityInfo
{
	private Long databaseID;
	private String orderNumber;
	//数量的签收条目号
	private Integer itemNumber;
	//产品型号
	private String className;
	private Double receivedQuantityReal;
	private Double receivedQuantity;
	
	/**
	 * @return the databaseID
	 */
	public Long getDatabaseID()
	{
		return databaseID;
	}
	/**
	 * @param databaseID the databaseID to set
	 */
	public void setDatabaseID(Long databaseID)
	{
		this.databaseID = databaseID;
	}
	/**
	 * @return the orderNumber
	 */
	public String getOrderNumber()
	{
		return orderNumber;
	}
	/**
	 * @param orderNumber the orderNumber to set
	 */
	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}
	/**
	 * @return the itemNumber
	 */
	public Integer getItemNumber()
	{
		return itemNumber;
	}
	/**
	 * @param itemNumber the itemNumber to set
	 */
	public void setItemNumber(Integer itemNumber)
	{
		this.itemNumber = itemNumber;
	}
	/**
	 * @return the className
	 */
	public String getClassName()
	{
		return className;
	}
	/**
	 * @param className the className to set
	 */
	public void setClassName(String className)
	{
		this.className = className;
	}
	/**
	 * @return the receivedQuantityReal
	 */
	public Double getReceivedQuantityReal()
	{
		return receivedQuantityReal;
	}
	/**
	 * @param receivedQuantityReal the receivedQuantityReal to set
	 */
	public void setReceivedQuantityReal(Double receivedQuantityReal)
	{
		this.receivedQuantityReal = receivedQuantityReal;
	}
	/**
	 * @return the receivedQuantity
	 */
	public Double getReceivedQuantity()
	{
		return receivedQuantity;
	}
	/**
	 * @param receivedQuantity the receivedQuantity to set
	 */
	public void setReceivedQuantity(Double receivedQuantity)
	{
		this.receivedQuantity = receivedQuantity;
	}
	
	
}
