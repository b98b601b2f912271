/*
 * Booking order line that starts with integer field 2 at zero and computes cost and profit like a
 * sale line. It contributes no product change records and maps property names through a class-wide
 * map with superclass fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.List;
import java.util.Map;

public class WholesaleBookOrderItem extends BusinessOrderItem {

	private static final long serialVersionUID = 1L;

	public WholesaleBookOrderItem(){
		// Gives integer field 2 a non-null zero, so a new line already has a value there.
		setIntegerField2(new Integer(0));
	}
	
	public void calculateProfit() {
		if(getAvgBuyingPrice()==null||getUnitPrice()==null||getAmount()==null){
			setDoubleField1(new Double(0.00));			
			setDoubleField2(new Double(0.00));
			return ;
		}
		double finalPrice = getUnitPrice().doubleValue();
		double cost = getAvgBuyingPrice().doubleValue()*getAmount().intValue();
		double sales = finalPrice*getAmount().intValue();
		setDoubleField1(new Double(cost));
		setDoubleField2(new Double(sales-cost));
	}	

	/**
	 * 获取将订单应反映到本地统计数据中的产品变化记录
	 * 
	 * @param delete
	 *            是否删除根据删除订单或订单项对产品的影响类型
	 * @return 产品的变化记录
	 */
	public List getProductChangeRecord(boolean delete) {
		// Returns null for every call, delete or not, so booking lines produce no stock change
		// entries through this method.
		return null;
	}
	
	private static Map m_propMap = null;
	
	public String getPropMappingName(String propName) {
    	String result = null;
		if(m_propMap != null)
			result = (String)m_propMap.get(propName);
		
		if(result == null)
			result = super.getPropMappingName(propName);
		
		return result;
    }
    
    public void populateMapping(IMappingPopulator visitor) 
	{
    	super.populateMapping(visitor);
    	
    	m_propMap = visitor.getMapping("WholesaleBookOrderItem");
	}

}
