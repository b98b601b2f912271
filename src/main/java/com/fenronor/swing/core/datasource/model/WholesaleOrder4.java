/*
 * Wholesale sale order variant that sets its label and a WholesaleOrderLogic in its constructor.
 * It maps property names through its own class-wide map loaded under the "WholesaleOrder" key.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.WholesaleOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class WholesaleOrder4 extends BusinessOrder {

	private static final long serialVersionUID = 1L;

	public WholesaleOrder4() {
		super();
		setBusinessType("批发单");
				
		m_logic = new WholesaleOrderLogic(this);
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

    /**
     * Replaces the class-wide map on every call. Before the first call, getPropMappingName answers
     * only from the superclass.
     */
    public void populateMapping(IMappingPopulator visitor) 
	{
    	super.populateMapping(visitor);
    	
    	m_propMap = visitor.getMapping("WholesaleOrder");
	}

	
}
