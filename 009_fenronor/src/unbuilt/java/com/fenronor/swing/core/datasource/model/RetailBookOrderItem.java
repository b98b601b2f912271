/*
 * Retail booking order line that looks up property names in its own mapping table and falls back
 * to the inherited mapping.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.reuse.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.List;
import java.util.Map;

/**
 * 零售预订单明细
 */
public class RetailBookOrderItem extends BusinessOrderItem
{
    private static final long serialVersionUID = 1L;
    
	/**
	 * Returns null whatever the value of delete.
	 */
	public List getProductChangeRecord(boolean delete)
	{
		return null;
	}

    /**
     * Static, so one mapping, set by the latest populateMapping call, serves every instance; it is
     * null until that call.
     */
    private static Map m_propMap=null;
    public String getPropMappingName(String propName)
    {
        String result=null;
        if(null!=m_propMap)
        {
            result=(String)m_propMap.get(propName);
        }
        // Falls back to the superclass when no mapping is loaded or the mapping lacks this name.
        if(null==result)result=super.getPropMappingName(propName);
        return result;
    }

    public void populateMapping(IMappingPopulator visitor)
    {
    	super.populateMapping(visitor);
    	m_propMap=visitor.getMapping("RetailBookOrderItem");
    }
	
}
