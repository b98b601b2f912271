/*
 * Models a store transfer-out receiving order. The constructor fixes its business type, switches
 * off deletion-query generation and attaches a BranchMoveOutRevOrderLogic. Property-to-column
 * names are looked up in the "BranchMoveOut" mapping, the same key the transfer-out order classes
 * use, and any name that mapping lacks falls back to the base class.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.BranchMoveOutRevOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

/**
 * 门店接单
 * 
 */
public class BranchMoveOutRev extends BusinessOrder {
    private static final long serialVersionUID = 1L;

    public BranchMoveOutRev() {
        this.setBusinessType("门店调出接单");
        this.setGenerateDelQuery(false);
        m_logic = new BranchMoveOutRevOrderLogic(this);
    }

    /**
     * Static, so one map serves every instance of this class; while it is null, each lookup goes
     * straight to the base class.
     */
    private static java.util.Map m_propMap = null;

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

    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);

        // Replaced on every call, so the most recent visitor's "BranchMoveOut" mapping wins for
        // all instances.
        m_propMap = visitor.getMapping("BranchMoveOut");
    }

    protected void createLogic() {
        if (m_logic == null) {
            m_logic = new BranchMoveOutRevOrderLogic(this);
        }
    }
}
