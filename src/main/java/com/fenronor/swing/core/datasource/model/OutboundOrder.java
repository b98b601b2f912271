/*
 * Purchase-return order entity (采购退货单) on BusinessOrder. The constructor sets that business type
 * and creates its OutboundOrderLogic. Property names resolve through a class-wide map loaded under
 * the "OutboundOrder" key before falling back to the parent mapping.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.OutboundOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

/** 采购退货单
    Table:  OutboundOrder
 */
public class OutboundOrder extends BusinessOrder {
    private static final long serialVersionUID = 1L;
    public OutboundOrder()
    {
    	super();
    	setBusinessType("采购退货单") ;
    	m_logic = new OutboundOrderLogic( this ) ;
    }


    /**
     * Static, so one populateMapping call configures every instance; it is replaced on each call.
     */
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
    	m_propMap = visitor.getMapping( "OutboundOrder" );
    }

    
    /**
     * Creates the logic only when m_logic is null, keeping the constructor's instance.
     */
    protected void createLogic()
    {
    	if( m_logic == null )
    		m_logic = new OutboundOrderLogic( this ) ;
    }
	
}
