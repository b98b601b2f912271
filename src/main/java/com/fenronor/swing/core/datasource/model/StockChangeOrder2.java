/*
 * Stock change order without recalculateTotal. The constructor sets the same business type and a
 * BusinessLogic, and createLogic fills in the logic only when it is missing. It loads its mapping
 * under the StockChangeOrder key into its own static map, which is consulted before the parent's
 * lookup.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.Map;

public class StockChangeOrder2 extends BusinessOrder {
	private static final long serialVersionUID = 1L;

	public StockChangeOrder2() {
		setBusinessType("库存变动单");
		m_logic=new BusinessLogic(this);
	}
    /**
     * Kept apart from StockChangeOrder's map; it stays null, and every lookup falls to the parent,
     * until this class's populateMapping runs.
     */
    private static Map m_propMap=null;
    
    /**
     * @see com.fenronor.swing.core.datasource.reuse.BusinessOrder#getPropMappingName(java.lang.String)
     */
    public String getPropMappingName(String propName) {
        String result=null;
        if(m_propMap!=null) {
            result=(String)m_propMap.get(propName);
        }
        if(result==null) {
            result=super.getPropMappingName(propName);
        }
        return result;
    }
    
    /**
     * @see com.fenronor.swing.common.model.AbstractModel#populateMapping(com.fenronor.swing.common.model.IMappingPopulator)
     */
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap=visitor.getMapping("StockChangeOrder");
    }
 
    
    /**
     * @see com.fenronor.swing.core.datasource.reuse.BusinessOrder#createLogic()
     */
    protected void createLogic()
    {
        if(m_logic==null)
        {
            m_logic=new BusinessLogic(this);
        }
    }
}
