/*
 * Second purchase order entity that shares the PurchaseOrder mapping key. Its constructor attaches
 * a generic BusinessLogic. createLogic would supply a PurchaseOrderLogic, but it acts only while
 * m_logic is null, so an instance built by this constructor keeps the BusinessLogic.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.PurchaseOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.Map;

/**
 * 采购单据2
 */
public class PurchaseOrder2 extends BusinessOrder {

	private static final long serialVersionUID = 1L;

	public PurchaseOrder2() {
		super();
		setBusinessType("采购单");
		m_logic = new BusinessLogic(this);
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
		m_propMap = visitor.getMapping("PurchaseOrder");
	}

	protected void createLogic() {
		if (m_logic == null) {
			m_logic = new PurchaseOrderLogic(this);
		}
	}
}
