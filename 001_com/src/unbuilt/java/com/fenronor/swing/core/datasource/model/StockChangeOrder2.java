/*
 * Stock-change order entity whose constructor fixes a business-type label and attaches a
 * BusinessLogic. Property names resolve through a static map loaded by populateMapping under the
 * StockChangeOrder key, with the superclass as fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.Map;

/**
 * 库存变动订单实体类
 */
public class StockChangeOrder2 extends BusinessOrder {
	private static final long serialVersionUID = 1L;

	public StockChangeOrder2() {
		super();
		setBusinessType("\u5e93\u5b58\u53d8\u52a8\u5355");
		m_logic = new BusinessLogic(this);
	}
	
	private static Map m_propMap = null;

	public String getPropMappingName(String classPropName) {
		String propName = null;
		if (null != m_propMap)
			propName = (String) m_propMap.get(classPropName);
		if (null == propName)
			propName = super.getPropMappingName(classPropName);
		return propName;
	}

	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		// The map is static, so each call replaces it for every StockChangeOrder2 instance, not
		// just this one.
		m_propMap = visitor.getMapping("StockChangeOrder");
	}

}
