/*
 * Second receiving-order class for store transfers. It sets the same business type as
 * BranchMoveOutRev and attaches a BranchMoveOutRevOrderLogic, but it leaves the deletion-query
 * flag unchanged. Names are mapped through the "BranchMoveOut" key with the base class as
 * fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.BranchMoveOutRevOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

/**
 * 门店调出收货
 * 
 */
public class BranchMoveOutRev2 extends BusinessOrder {
    private static final long serialVersionUID = 1L;

    public BranchMoveOutRev2() {
        this.setBusinessType("门店调出接单");
        m_logic = new BranchMoveOutRevOrderLogic(this);
    }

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

        // Shares the transfer-out key, so its column names follow BranchMoveOut, held in this
        // class's own static field.
        m_propMap = visitor.getMapping("BranchMoveOut");
    }

    protected void createLogic() {
        if (m_logic == null) {
            // Leaves an existing logic object in place.
            m_logic = new BranchMoveOutRevOrderLogic(this);
        }
    }
}
