/*
 * Store transfer difference row of the second kind, built on ProcessDiff2. It adds only
 * property-name mapping: a static "BranchMoveDiff2" map, reset on each populateMapping call, is
 * consulted first, and names it lacks fall back to the base class.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.ProcessDiff2;

public class BranchMoveDiff2 extends ProcessDiff2 {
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

        // Shared by every instance and overwritten on each call.
        m_propMap = visitor.getMapping("BranchMoveDiff2");
    }
}
