/*
 * Extends the inherited item with a class-wide property-name map. populateMapping loads it from
 * the visitor under "MoneyFlowPaymentItem", and getPropMappingName checks it first before falling
 * back to the superclass.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.reuse.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;

import java.util.Map;

public class MoneyFlowPaymentItem extends CashFlowOrderItem
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so every instance shares one map, and each populateMapping call replaces it for all
	 * of them; until then every lookup falls through to the superclass.
	 */
	private static Map m_propMap = null;
	public String getPropMappingName(String propName)
	{
		String result = null;
		if(null != m_propMap)
			result = (String)m_propMap.get(propName);
		if(null == result)
			result = super.getPropMappingName(propName);
		return result;
	}
	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("MoneyFlowPaymentItem");
	}
}
