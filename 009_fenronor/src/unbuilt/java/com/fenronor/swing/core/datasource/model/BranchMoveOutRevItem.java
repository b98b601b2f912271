/*
 * Resolves property mapping names from a class-wide map loaded under the same key as
 * BranchMoveOutItem, falling back to BusinessOrderItem, and returns null from
 * getProductChangeRecord.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.reuse.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.List;
import java.util.Map;

public class BranchMoveOutRevItem extends BusinessOrderItem {
	private static final long serialVersionUID = 1L;
	private static Map m_propMap = null;

	public String getPropMappingName(String prop) {
		String result = null;
		if (null != m_propMap) {
			result = (String) m_propMap.get(prop);
		}
		if (null == result) {
			result = super.getPropMappingName(prop);
		}
		return result;
	}

	public void populateMapping(IMappingPopulator vi) {
		super.populateMapping(vi);
		m_propMap = vi.getMapping("BranchMoveOutItem");
	}

	/**
	 * Returns null for both values of sign rather than a list.
	 */
	public List getProductChangeRecord(boolean sign){
		return null;
	}
}
