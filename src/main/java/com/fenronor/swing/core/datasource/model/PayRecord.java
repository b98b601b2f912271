/*
 * Payment record on top of PayRecieveRecord that adds only name mapping. Property names look up a
 * class-wide map loaded under "PayRecord" by populateMapping. They fall back to the parent's
 * mapping when the map is unset or has no entry.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.PayRecieveRecord;

import java.util.Map;

/** 付款记录
    Table: PayRecord
 */
public class PayRecord extends PayRecieveRecord {
    private static final long serialVersionUID = 1L;

    private static Map m_propMap = null; 
    
    public String getPropMappingName(String propName) {
    	String result = null; 
        if (m_propMap != null) result = (String) m_propMap.get( propName ); 
        if (result == null) result =  super.getPropMappingName( propName ); 
        return result;
    }

    
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
    	// Replaced on every call, and all instances share the result.
    	m_propMap = visitor.getMapping( "PayRecord" ); 
    }
    
    
}
