/*
 * Inbound order line item that resolves property mapping names from a class-wide table loaded
 * under the "InboundOrderItem" key, falling back to BusinessOrderItem's mapping for any name the
 * table lacks.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public class InboundOrderItem extends BusinessOrderItem
{
	private static final long serialVersionUID = 1L;
	public InboundOrderItem(){
	}

	/**
	 * Shared by every instance and null until populateMapping runs.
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
		m_propMap = visitor.getMapping("InboundOrderItem");
	}

}
