/*
 * Entity for the 其它收入单 cash-flow order on top of CashFlowOrder. The constructor sets that business
 * type and attaches a MoneyFlowReceiveLogic. Property names resolve through a class-wide map
 * loaded under the "MoneyFlowRecieve" key, and fall back to the parent's mapping.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.MoneyFlowReceiveLogic;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

import java.util.Map;

/** 
 * 其它收入单
MoneyFlowRecieve table
 */
public class MoneyFlowRecieve2 extends CashFlowOrder {
	private static final long serialVersionUID = 1L;
	public MoneyFlowRecieve2(){
		super();
		setBusinessType("其它收入单") ;
    	m_logic = new MoneyFlowReceiveLogic( this ) ;

	}
	/**
	 * Shared by every instance and replaced on each populateMapping call. While it is null,
	 * getPropMappingName relies only on the parent's mapping.
	 */
	private static Map m_propMap = null;
    

	public String getPropMappingName(String propName)
	{
	    String result = null;
	    if (m_propMap != null) result = (String) m_propMap.get(propName);
	    if (result == null) result = super.getPropMappingName(propName);
	    return result;
	}

	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("MoneyFlowRecieve");
	}
	 /**
	  * Creates the logic only when none exists, so the instance made in the constructor is kept.
	  */
	 protected void createLogic()
	    {
	    	if( m_logic == null )
	    		m_logic = new MoneyFlowReceiveLogic( this ) ;
	    }
}
