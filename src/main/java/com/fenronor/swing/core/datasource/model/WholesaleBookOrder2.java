/*
 * Second wholesale booking order type, with the same label, status and WholesaleBookOrderLogic as
 * the first. It reads the same "WholesaleBookOrder" mapping key but keeps its own class-wide map,
 * so each class needs its own populateMapping call.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.WholesaleBookOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class WholesaleBookOrder2 extends BusinessOrder {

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
    
	public WholesaleBookOrder2() {
		super();
		setBusinessType("批发定单");
		setStatusE("normal");
		
		m_logic = new WholesaleBookOrderLogic(this);
	}

    public void populateMapping(IMappingPopulator visitor) 
	{
    	super.populateMapping(visitor);
    	
    	m_propMap = visitor.getMapping("WholesaleBookOrder");
	}
	
	/**
	 * Keeps an existing logic instance and creates one only when m_logic is null.
	 */
	protected void createLogic(){
		if (m_logic == null) {
			m_logic = new WholesaleBookOrderLogic(this);
		}
	}
}
