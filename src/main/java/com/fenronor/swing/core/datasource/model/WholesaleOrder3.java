/*
 * Wholesale sale order variant that attaches the generic BusinessLogic rather than an
 * order-specific logic. It resolves property names through its own class-wide map loaded under the
 * "WholesaleOrder" key.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.Map;

public class WholesaleOrder3 extends BusinessOrder {

	private static final long serialVersionUID = 1L;

	public WholesaleOrder3() {
		super();
		setBusinessType("批发单");
				
		// This class does not override createLogic, so the constructor is where its BusinessLogic
		// is set.
		m_logic = new BusinessLogic(this);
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
    	
    	m_propMap = visitor.getMapping("WholesaleOrder");
	}
}
