/*
 * Stock count entry order. The constructor sets its business type, normal status and an
 * uncommitted flag, then binds a StockCountOrderLogic to this order; createLogic rebuilds that
 * logic only when the field is empty. Property names resolve through a class-wide map loaded under
 * the StockCountOrder key, then through the parent.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.StockCountOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class StockCountOrder extends BusinessOrder
{
	private static final long serialVersionUID = 1L;
	
	public StockCountOrder()
	{
		setBusinessType("盘点录入单");
		setStatusE("normal");
		// New counts start uncommitted; the flag is a Boolean object, so it is set explicitly
		// rather than left null.
		setCommited(new Boolean(false));
		m_logic=new StockCountOrderLogic(this);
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
		m_propMap=visitor.getMapping("StockCountOrder");		
	}
	
	/**
	 * @see com.fenronor.swing.core.datasource.reuse.BusinessOrder#createLogic()
	 */
	protected void createLogic()
	{
		if(m_logic==null)
		{
			m_logic=new StockCountOrderLogic(this);
		}
	}
}
