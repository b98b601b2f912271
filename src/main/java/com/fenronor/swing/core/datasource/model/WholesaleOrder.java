/*
 * Wholesale sale order that sets its business-type label and attaches a WholesaleOrderLogic. It
 * maps property names through a class-wide map with superclass fallback, and lists the other
 * orders its lines refer to.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.WholesaleOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WholesaleOrder extends BusinessOrder {

	private static final long serialVersionUID = 1L;
	
	public WholesaleOrder() {
		super();
		setBusinessType("批发单");
		
		m_logic = new WholesaleOrderLogic(this);
	}
	
	private static Map m_propMap = null;
	
	public String getPropMappingName(String propName) {
    	String result = null;
		if(m_propMap != null)
			result = (String)m_propMap.get(propName);
		
		if(result == null)
			result = super.getPropMappingName(propName);
		
		return result;
    }

    public void populateMapping(IMappingPopulator visitor) 
	{
    	super.populateMapping(visitor);
    	
    	m_propMap = visitor.getMapping("WholesaleOrder");
	}
	
	/**
	 * Gathers distinct non-blank reference numbers from the lines, then appends entries of
	 * m_oldReferNumList that are not already present. For example, line refs "A", "A", " " and old
	 * list ["B","A"] give ["A","B"]. The blank check trims, but stored numbers are kept untrimmed.
	 */
	public List getRefreshOrderList() {
		List result = new ArrayList();
		
		Set basicSet = this.getOrderItems();
		Iterator it = basicSet.iterator();
		
		while(it.hasNext()){
			BasicOrderItem item = (BasicOrderItem)it.next();
			String referNumber = item.getReferOrderNum();
			if(referNumber != null&&!"".equals(referNumber.trim())&&!result.contains(referNumber))
				result.add(referNumber);
		}	
		if(m_oldReferNumList!=null){
			for(int i=0,size=m_oldReferNumList.size();i<size;i++){
				Object o = m_oldReferNumList.get(i);
				if(!result.contains(o)){
					result.add(o);
				}
			}
		}
		// An empty result is returned as null rather than as an empty list.
		if(result.size()>0)
			return result;
		else
			return null;
	}
	
	protected void createLogic(){
		if (m_logic == null) {
			m_logic = new WholesaleOrderLogic(this);
		}
	}
}
