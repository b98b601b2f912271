/*
 * An order whose business type is fixed in the constructor and whose property labels come first
 * from the populator's "BranchMoveOut" mapping, falling back to the superclass's labels.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class BranchMoveRequest extends BusinessOrder 
{
	private static final long serialVersionUID = 1L;

	public BranchMoveRequest()
    {
     	super();
        setBusinessType("门店调出单");
    }
    /**
     * Static and null until populateMapping runs; after that it is shared by every instance.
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
    	m_propMap=visitor.getMapping("BranchMoveOut");
    }
}
