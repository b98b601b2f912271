/*
 * Cash-flow order model whose business type is set to 批发收款单 on construction. Property names
 * resolve through a class-wide map filled by populateMapping, then through the superclass, and its
 * logic is a CashflowLogic built on first need.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;
import com.fenronor.swing.core.datasource.reuse.logic.CashflowLogic;

import java.util.Map;

/**
 * 批发收款单
 */
public class WholesaleRecieve2 extends CashFlowOrder {

    private static final long serialVersionUID = 1L;
    /**
     * Default constructor
     */
    public WholesaleRecieve2() {
        setBusinessType("批发收款单");
    }

    @Override
    public String getPropMappingName(String propName) {
        String result = null;
        if (m_propMap != null) {
            result = (String) m_propMap.get(propName);
        }
        if (result == null) {
            result = super.getPropMappingName(propName);
        }
        return result;
    }

    /**
     * Shared by all instances and null until populateMapping runs, so until then every lookup
     * falls back to the superclass.
     */
    private static Map m_propMap = null;

    @Override
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        // The map is read under the key "WholesaleRecieve", and each call replaces it for every
        // instance.
        m_propMap = visitor.getMapping("WholesaleRecieve");
    }

    @Override
    protected void createLogic() {
        if (m_logic == null) {
            m_logic = new CashflowLogic(this);
        }
    }
}
