/*
 * Retail booking order line that reads property names from the RetailBookOrderItem map before the
 * BusinessOrderItem fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.List;
import java.util.Map;

/**
 * 零售定单项。
 */
public class RetailBookOrderItem extends BusinessOrderItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns null whatever delete is, so no product change records come from booking lines.
	 */
	public List getProductChangeRecord(boolean delete) {
		return null;
	}

	private static Map m_propMap = null;

	public String getPropMappingName(String propName) {
		String result = null;
		if (m_propMap != null) {
			result = (String) m_propMap.get(propName);
		}
		if (result == null) {
			result = super.getPropMappingName(propName);
		}
		return result;
	}

	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("RetailBookOrderItem");
	}
}
