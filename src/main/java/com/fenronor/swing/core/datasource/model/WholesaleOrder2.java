/*
 * Alternative wholesale sale order that sets its label but no logic in its constructor;
 * createLogic attaches a WholesaleOrderLogic when asked. Mapping uses the "WholesaleOrder" key,
 * stored in this class's own class-wide map.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.WholesaleOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class WholesaleOrder2 extends BusinessOrder {

	private static final long serialVersionUID = 1L;

	private static Map m_propMap = null;
	
	public String getPropMappingName(String propName) {
    	String result = null;
		if(m_propMap != null)
			result = (String)m_propMap.get(propName);
		
		if(result == null)
			result = super.getPropMappingName(propName);
		
		return result;
    }
    
	public WholesaleOrder2() {
		super();
		setBusinessType("批发单");
	}

    public void populateMapping(IMappingPopulator visitor) 
	{
    	super.populateMapping(visitor);
    	
    	m_propMap = visitor.getMapping("WholesaleOrder");
	}
	
	/**
	 * The constructor assigns no logic, so in this class only this method creates a
	 * WholesaleOrderLogic, and only while m_logic is null.
	 */
	protected void createLogic(){
		if (m_logic == null) {
			m_logic = new WholesaleOrderLogic(this);
		}
	}
}
