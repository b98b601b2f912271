/*
 * Purchase business order that sets its business type and normal status at construction and
 * attaches a PurchaseOrderLogic. Property names come from a class-wide map loaded under
 * PurchaseOrder, with the BusinessOrder mapping as fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.PurchaseOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 采购单据
 */
public class PurchaseOrder extends BusinessOrder {

	private static final long serialVersionUID = 1L;

	public PurchaseOrder() {
		super();
		setBusinessType("采购单");
		setStatusE("normal");
		m_logic = new PurchaseOrderLogic(this);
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

	public List getRefreshOrderList() {
		List result = new ArrayList();
		// The refresh list holds exactly one entry, this order's own number.
		result.add(getOrderNumber());
		return result;
	}

	protected void createLogic() {
		// Builds logic only when none is held, so the instance made in the constructor is kept.
		if (m_logic == null) {
			m_logic = new PurchaseOrderLogic(this);
		}
	}
}
