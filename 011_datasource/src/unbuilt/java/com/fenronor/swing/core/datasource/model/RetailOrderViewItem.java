/*
 * Order-line model whose property-to-mapping-name lookups first consult a class-wide map loaded by
 * populateMapping, then fall back to the parent's lookup. Until populateMapping runs, the parent
 * answers every name.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public class RetailOrderViewItem extends BusinessOrderItem
{
	private static final long serialVersionUID = 1L;

	/**
	 * Static and shared by every instance; each populateMapping call replaces it, so the mapping
	 * from the last call is the one in use.
	 */
	private static Map m_propMap=null;
	/**
	 * @see com.fenronor.swing.core.datasource.reuse.BusinessOrderItem#getPropMappingName(java.lang.String)
	 */
	public String getPropMappingName(String propName)
	{
		String result=null;
		if(m_propMap!=null)
		{
			result=(String)m_propMap.get(propName);
		}
		if(result==null)
		{
			result=super.getPropMappingName(propName);
		}
		return result;
	}

	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap=visitor.getMapping("RetailOrderItem");
	}
}
