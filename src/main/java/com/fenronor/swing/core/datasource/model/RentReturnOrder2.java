/*
 * Minimal return-order type with the same property-mapping lookup and constructor defaults as
 * RentReturnOrder but none of its pricing or payment logic; its static map is loaded under the
 * "RentReturnOrder" key.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class RentReturnOrder2 extends BusinessOrder{
	private static final long serialVersionUID = 1L;
	private static Map m_propMap = null;
	public String getPropMappingName(String propName){
		String result = null;
		if(m_propMap != null){
			result = (String)m_propMap.get(propName);
		}
		if(result == null){
			result = super.getPropMappingName(propName);
		}
		return result;
	}
	public void populateMapping(IMappingPopulator visitor){
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("RentReturnOrder");
	}
	
	public RentReturnOrder2(){
		super();
		this.setBusinessType( "还书单" );
		this.setStatusE( "normal" );
	}
}
