/*
 * Product repair order built on BusinessOrder, with its behaviour delegated to a
 * BackModifyOrderLogic bound to the instance. integerField1 holds the settled flag, and
 * getDoStatus turns it into a label. generateRecord keeps records not yet produced. Item counts
 * come from the order items, display names come from a shared mapping, and getSomeOrderItems
 * filters items by integerField2.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.BackModifyOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 商品返修单表
 * 
 *
 */
public class BackModifyOrder extends BusinessOrder {

    private static final long serialVersionUID = 1L;
    
  //记录还没实际产生的单据
    private List generateRecord;
    
    private static Map m_propMap = null;
    
	
    /**
     * 是否结单:“0”未结单， “1”已结单
     */
    private String doStatus = null;

    /**
     * Starts as a normal order that is not settled, because integerField1 = 0 maps to the
     * not-settled label in getDoStatus.
     */
    public BackModifyOrder()
    {
         setBusinessType("商品返修单");
         setStatusE("normal");
         setIntegerField1(new Integer(0));
         m_logic = new BackModifyOrderLogic(this);
    }
	public List getGenerateRecord() {
		return generateRecord;
	}
	public void setGenerateRecord(List generateRecord) {
		this.generateRecord = generateRecord;
	}
    
    /**
     * Recomputes the label from integerField1 on every call, overwriting anything set through
     * setDoStatus. A value of 0 gives the not-settled label, and any other value or null gives
     * settled. Summary rows return null.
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
    
    /**
     * A summary row keeps the stored count from the superclass; otherwise the count is the current
     * size of the item set, so three items give 3.
     */
    public Integer getNumberOfItems()
    {
        if(this.isSumupRow())
        {
            // 查询时使用
            return super.getNumberOfItems();
        }
        else
        {
            Set numbers = getOrderItems();
            return new Integer(numbers.size());
        }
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
	
	public void populateMapping(IMappingPopulator visitor)
	{
	    super.populateMapping(visitor);
	    // Only the first call loads the map and later calls keep it, unlike BackModifyOrder2.
	    if(m_propMap == null)
	    {
	        m_propMap = visitor.getMapping("BackModifyOrder");
	    }
	}
	
	//只保留 integerField2 为空或为 1 的项
		public Set getSomeOrderItems() {
			// Works on a copy, so removals leave the order's own item set untouched. Items whose
			// integerField2 is null or 1 are kept, and all others are removed.
			Set set = new HashSet(this.getOrderItems());
			Iterator it = set.iterator();
			while(it.hasNext()) {
				BackModifyOrderItem item = (BackModifyOrderItem) it.next();
				if(item.getIntegerField2() == null || "1".equals(item.getIntegerField2().toString())) {
					continue;
				}
				it.remove();
			}
			return set;
		}
    
    /**
     * Creates the logic object only when none exists, so the one from the constructor is kept.
     */
    protected void createLogic()
	{
		if(m_logic == null)
		{
			m_logic = new BackModifyOrderLogic(this);
		}
	}
    
}
