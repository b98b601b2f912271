/*
 * Order item that resolves property names first through a class-wide map, loaded by
 * populateMapping under "InboundOrderItem", and otherwise through the superclass. It also carries
 * three extra Integer figures: amount in stock, a low mark and a high mark.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public class InboundOrderItem extends BusinessOrderItem
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so one map serves every instance. A name missing from the map, or a map still null
	 * before populateMapping, sends the lookup to super.getPropMappingName.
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
		m_propMap = visitor.getMapping("InboundOrderItem");
	}
	/**
	 * The three stock fields start null and are plain values; no method in this class relates them
	 * to one another.
	 */
	private Integer amountInStock = null;
	public void setAmountInStock(Integer i){amountInStock = i;}
	public Integer getAmountInStock(){return amountInStock;}
	private Integer stockLowMark = null;
	public void setStockLowMark(Integer i){stockLowMark = i;}
	public Integer getStockLowMark(){return stockLowMark;}
	private Integer stockHighMark = null;
	public void setStockHighMark(Integer i){stockHighMark = i;}
	public Integer getStockHighMark(){return stockHighMark;}
}
