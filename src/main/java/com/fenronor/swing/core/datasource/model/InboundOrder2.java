/*
 * Inbound order model that gives itself a fixed business type and attaches an InboundOrderLogic
 * bound to this order at construction. Property names resolve first through a class-wide table
 * loaded under the "InboundOrder" key, then through BusinessOrder.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.InboundOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class InboundOrder2 extends BusinessOrder
{
	private static final long serialVersionUID = 1L;

	public InboundOrder2()
	{
		super();
		setBusinessType("进货单");
		m_logic = new InboundOrderLogic(this);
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
		m_propMap = visitor.getMapping("InboundOrder");
	}

	/**
	 * Builds logic only when none exists, so the instance made by the constructor is kept.
	 */
	protected void createLogic(){
		if (m_logic == null){
			m_logic = new InboundOrderLogic(this);
		}
	}
}
