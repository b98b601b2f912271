/*
 * Uses the same business type, logic class and mapping key as BranchMoveRequest, but keeps its own
 * static property map.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.BranchMoveRequestLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

/**
 * 重要说明：分店调货单，和调入申请单，类名不同，但映射名完全相同，都是BranchMoveRequest
 */
public class BranchMoveRequest2
    extends BusinessOrder {

    private static final long serialVersionUID = 1L;
    
    public BranchMoveRequest2() {
        this.setBusinessType("调入申请单");
        super.m_logic = new BranchMoveRequestLogic(this);
    }

    /**
     * Kept apart from BranchMoveRequest's map: only populateMapping on this class fills it, even
     * though both read the "BranchMoveRequest" mapping.
     */
    private static Map m_propMap = null;

    /**
     * Looks in this class's map first; a null map or a missing key falls back to the parent's
     * name.
     */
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
        m_propMap = visitor.getMapping("BranchMoveRequest");
    }

    @Override
    protected void createLogic() {
        if (super.m_logic == null) {
            super.m_logic = new BranchMoveRequestLogic(this);
        }
    }

}
