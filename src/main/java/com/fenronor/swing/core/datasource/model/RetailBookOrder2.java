/*
 * Second retail booking order that shares the RetailBookOrder mapping key but has no constructor
 * of its own. Business type and status are therefore left as the superclass sets them. Here, only
 * createLogic attaches logic, creating a RetailBookOrderLogic when none is held.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.RetailBookOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

/**
 * 零售订单
 */
public class RetailBookOrder2 extends BusinessOrder {

	private static final long serialVersionUID = 1L;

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
		m_propMap = visitor.getMapping("RetailBookOrder");
	}

	protected void createLogic() {
		if (m_logic == null) {
			m_logic = new RetailBookOrderLogic(this);
		}
	}
}
