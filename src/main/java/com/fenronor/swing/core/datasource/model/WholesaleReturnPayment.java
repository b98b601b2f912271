/*
 * Cash-flow order for wholesale return payments whose partner is a StoreCustomer and whose
 * balances are reported negated. Property display names come first from a class-wide map filled by
 * populateMapping, falling back to the parent's names.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

public class WholesaleReturnPayment extends CashFlowOrder {

    public WholesaleReturnPayment() {
        setBusinessType("批发退货付款单");
    }

    /**
     * Static, so one populateMapping call sets the names for every instance; before that, each
     * lookup falls back to the parent.
     */
    private static java.util.Map m_propMap = null;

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
        m_propMap = visitor.getMapping("WholesaleReturnPayment");
    }

    /**
     * Treats a null previous balance or amount as zero and negates their sum, e.g. previous
     * balance 100 and amount 30 give -130.
     */
    public Double getAccountBal() {
        double prevBalance = 0;
        if (getPrevBalance() != null)
            prevBalance = getPrevBalance().doubleValue();
        double bal = prevBalance;
        if (getAmount() != null)
            bal += getAmount().doubleValue();
        return new Double(0 - bal);
    }

    /**
     * Same sign rule without the amount: previous balance 100 gives -100, and null gives 0.
     */
    protected Double getPrevAccountBal() {
        double prevBalance = 0;
        if (getPrevBalance() != null)
            prevBalance = getPrevBalance().doubleValue();
        return new Double(0 - prevBalance);
    }

    /* (non-Javadoc)
     * @see com.fenronor.swing.core.datasource.reuse.BasicOrder#getPartnerClass()
     */
    protected String getPartnerClass() {
        return StoreCustomer.class.getName();
    }
}
