/*
 * Payment model on CashFlowOrder whose constructor sets a fixed business type and attaches a
 * CashflowLogic bound to this order. Property mapping names come first from a static table loaded
 * under the "InboundPayment" key, then from the superclass.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;
import com.fenronor.swing.core.datasource.reuse.logic.CashflowLogic;

import java.util.Map;

public class InboundPayment extends CashFlowOrder
{
	private static final long serialVersionUID = 1L;

	public InboundPayment()
	{
		super();
		setBusinessType("采购付款单");
		m_logic = new CashflowLogic(this);
	}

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

	/**
	 * Leaves an existing logic in place and fills m_logic only when it is null.
	 */
	protected void createLogic(){
		if (m_logic == null){
			m_logic = new CashflowLogic(this);
		}
	}
}
