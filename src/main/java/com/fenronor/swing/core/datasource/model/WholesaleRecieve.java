/*
 * Wholesale receipt: a cash-flow order that sets its business-type label and uses CashflowLogic.
 * It maps property names through a class-wide map loaded under "WholesaleRecieve", with superclass
 * fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;
import com.fenronor.swing.core.datasource.reuse.logic.CashflowLogic;

import java.util.Map;

public class WholesaleRecieve extends CashFlowOrder {

	private static final long serialVersionUID = 1L;

	public WholesaleRecieve() {
		super();
		setBusinessType("批发收款单");
		
		m_logic = new CashflowLogic(this);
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
    	
    	m_propMap = visitor.getMapping("WholesaleRecieve");
	}
	
    /**
     * Creates a CashflowLogic only if none is attached, keeping the constructor's instance
     * otherwise.
     */
    protected void createLogic() {
    	if (m_logic == null) {
    		m_logic = new CashflowLogic(this);
    	}
    }


}
