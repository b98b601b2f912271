/*
 * Uses the same setup as the first transfer order class: a fixed business type label, a
 * BusinessLogic bound to this order, and a mapping lookup with superclass fallback. Its static map
 * is a separate field, yet it is loaded under the WarehouseTransOrder key, so both classes resolve
 * names from the same mapping.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.Map;

/**
 * Warehouse Transfer Order
 */
public class WarehouseTransOrder2 extends BusinessOrder {

    private static final long serialVersionUID = 1L;

    public WarehouseTransOrder2() {
        super();
        this.setBusinessType("转仓单");
        m_logic = new BusinessLogic(this);
    }

    private static Map m_propMap = null;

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
        m_propMap = visitor.getMapping(
                "WarehouseTransOrder");
    }

    /**
     * Keeps an existing logic instance and creates one only when the field is null, which after
     * construction it is not.
     */
    protected void createLogic() {
        if (m_logic == null) {
            m_logic = new BusinessLogic(this);
        }
    }
}
