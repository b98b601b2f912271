/*
 * Second stock count entry order, set up like StockCountOrder with the same business type, normal
 * status, uncommitted flag and StockCountOrderLogic, though here the logic is attached before the
 * status and flag are set. It reads the StockCountOrder mapping key into its own static map,
 * consulted before the parent's lookup, and createLogic replaces the logic only when it is
 * missing.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.StockCountOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class StockCountOrder2 extends BusinessOrder
{
	private static final long serialVersionUID = 1L;
    public StockCountOrder2()
    {
            setBusinessType("盘点录入单");
            m_logic=new StockCountOrderLogic(this);
            setStatusE("normal");
            setCommited(new Boolean(false));
    }
    
    private static Map m_propMap=null;
    /**
     * @see com.fenronor.swing.core.datasource.reuse.BusinessOrder#getPropMappingName(java.lang.String)
     */
    public String getPropMappingName(String propName)
    {
        String result=null;
        if(m_propMap!=null)
        {
            result=(String)m_propMap.get(propName);
        }
        if(result==null)
        {
            result=super.getPropMappingName(propName);
        }
        return result;
    }
    
    /**
     * @see com.fenronor.swing.common.model.AbstractModel#populateMapping(com.fenronor.swing.common.model.IMappingPopulator)
     */
    public void populateMapping(IMappingPopulator visitor)
    {
        super.populateMapping(visitor);
        m_propMap=visitor.getMapping("StockCountOrder");		
    }
    
    /**
     * @see com.fenronor.swing.core.datasource.reuse.BusinessOrder#createLogic()
     */
    protected void createLogic()
    {
        // Keeps the constructor's logic; a new one is made only when m_logic is null.
        if(m_logic==null)
        {
            m_logic=new StockCountOrderLogic(this);
        }
    }
}
