/*
 * Second purchase-return order entity with the same behaviour. It sets the 采购退货单 business type,
 * attaches OutboundOrderLogic, and loads its property mapping under the "OutboundOrder" key into a
 * static map of its own.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.OutboundOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

/** 采购退货单
 */
public class OutboundOrder2 extends BusinessOrder {
    private static final long serialVersionUID = 1L;
    public OutboundOrder2()
    {
    	super();
    	setBusinessType("采购退货单") ;
    	m_logic = new OutboundOrderLogic( this ) ;
    }


    private static Map m_propMap = null;

    
    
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
    	// Uses the "OutboundOrder" key, so this class takes the same name mapping as
    	// OutboundOrder.
    	m_propMap = visitor.getMapping( "OutboundOrder" );
    }

    
    /**
     * Fallback creation: builds the logic only when m_logic is null.
     */
    protected void createLogic()
    {
    	if( m_logic == null )
    		m_logic = new OutboundOrderLogic( this ) ;
    }
	
}
