/*
 * Purchase-order entity whose constructor fixes a business-type label and attaches a
 * BusinessLogic. populateMapping fills a static property-to-column map under the PurchaseOrder
 * key, and every instance shares that map. getPropMappingName checks this map first and falls back
 * to the superclass when a name is absent or the map is not yet loaded.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.Map;

/**
 * 采购单实体类
 */
public class PurchaseOrder2 extends BusinessOrder {
	private static final long serialVersionUID = 1L;

	public PurchaseOrder2()
	{
		super();
		setBusinessType("\u91c7\u8d2d\u5355");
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
		m_propMap = visitor.getMapping("PurchaseOrder");
	}

}
