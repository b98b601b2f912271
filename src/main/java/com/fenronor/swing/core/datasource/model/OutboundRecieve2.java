/*
 * A cash-flow order with the same fixed business type and mapping lookup as OutboundRecieve,
 * loading its class-wide map under the same "OutboundRecieve" key.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

import java.util.Map;

public class OutboundRecieve2 extends CashFlowOrder {

    public OutboundRecieve2() {
        setBusinessType("采购退货收款单");
    }

    /**
     * This static map is separate from OutboundRecieve's, so it stays null until this class's own
     * populateMapping is called.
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

}
