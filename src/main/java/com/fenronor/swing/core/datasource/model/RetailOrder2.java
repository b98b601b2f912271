/*
 * Retail order entity for front-desk sales. Its constructor sets a fixed business-type label and
 * status "normal", then attaches a RetailOrderLogic bound to this order. Property names resolve
 * through a static map that populateMapping loads under the RetailOrder key and all instances
 * share. The superclass handles names the map lacks or names asked for before the map is loaded.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.RetailOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

/**
 * 零售单实体类
 */
public class RetailOrder2 extends BusinessOrder
{
	private static final long serialVersionUID = 1L;
	private static Map m_propMap = null;

	public String getPropMappingName(String classPropName)
	{
		String propName = null;
		if (null != m_propMap)
			propName = (String) m_propMap.get(classPropName);
		if (null == propName)
			propName = super.getPropMappingName(classPropName);
		return propName;
	}

	/**
	 * 设置零售单基本信息，包括零售单类型
	 */
	public RetailOrder2()
	{
		super();
		// 设置业务类型
		setBusinessType("\u524d\u53f0\u96f6\u552e\u5355");
		// 设置订单审核状态方式（正常）
		setStatusE("normal");
		m_logic = new RetailOrderLogic(this);
	}

	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("RetailOrder");
	}
}
