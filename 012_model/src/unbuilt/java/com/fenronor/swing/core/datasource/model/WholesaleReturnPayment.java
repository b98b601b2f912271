/*
 * Models a wholesale-return payment as a cash-flow order whose property-name lookups check a
 * class-wide mapping before the parent's, and whose balances are reported negated.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

import java.util.Map;

public class WholesaleReturnPayment extends CashFlowOrder {
    /**
     * Shared by every instance and null until populateMapping runs, so lookups fall back to the
     * parent until then.
     */
    private static Map m_propMap = null;    

    public WholesaleReturnPayment() {
        setBusinessType("批发退货付款单");
    }

    public String getPropMappingName(String propName)
    {
        String result = null;
        if(null != m_propMap)
            result = (String)m_propMap.get(propName);
        if(null == result)
            result = super.getPropMappingName(propName);
        return result;
    }

    public void populateMapping(IMappingPopulator visitor)
    {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("WholesaleReturnPayment");
    }

    public Double getAccountBal() {
        double prevBalance = 0.0;
        if(null != this.getPrevBalance())
            prevBalance = this.getPrevBalance().doubleValue();
        double bal = prevBalance;
        if(null != this.getAmount())
            bal = bal + this.getAmount().doubleValue();     
        // Null previous balance or amount counts as zero; e.g. previous 100 and amount 20 give
        // -120.
        return new Double(0.0-bal);
    }

    protected Double getPrevAccountBal() {
        double prevBalance = 0.0;        
        if(null != this.getPrevBalance())
            prevBalance = this.getPrevBalance().doubleValue();
        return new Double(0.0-prevBalance);
    }

    protected String getPartnerClass() {
        // Partners of this order type are store customers.
        return StoreCustomer.class.getName();
    }
    
}
