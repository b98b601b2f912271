/*
 * Stock-count order entity whose constructor fixes a business-type label and attaches a
 * StockCountOrderLogic. It also starts each order with status "normal" and not committed. Property
 * names resolve through a static map loaded by populateMapping under the StockCountOrder key, with
 * the superclass as fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.StockCountOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

   /** 
   * 盘点录入单实体类
   */
public class StockCountOrder2 extends BusinessOrder {
	private static final long serialVersionUID = 1L;

	public StockCountOrder2() {
		super();
		setBusinessType("\u76d8\u70b9\u5f55\u5165\u5355");
		m_logic = new StockCountOrderLogic(this);
		setStatusE("normal");
		setCommited(new Boolean(false));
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
		m_propMap = visitor.getMapping("StockCountOrder");
	}

}
