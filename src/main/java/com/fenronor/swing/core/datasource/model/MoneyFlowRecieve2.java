/*
 * Cash flow order preset to the business type "其它收入单", with a MoneyFlowReceiveLogic bound to
 * itself and an added customer field. Column names resolve first through the "MoneyFlowRecieve"
 * mapping that populateMapping stores for every instance, then fall back to CashFlowOrder.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.MoneyFlowReceiveLogic;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

import java.util.Map;

public class MoneyFlowRecieve2 extends CashFlowOrder {

    private static final long serialVersionUID = 1L;

	public MoneyFlowRecieve2() {
		super();
		this.setBusinessType("其它收入单");
		m_logic = new MoneyFlowReceiveLogic(this);
	}	
    /**
     * Class-wide and null until populateMapping runs, so earlier lookups return only inherited
     * names.
     */
    private static Map m_propMap = null;
    
    /**
     * 返回字段对应的映射名称
     * @param propName
     */
    public String getPropMappingName(String propName){
        String result = null;
        if(null != m_propMap){
            result = (String)m_propMap.get(propName);
        }
        // Reached when the map is unloaded, lacks the key or maps it to null.
        if(null == result){
            result = super.getPropMappingName(propName);
        }
        return result;
    }
    
    /**
     * 初始化该类的字段映射关系
     * @param visitor
     */
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("MoneyFlowRecieve");
    }
    private String customer;
	public String getCustomer() {
		return customer;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}

}
