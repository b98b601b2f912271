/*
 * Wholesale line variant that answers false to the causeIncrease hook. It maps property names
 * through its own class-wide map loaded under the "WholesaleOrderItem" key, with superclass
 * fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public class WholesaleOrder4Item extends BusinessOrderItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Gives the same answer for every item, whatever its amount or state.
	 */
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
