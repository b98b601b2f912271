/*
 * Detail line for the 其它收入单 cash-flow order that adds only name mapping. Lookups use a class-wide
 * map loaded under "MoneyFlowRecieveItem" by populateMapping. They fall back to CashFlowOrderItem
 * when the map is absent or lacks the name.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;

import java.util.Map;

/** 
 * 其它收入单 明细
MoneyFlowRecieveItem table
 */
public class MoneyFlowRecieveItem extends CashFlowOrderItem {
	private static final long serialVersionUID = 1L;
	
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
		// Overwrites the shared map on every call, so the latest visitor's mapping applies to all
		// instances.
		m_propMap = visitor.getMapping("MoneyFlowRecieveItem");
	}

}
