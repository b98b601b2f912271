/*
 * Line of the wholesale order view that adds only property name mapping. It uses its own
 * class-wide map loaded under the shared "WholesaleOrderItem" key, falling back to the superclass
 * when the map is unset or lacks a name.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public class WholesaleOrderViewItem extends BusinessOrderItem {

	private static final long serialVersionUID = 3309701182068588897L;
	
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
