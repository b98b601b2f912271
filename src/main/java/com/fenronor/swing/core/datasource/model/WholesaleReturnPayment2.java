/*
 * Wholesale-return payment order with property-name mapping only; balances and partner class come
 * unchanged from CashFlowOrder.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

public class WholesaleReturnPayment2 extends CashFlowOrder {

    public WholesaleReturnPayment2() {
        setBusinessType("批发退货付款单");
    }

    /**
     * Separate from WholesaleReturnPayment's map, though filled under the same key.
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
        // Reads the mapping registered under the same key as WholesaleReturnPayment, but stores it
        // in this class's own static map.
        m_propMap = visitor.getMapping("WholesaleReturnPayment");
    }

}
