/*
 * Cash flow order preset to the business type "其它支出单", with a MoneyFlowPaymentLogic bound to
 * itself and an added supplier field. Column names resolve first through the "MoneyFlowPayment"
 * mapping that populateMapping stores for every instance, then fall back to CashFlowOrder.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.MoneyFlowPaymentLogic;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

import java.util.Map;

public class MoneyFlowPayment2 extends CashFlowOrder {
    private static final long serialVersionUID = 1L;
    public MoneyFlowPayment2(){
		super();
		this.setBusinessType("其它支出单");
		m_logic = new MoneyFlowPaymentLogic(this);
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
        m_propMap = visitor.getMapping("MoneyFlowPayment");
    }

	private String supplier;

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
}
