/*
 * Business order for retail bookings. The constructor sets its business type and normal status and
 * attaches a RetailBookOrderLogic, which createLogic rebuilds only when none is held. Property
 * names use the RetailBookOrder map, then the BusinessOrder mapping.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.RetailBookOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

/**
 * 零售订单
 */
public class RetailBookOrder extends BusinessOrder {

	private static final long serialVersionUID = 1L;

	public RetailBookOrder() {
		super();
		setBusinessType("零售定单");
		setStatusE("normal");
		m_logic = new RetailBookOrderLogic(this);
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
		// The map is static, so the mapping from the most recent visitor applies to all instances.
		m_propMap = visitor.getMapping("RetailBookOrder");
	}

	protected void createLogic() {
		if (m_logic == null) {
			m_logic = new RetailBookOrderLogic(this);
		}
	}

}
