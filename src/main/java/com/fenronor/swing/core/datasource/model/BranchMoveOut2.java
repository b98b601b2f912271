/*
 * Second transfer-out order class. Like BranchMoveOut, it sets the transfer-out business type,
 * attaches a BranchMoveOutOrderLogic and maps names through the "BranchMoveOut" key, falling back
 * to the base class. It keeps its own static copy of that map and has no message list or
 * deletion-query override.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.BranchMoveOutOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

public class BranchMoveOut2 extends BusinessOrder {
    private static final long serialVersionUID = 1L;

    public BranchMoveOut2() {
        this.setBusinessType("门店调出单");
        m_logic = new BranchMoveOutOrderLogic(this);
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

        // Same key as BranchMoveOut, but the map is stored in this class's own static field.
        m_propMap = visitor.getMapping("BranchMoveOut");
    }

    protected void createLogic() {
        if (m_logic == null) {
            m_logic = new BranchMoveOutOrderLogic(this);
        }
    }
}
