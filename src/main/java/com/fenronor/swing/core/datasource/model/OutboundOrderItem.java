/*
 * Order item that answers causeIncrease with false and resolves property names through a
 * class-wide map, loaded under "OutboundOrderItem", before asking the superclass. It also adds
 * inbound amount, amount in stock, returnable amount and due date fields.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Date;
import java.util.Map;

public class OutboundOrderItem extends BusinessOrderItem 
{
	private static final long serialVersionUID = 1L;
// 	platform properties begin --------------------------------------------------------	
	protected boolean causeIncrease()	{return false;}
	
	/**
	 * Static, so every instance shares this map, and each populateMapping call replaces it; while
	 * it is null, or lacks a name, the lookup falls back to the superclass.
	 */
	private static Map m_propMap = null;
	public String getPropMappingName(String propName)
	{
		String result = null;
		if(null != m_propMap)
			result = (String)m_propMap.get(propName);
		if(null == result)
			result = super.getPropMappingName(propName);
		return result;
	}
	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("OutboundOrderItem");
	}
//	 	platform properties End --------------------------------------------------------
	private Integer inboundAmount = null;
	public Integer getInboundAmount()
	{
		return inboundAmount;
	}
	public void setInboundAmount(Integer inboundAmount)
	{
		this.inboundAmount = inboundAmount;
	}
	private Integer amountInstock = null;
	public void setAmountInstock(Integer i){amountInstock = i;}
	public Integer getAmountInstock(){return amountInstock;}
	
	private Integer returnableAmount = null;
	public void setReturnableAmount(Integer i){returnableAmount = i;}
	public Integer getReturnableAmount()
	{
		return returnableAmount;
	}
	/**
	 * dueDate is held by reference, so changing the Date object returned by getDueDate also
	 * changes the value stored in this item.
	 */
	private Date dueDate = null;
	/**
	 * @return Returns the dueDate.
	 */
	public Date getDueDate()
	{
		return dueDate;
	}
	/**
	 * @param dueDate The dueDate to set.
	 */
	public void setDueDate(Date dueDate)
	{
		this.dueDate = dueDate;
	}
}
