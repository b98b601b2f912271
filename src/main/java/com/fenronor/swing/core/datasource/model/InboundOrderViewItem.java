/*
 * Inbound order view line item whose property names resolve through a class-wide table, falling
 * back to BusinessOrderItem when a name is absent or the table is not yet loaded.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public class InboundOrderViewItem extends BusinessOrderItem
{
	private static final long serialVersionUID = 1L;
	public InboundOrderViewItem(){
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
		// Loads the same key as InboundOrderItem, but into this class's own static map.
		m_propMap = visitor.getMapping("InboundOrderItem");
	}
}
