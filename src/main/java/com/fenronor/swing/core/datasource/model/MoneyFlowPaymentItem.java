package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;

import java.util.Map;

/**
 * Line item for a payment order. It adds only its own label mapping to the parent item.
 */
public class MoneyFlowPaymentItem extends CashFlowOrderItem {

	private static final long serialVersionUID = 1L;
	
		
	/** property mapping name */
	private static Map m_propMap = null;

	/**
	 * get datamodel property mapping according 2 modelName
	 * @param propName
	 * @return String mappingName
	 */
   	public String getPropMappingName(String propName){
		// Uses this class's own mapping first and falls back to the parent when there is no entry.
		String result = null;
		if(m_propMap != null){
			result = (String)m_propMap.get(propName);
		}
		if(result == null) result = super.getPropMappingName(propName);
		
		return result;
   	}    
	/**
	 * populate mapping according 2 modelName
	 * @param visitor
	 */
   	public void populateMapping(IMappingPopulator visitor){
		super.populateMapping(visitor);
		// The static map is shared by all items and replaced on each call.
		m_propMap = visitor.getMapping("MoneyFlowPaymentItem");
   	}

}
