/*
 * Store customer partner whose property mapping names come first from a class-wide map and
 * otherwise from Partner. The map is loaded once, on the first populateMapping call, after the
 * superclass has populated its own mapping. Later calls keep that first map.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.reuse.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.Partner;

import java.util.Map;

public class StoreCustomer extends Partner {

	private static final long serialVersionUID = 1L;
	
	private static Map m_propMap = null;
	public String getPropMappingName(String propName) {
		String result = null;
		if (null != m_propMap)
			result = (String)m_propMap.get(propName);
		
		if (null == result)
			result = super.getPropMappingName(propName);
		return result;
	}

	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		if (null == m_propMap)
			m_propMap = visitor.getMapping("StoreCustomer");
	}
}
