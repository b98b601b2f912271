/*
 * Payment model on CashFlowOrder with the same business type and mapping key as InboundPayment,
 * but its constructor attaches no logic; a CashflowLogic is made only when createLogic runs while
 * m_logic is null.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;
import com.fenronor.swing.core.datasource.reuse.logic.CashflowLogic;

import java.util.Map;

public class InboundPayment2 extends CashFlowOrder
{
	private static final long serialVersionUID = 1L;

	public InboundPayment2()
	{
		super();
		setBusinessType("采购付款单");
	}

	/**
	 * Static, so a populateMapping call on any instance replaces the table for all of them.
	 */
	private static Map m_propMap = null;
	public String getPropMappingName(String propName)
	{
		String result = null;
		if (m_propMap != null)
			result = (String) m_propMap.get(propName);
		if (result == null){
			result = super.getPropMappingName(propName);
		}
		return result;	
	}

	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("InboundPayment");
	}

	protected void createLogic(){
		if (m_logic == null){
			m_logic = new CashflowLogic(this);
		}
	}

}
