/*
 * Query-view entity for sales order items that maps property names through a class-wide map loaded
 * under the key SaleOrderItemView, falling back to BusinessOrderItem for names it lacks.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

/**
 * <p>Title: 进销存管理系统</p>
 * <p>Description: 销售订货明细的查询视图实体。</p>
 */

public class SaleOrderItemView extends BusinessOrderItem
{
	private static Map m_propMap;
	public SaleOrderItemView()
	{
		super();
	}

	public String getPropMappingName(String propName)
	{
		String result = null;
		if (m_propMap != null)
		{
			result = (String) m_propMap.get(propName);
		}
		if (result == null)
		{
			result = super.getPropMappingName(propName);
		}
		return result;
	}

	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		// Overwritten on every call, so the most recent visitor decides the mapping for all
		// instances.
		m_propMap = visitor.getMapping("SaleOrderItemView");
	}
}
