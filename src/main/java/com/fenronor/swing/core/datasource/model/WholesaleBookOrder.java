/*
 * Wholesale booking order that sets its business-type label and a normal status on construction
 * and attaches a WholesaleBookOrderLogic. It maps property names through a class-wide map with
 * superclass fallback, and names only itself as the order to refresh.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.WholesaleBookOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WholesaleBookOrder extends BusinessOrder {

	private static final long serialVersionUID = 1L;
	
	public WholesaleBookOrder() {
		super();
		setBusinessType("批发定单");
		setStatusE("normal");
		
		m_logic = new WholesaleBookOrderLogic(this);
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
    	
    	m_propMap = visitor.getMapping("WholesaleBookOrder");
	}
	
	/**
	 * Always a one-element list holding this order's own number, even if that number is null.
	 */
	public List getRefreshOrderList() {
		List result = new ArrayList();
		result.add(this.getOrderNumber());
		return result;
	}
	
	/**
	 * Builds a WholesaleBookOrderLogic only if none is attached, so repeated calls keep the
	 * constructor's instance.
	 */
	protected void createLogic(){
		if (m_logic == null) {
			m_logic = new WholesaleBookOrderLogic(this);
		}
	}
}
