/*
 * Resolves property mapping names from a map loaded under the key BranchMoveOut, and falls back to
 * BusinessOrder when the map is unset or lacks the property.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.reuse.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class BranchMoveOut extends BusinessOrder {
	private static final long serialVersionUID=1L;
	/**
	 * Static: the last populateMapping call on any instance wins for all of them.
	 */
	private static Map m_propMap=null;
	
	public String getPropMappingName(String prop){
		String result = null;
		if(null != m_propMap){
			result = (String)m_propMap.get(prop);
		}
		if(null == result){
			result = super.getPropMappingName(prop);
		}
		return result;
	}
	public void populateMapping(IMappingPopulator vi){
		super.populateMapping(vi);
		m_propMap = vi.getMapping("BranchMoveOut");
	}

}
