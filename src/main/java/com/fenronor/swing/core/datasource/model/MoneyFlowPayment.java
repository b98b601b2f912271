/*
 * Models an "other expense" cash-flow order (其它支出单): the constructor sets that business type and
 * attaches a MoneyFlowPaymentLogic. Display names for properties come from a static map shared by
 * every instance, which populateMapping fills from the "MoneyFlowPayment" mapping;
 * getPropMappingName uses it before falling back to the parent's names.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.MoneyFlowPaymentLogic;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

import java.util.Map;

public class MoneyFlowPayment extends CashFlowOrder {

	private static final long serialVersionUID = 1L;

	public MoneyFlowPayment() {
		super();	
		
		setBusinessType("其它支出单");
		
		m_logic = new MoneyFlowPaymentLogic(this);
	}
	
	/** property mapping name */
	private static Map m_propMap = null;

	/**
	 * get datamodel property mapping according 2 modelName
	 * @param propName
	 * @return String mappingName
	 */
   	public String getPropMappingName(String propName){
		String result = null;
		if(m_propMap != null){
			result = (String)m_propMap.get(propName);
		}
		// Before populateMapping has run, or for a key missing from the map, the parent's mapping
		// name is returned instead.
		if(result == null) result = super.getPropMappingName(propName);
		
		return result;
   	}    
   	/**
	 * populate mapping according 2 modelName
	 * @param visitor
	 */
   	public void populateMapping(IMappingPopulator visitor){
		super.populateMapping(visitor);
		// The map is static, so populating any one instance replaces the names used by all
		// instances of this class.
		m_propMap = visitor.getMapping("MoneyFlowPayment");
   	}
   	
	protected void createLogic() {
		// The constructor has already built the logic, so this keeps that object and builds a new
		// one only when none is present.
		if (m_logic != null) return;
		
		m_logic = new MoneyFlowPaymentLogic(this);
	}	

}
