/*
 * Business order whose property-to-mapping-name lookups first check a class-wide map supplied by
 * populateMapping, then fall back to BusinessOrder.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class BranchMoveOut extends BusinessOrder{
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so the latest populateMapping call sets it for every instance; until then, every
	 * lookup falls through to the superclass.
	 */
	private static Map m_propMap = null;

	public String getPropMappingName(String propName){
		String result = null;
		if(null != m_propMap){
			result = (String)m_propMap.get(propName);
		}
		if(null == result){
			result = super.getPropMappingName(propName);
		}
		return result;
	}

	public void populateMapping(IMappingPopulator visitor){
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("BranchMoveOut");
	}
}
