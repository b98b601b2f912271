/*
 * Cash-flow order line model whose property names resolve through a class-wide map loaded under
 * the key "WholesaleRecieveItem", falling back to the superclass mapping when the map is unset or
 * lacks the name.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;

import java.util.Map;

public class WholesaleRecieveItem  extends CashFlowOrderItem {
	private static final long serialVersionUID = 1L;

	@Override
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

    /**
     * Static, so one populateMapping call sets it for every instance.
     */
    private static Map m_propMap = null;

    @Override
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("WholesaleRecieveItem");
    }
}
