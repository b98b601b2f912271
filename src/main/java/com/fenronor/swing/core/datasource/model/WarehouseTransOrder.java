/*
 * Business order for warehouse transfers. The constructor fixes its business type label and
 * attaches a BusinessLogic bound to this order. Property names resolve through a static map loaded
 * under the WarehouseTransOrder key, with the superclass as fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.Map;

/**
 * Warehouse Transfer Order
 */
public class WarehouseTransOrder extends BusinessOrder {

    private static final long serialVersionUID = 1L;

    public WarehouseTransOrder() {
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
     * Creates the logic only when none exists, so after construction it keeps the instance made
     * there.
     */
    protected void createLogic() {
        if (m_logic == null) {
            m_logic = new BusinessLogic(this);
        }
    }
}
