/*
 * Defines a pre-rent order with the same business type, initial status and mapping fallback as
 * RentBookOrder but without the total or display helpers; its populateMapping reads the
 * RentBookOrder mapping key into this class's own class-wide map, so both classes get the same
 * property names.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

/**
 * 产品预租订单
 * 
 */
public class RentBookOrder2 extends BusinessOrder
{
	private static final long serialVersionUID = 1L;
	private static Map m_propMap = null;

	@Override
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

	@Override
	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("RentBookOrder");
	}

	public RentBookOrder2()
	{
		super();
		this.setBusinessType("预租单");
		this.setStatusE("normal");
	}
}
