/*
 * Repair order variant with the same constructor defaults, settled-status label and logic class as
 * BackModifyOrder. It has no pending record list, item counting or item filter. It reads the
 * mapping key BackModifyOrder but stores the result in its own static map.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.BackModifyOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public class BackModifyOrder2 extends BusinessOrder {

    private static final long serialVersionUID = 1L;
    
    private static Map m_propMap = null;
    

    /**
     * 是否结单:“0”未结单， “1”已结单
     */
    private String doStatus = null;

    public BackModifyOrder2()
    {
         setBusinessType("商品返修单");
         setStatusE("normal");
//       是否结单
         setIntegerField1(new Integer(0));
         m_logic = new BackModifyOrderLogic(this);
    }
    
    /**
     * A value of 0 in integerField1 gives the not-settled label, and anything else, including
     * null, gives settled. Summary rows return null.
     */
    public String getDoStatus() {
        if(isSumupRow())
        {
            return null;
        }
        if(getIntegerField1() != null && "0".equals(getIntegerField1().toString()))
            doStatus = "未结单";
        else
            doStatus = "已结单";
        return doStatus;
    }    

    public void setDoStatus(String doStatus) {
        this.doStatus = doStatus;
    }
    
    public void makeSumupRow()
    {
        super.makeSumupRow();
        setCreatedTime(null);
        setLastModifyTime(null);
        setDoStatus(null);
    }
    
	public String getPropMappingName(String propName)
	{
	    String result = null;
	    if(m_propMap != null)
	    {
	        result = (String) m_propMap.get(propName);
	    }
	    if(result == null)
	    {
	        result = super.getPropMappingName(propName);
	    }
	    return result;
	}
	
	/**
	 * Reloads the map on every call, unlike BackModifyOrder, which keeps the first one.
	 */
	public void populateMapping(IMappingPopulator visitor)
	{
	    super.populateMapping(visitor);
	    m_propMap = visitor.getMapping("BackModifyOrder");
	}

    
    /**
     * Leaves an existing logic object untouched, so the one set in the constructor survives.
     */
    protected void createLogic()
	{
		if(m_logic == null)
		{
			m_logic = new BackModifyOrderLogic(this);
		}
	}
    
}
