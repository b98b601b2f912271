/*
 * Adds a property-name mapping to the base order type. Names are looked up in a static map loaded
 * under the UnprocessOrderView key, and names it does not map fall back to the superclass.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;

import java.util.Map;

public class UnprocessOrderView extends BasicOrder {

    private static final long serialVersionUID = 1L;

    private static Map m_propMap = null;

    @Override
    public String getPropMappingName(final String propName) {
        String result = null;
        if (m_propMap != null) {
            result = (String) m_propMap.get(propName);
        }
        if (result == null) {
            result = super.getPropMappingName(propName);
        }
        return result;
    }

    public void populateMapping(final IMappingPopulator visitor) {
        super.populateMapping(visitor);
        // Replaces the shared map on every call, for all instances at once.
        m_propMap = visitor.getMapping(
                "UnprocessOrderView");
    }


}
