/*
 * Stock change order. The constructor sets its business type and attaches a generic BusinessLogic,
 * and createLogic builds one only if none is set. recalculateTotal refreshes the order amount from
 * the current items. Property mapping names come from a class-wide map loaded under the
 * StockChangeOrder key, otherwise from the parent.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockChangeOrder extends BusinessOrder
{
    private static final long serialVersionUID = 1L;
    
    public StockChangeOrder()
    {
        setBusinessType("库存变动单");
        m_logic=new BusinessLogic(this);
    }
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
 
    public void recalculateTotal()
	{
    	// The total is computed over a new list holding the current items, so adding or removing
    	// entries during the computation does not touch the order's own item collection.
    	List itemList = new ArrayList(this.getOrderItems());
		setAmount(this.computeOrderTotalAmount(itemList));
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
