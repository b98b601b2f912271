/*
 * Second wholesale return order type, built like the first with the same label and
 * WholesaleOrderReturnLogic. It reads the same "WholesaleOrderReturn" mapping key but stores the
 * result in its own class-wide map.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.WholesaleOrderReturnLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class WholesaleOrderReturn2 extends BusinessOrder {

	private static final long serialVersionUID = 1L;

	public WholesaleOrderReturn2() {
		super();
		setBusinessType("批发退货单");
		
		m_logic = new WholesaleOrderReturnLogic(this);
	}

	private static Map m_propMap = null;
	
	/**
	 * Looks up this class's map first and falls back to the superclass when the map is unset or
	 * lacks the key.
	 */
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
    	
    	m_propMap = visitor.getMapping("WholesaleOrderReturn");
	}
    
    /**
     * Creates a logic only if m_logic is null, so an existing instance is never replaced.
     */
    protected void createLogic() {
    	if (m_logic == null) {
    		m_logic = new WholesaleOrderReturnLogic(this);
    	}
    }


}
