/*
 * Row type for store transfer differences built on the common order item. Its only behaviour is
 * name mapping: a static "BranchMoveDiff" map, refreshed by each populateMapping call, is checked
 * first, and names it lacks fall back to the base class.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

public class BranchMoveDiff extends BusinessOrderItem {
    private static final long serialVersionUID = 1L;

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

        // Overwritten on every call. If the visitor returns null, every lookup falls back to the
        // base class.
        m_propMap = visitor.getMapping("BranchMoveDiff");
    }
}
