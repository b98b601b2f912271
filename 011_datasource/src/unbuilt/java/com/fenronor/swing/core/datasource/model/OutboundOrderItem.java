/*
 * Detail line for the 采购退货单 order. It returns false from causeIncrease and resolves property names
 * through a class-wide map loaded under "OutboundOrderItem", falling back to BusinessOrderItem's
 * mapping.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

/** 采购退货单 明细
    Table: OutboundOrderItem
 */
public class OutboundOrderItem extends BusinessOrderItem {
    private static final long serialVersionUID = 1L;

    protected boolean causeIncrease(){
		return false ;
	}
	private static Map m_propMap = null;

    
    
    /**
     * The parent's lookup is used when the map is not yet populated or has no entry for the name.
     */
    public String getPropMappingName(String propName) {
    	String result = null;
    	if (m_propMap != null)
    		result = (String) m_propMap.get( propName );
    	if (result == null)
    		result = super.getPropMappingName( propName );
    	return result;
    }

    
    public void populateMapping(IMappingPopulator visitor) {
    	super.populateMapping(visitor);
    	m_propMap = visitor.getMapping( "OutboundOrderItem" );
    }

    
}
