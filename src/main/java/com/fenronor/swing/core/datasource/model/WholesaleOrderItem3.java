/*
 * Wholesale line variant that combines sale-side cost and profit calculation, a causeIncrease hook
 * that answers false, and a class-wide property map loaded under the "WholesaleOrderItem" key.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public class WholesaleOrderItem3 extends BusinessOrderItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Field 1 takes amount × average buying price and field 2 takes sales minus that cost; e.g. 4
	 * × 3.0 = 12.0 and 4 × 5.0 − 12.0 = 8.0. A null price or amount zeroes both fields.
	 */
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

	protected boolean causeIncrease() {
		return false;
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
    	
    	m_propMap = visitor.getMapping("WholesaleOrderItem");
	}

}
