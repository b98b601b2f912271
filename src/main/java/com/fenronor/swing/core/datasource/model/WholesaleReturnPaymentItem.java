/*
 * Line item for wholesale return payments; property display names come from a class-wide map that
 * populateMapping sets under its own key, falling back to CashFlowOrderItem's names.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;

public class WholesaleReturnPaymentItem extends CashFlowOrderItem {

    /**
     * Shared by all instances; stays null, so lookups use the parent, until populateMapping runs.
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
        m_propMap = visitor.getMapping("WholesaleReturnPaymentItem");
    }

}
