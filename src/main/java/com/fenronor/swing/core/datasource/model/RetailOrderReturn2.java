/*
 * Retail return order without the member and payment fields. The constructor sets the same
 * business type and normal status and binds a RetailOrderReturnLogic; createLogic rebuilds that
 * logic only if it is missing. Its property mapping loads from the RetailOrderReturn key into a
 * static map kept apart from RetailOrderReturn's, with the parent's lookup as fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.RetailOrderReturnLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class RetailOrderReturn2 extends BusinessOrder
{
	private static final long serialVersionUID = 1L;
	
	public RetailOrderReturn2()
	{
		setBusinessType("零售退货单");
		setStatusE("normal");
		m_logic=new RetailOrderReturnLogic(this);
	}
	
	private static Map m_propMap=null;
	/**
	 * @see com.fenronor.swing.core.datasource.reuse.BusinessOrder#getPropMappingName(java.lang.String)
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

	/**
	 * @see com.fenronor.swing.common.model.AbstractModel#populateMapping(com.fenronor.swing.common.model.IMappingPopulator)
	 */
	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap=visitor.getMapping("RetailOrderReturn");		
	}
	
	/**
	 * @see com.fenronor.swing.core.datasource.reuse.BusinessOrder#createLogic()
	 */
	protected void createLogic()
	{
		// The guard keeps the logic created in the constructor instead of replacing it.
		if(m_logic==null)
		{
			m_logic=new RetailOrderReturnLogic(this);
		}
	}
}
