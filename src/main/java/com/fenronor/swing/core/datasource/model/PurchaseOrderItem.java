/*
 * Purchase order line that starts with status normal and its second integer field at zero. It
 * reads property names from the PurchaseOrderItem map before the BusinessOrderItem fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.List;
import java.util.Map;

/**
 * 采购单项
 */
public class PurchaseOrderItem extends BusinessOrderItem {

	private static final long serialVersionUID = 1L;

	public PurchaseOrderItem() {
		super();
		setStatusE("normal");
		setIntegerField2(new Integer(0));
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
		m_propMap = visitor.getMapping("PurchaseOrderItem");
	}

	/**
	 * Returns null for both values of delete, so callers must expect null rather than a list for
	 * purchase lines.
	 */
	public List getProductChangeRecord(boolean delete) {
		return null;
	}
}
