/*
 * Order that reuses the transfer-in machinery: it attaches a BranchMoveInOrderLogic and maps names
 * through the "BranchMoveIn" key. The business type it sets, however, is the transfer-out label
 * that BranchMoveOut also uses. Names the mapping lacks fall back to the base class.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.BranchMoveInOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

/**
 * 门店出库单
 * 
 */

public class BranchMoveIn2 extends BusinessOrder {
    private static final long serialVersionUID = 1L;

    public BranchMoveIn2() {
        this.setBusinessType("门店调出单");
        m_logic = new BranchMoveInOrderLogic(this);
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

        // Uses the "BranchMoveIn" key, so column names match BranchMoveIn, but this class keeps
        // its own static copy of the map.
        m_propMap = visitor.getMapping("BranchMoveIn");
    }

    protected void createLogic() {
        if (m_logic == null) {
            // Only fills in a logic object when the field is null.
            m_logic = new BranchMoveInOrderLogic(this);
        }
    }

}
