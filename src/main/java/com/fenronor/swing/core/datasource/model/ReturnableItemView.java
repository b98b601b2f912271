/*
 * Carries the same returnable-batch fields as the ReturnableItem entity over ProductAttribute,
 * with no delete query and with stock held as a Long. Property names resolve through a class-wide
 * map that populateMapping loads once, asking the visitor for the same key ReturnableItem the
 * entity uses; names not found there fall back to the superclass. Date setters store values
 * converted by ResourceUtil.convertDate.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.util.Date;
import java.util.Map;

/**
 * 可退货的产品项的视图
 */
public class ReturnableItemView extends ProductAttribute
{
	/**
	 * Static and private to this class, so one map serves all instances of this view, apart from
	 * the entity's own map.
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
		// Loaded on the first call only; a later visitor cannot change the mapping.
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
	 * Order and returnable quantities start at zero, not null.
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
		this.shipinDate=ResourceUtil.convertDate(shipinDate);
	}
	
	/**
	 * 退货期限
	 */
	private Date dueDate= new Date();
	
	/**
	 * Holds the creation time of the object until a due date is set.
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
	
	/**
	 * A Long here, whereas the ReturnableItem entity declares the same field as Integer.
	 */
	private Long amountInStock =null;
	
	public Long getAmountInStock(){
		return amountInStock;
	}
	public void setAmountInStock(Long amountInStock){
		this.amountInStock=amountInStock;
	}
	
}
