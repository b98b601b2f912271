/*
 * Payment line item on CashFlowOrderItem whose property mapping names are looked up in a
 * class-wide table loaded under the "InboundPaymentItem" key, with the superclass mapping used for
 * names not found there.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;

import java.util.Map;

public class InboundPaymentItem extends CashFlowOrderItem
{
	private static final long serialVersionUID = 1L;
	
	public InboundPaymentItem()
	{
		super();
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

	/**
	 * The superclass mapping is populated first, then this class's static table is replaced.
	 */
	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("InboundPaymentItem");
	}

	
}
