/*
 * Represents one returnable product batch on top of ProductAttribute: inbound order number,
 * supplier, ordered and returnable quantities, ship-in and due dates, return lead days and stock
 * on hand. It can build a delete query keyed on product ID plus inbound order number. Query
 * property names resolve through a map shared by the whole class: populateMapping loads it once
 * under the key ReturnableItem, and getPropMappingName looks there first and falls back to the
 * superclass.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.util.Date;
import java.util.Map;

/**
 * 可退货的产品项
 */
public class ReturnableItem extends ProductAttribute
{
	
	/**
	 * Returns null when isGenerateDelQuery is false; otherwise both key values are escaped and
	 * quoted, so a product ID of O'Neil is written as 'O''Neil' in the query.
	 */
	public String getDeletionQuery()
	{
		if(this.isGenerateDelQuery())
		{
			StringBuffer query=new StringBuffer("delete from ReturnableItem o where  o.productID='");
			query.append(escapeLiteral(this.getProductID()));
			query.append("' AND o.inboundOrderNum='").append(escapeLiteral(this.getInboundOrderNum())).append("'");
			return query.toString();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 将值转成查询语句中字符串常量的内容，单引号加倍转义。
	 */
	private static String escapeLiteral(Object value)
	{
		// String.valueOf turns a null value into the text null instead of throwing, and each
		// single quote is doubled.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Static, so one map serves every instance; it stays null until populateMapping runs, and
	 * until then all lookups go to the superclass.
	 */
	private static Map m_propMap=null;
	
	/**
	 * 为查询映射属性定义。
	 * @param propName String
	 * @return String
	 */
	
	public java.lang.String getPropMappingName(String propName){
		String result=null;
		if (m_propMap != null)
		{
			result=(String)m_propMap.get(propName);
		}
		if (result == null)
		{
			result=super.getPropMappingName(propName);
		}
		return result;
	}
	
	public void populateMapping(IMappingPopulator visitor){
		super.populateMapping(visitor);
		// Only the first call loads the map; later visitors leave it as it is.
		if (m_propMap == null)
		{
			m_propMap=visitor.getMapping("ReturnableItem");
		}
	}
	
	/**
	 * 入库单号，一个货品可能有多个进货批次，本属性标示货品是从哪个进货单中买入的
	 */
	private String inboundOrderNum=null;
	
	public String getInboundOrderNum(){
		return inboundOrderNum;
	}
	public void setInboundOrderNum(String inboundOrderNum){
		this.inboundOrderNum=inboundOrderNum;
	}
	
	/**
	 * 供货商名称
	 */
	private String supplier=null;
	
	public String getSupplier(){
		return supplier;
	}
	public void setSupplier(String supplier){
		this.supplier=supplier;
	}
	
	/**
	 * 订货数量
	 */
	private Integer orderQuantity=new Integer(0);
	/**
	 * Order and returnable quantities start at zero rather than null.
	 */
	public Integer getOrderQuantity(){
		return orderQuantity;
	}
	public void setOrderQuantity(Integer orderQuantity){
		this.orderQuantity=orderQuantity;
	}
	
	/**
	 * 可退货数量
	 */
	private Integer returnableQuantity=new Integer(0);
	
	public Integer getReturnableQuantity(){
		return returnableQuantity;
	}
	public void setReturnableQuantity(Integer returnableQuantity){
		this.returnableQuantity=returnableQuantity;
	}
	
	/**
	 * 进货日期
	 */
	private Date shipinDate=null;
	
	public Date getShipinDate(){
		return shipinDate;
	}
	public void setShipinDate(Date shipinDate){
		// Stored after conversion by ResourceUtil.convertDate, as the due date is.
		this.shipinDate=ResourceUtil.convertDate(shipinDate);
	}
	
	/**
	 * 退货期限
	 */
	private Date dueDate= new Date();
	
	/**
	 * Until set, this is the moment the object was created.
	 */
	public Date getDueDate(){
		return dueDate;
	}
	public void setDueDate(Date dueDate){
		this.dueDate=ResourceUtil.convertDate(dueDate);
	}
	
	/**
	 * maximal advanced days for returning goods
	 */
	private Integer advancedDays =null;
	public Integer getAdvancedDays()
	{
		return advancedDays;
	}
	public void setAdvancedDays(Integer advancedDays)
	{
		this.advancedDays = advancedDays;
	}
	
	private Integer amountInStock =null;
	
	public Integer getAmountInStock(){
		return amountInStock;
	}
	public void setAmountInStock(Integer amountInStock){
		this.amountInStock=amountInStock;
	}
	
}
