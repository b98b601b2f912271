/*
 * An order line whose labels come first from the populator's "BranchMoveOutItem" mapping and
 * otherwise from BusinessOrderItem.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

/**
 * <code>BusinessOrderItem</code>数据结构
*/
public class BranchMoveRequestItem extends BusinessOrderItem 
{
	private static final long serialVersionUID = 1L;
	
	public BranchMoveRequestItem()
	{
	}
	
	/**
	 * Static, so a single populateMapping call sets the labels for all items.
	 */
	private static  Map m_propMap=null;
    public String getPropMappingName(String propName)
    {
    	String result=null;
    	if(null!=m_propMap)
    	{
    		result=(String)m_propMap.get(propName);
    	}
    	if(null==result)
    	{
    		result=super.getPropMappingName(propName);
    	}
    	return result;
    }
    public void populateMapping(IMappingPopulator visitor)
    {
    	super.populateMapping(visitor);
    	m_propMap=visitor.getMapping("BranchMoveOutItem");
    }
    /**
     * Overrides the base item's hook so that it always answers false for this line type.
     */
    protected boolean causeIncrease()
    {
    	return false;
    }    
}
