/*
 * Wholesale return order that sets its business-type label and attaches a
 * WholesaleOrderReturnLogic. It maps property names through a class-wide map loaded under
 * "WholesaleOrderReturn", with superclass fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.WholesaleOrderReturnLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class WholesaleOrderReturn extends BusinessOrder {

	private static final long serialVersionUID = 1L;

	public WholesaleOrderReturn() {
		super();
		setBusinessType("批发退货单");
		
		m_logic = new WholesaleOrderReturnLogic(this);
	}
	
	/**
	 * Static, so one map serves every instance, and each populateMapping call replaces it for all
	 * of them.
	 */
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
    	
    	m_propMap = visitor.getMapping("WholesaleOrderReturn");
	}
	
    /**
     * Creates the return logic only when it is missing, and otherwise leaves the constructor's
     * instance in place.
     */
    protected void createLogic() {
    	if (m_logic == null) {
    		m_logic = new WholesaleOrderReturnLogic(this);
    	}
    }


}
