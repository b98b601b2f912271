/*
 * Models a cash-flow order that gets its mapping names from a class-wide map under the
 * "OutboundRecieve" key, falling back to the superclass. It also derives balances from the
 * previous balance and the amount, treating missing values as zero, and names its partner class
 * through a class reference that is loaded once and cached.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

import java.util.Map;

public class OutboundRecieve extends CashFlowOrder {

    public OutboundRecieve() {
        setBusinessType("采购退货收款单");
    }

    /**
     * Null until populateMapping runs; while null, getPropMappingName answers only from the
     * superclass.
     */
    private static Map m_propMap = null;

    public String getPropMappingName(String propName) {
        String result = null;
        if (m_propMap != null)
            result = (String) m_propMap.get(propName);
        if (result == null)
            result = super.getPropMappingName(propName);
        return result;
    }

    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("OutboundRecieve");
    }

    /**
     * Gives the previous balance plus the amount; for example, a previous balance of 100.0 with a
     * null amount gives 100.0.
     */
    public Double getAccountBal() {
        double prevBalance = 0.0D;
        if (getPrevBalance() != null)
            prevBalance = getPrevBalance().doubleValue();
        double bal = prevBalance;
        if (getAmount() != null)
            bal += getAmount().doubleValue();
        return new Double(bal);
    }

    static Class partnerClassRef;

    /**
     * Loads the class on the first call and caches it in the static field; if loading fails, the
     * ClassNotFoundException is rethrown as a NoClassDefFoundError.
     */
    protected String getPartnerClass() {
        Class c = partnerClassRef;
        if (c == null) {
            try {
                c = Class.forName("com.fenronor.swing.core.datasource.model.ProductSupplier");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            partnerClassRef = c;
        }
        return c.getName();
    }

    /**
     * Unlike getAccountBal, this leaves out the amount; a null previous balance gives 0.0.
     */
    protected Double getPrevAccountBal() {
        double prevBalance = 0.0D;
        if (getPrevBalance() != null)
            prevBalance = getPrevBalance().doubleValue();
        return new Double(prevBalance);
    }

}
