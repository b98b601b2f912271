/*
 * Store transfer-out line item. It prices ordinary rows at wholesale price times quantity, defers
 * sum-up and group-by totals to the base class, and answers false to the causeIncrease hook.
 * Column names come from a static "BranchMoveOutItem" map with the base class as fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

public class BranchMoveOutItem extends BusinessOrderItem {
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

        m_propMap = visitor.getMapping("BranchMoveOutItem");
    }

    /**
     * Fixed at false for every row, whatever its data, overriding the base class.
     */
    protected boolean causeIncrease() {
        return false;
    }

    @Override
    public Double getRealSubTotal() {
        if (this.isSumupRow()) {
            return super.getRealSubTotal();
        }

        // Returns null when either the wholesale price or the amount is missing.
        if (this.getWholeSalePrice() == null || this.getAmount() == null) {
            return null;
        }
        double price = this.getWholeSalePrice().doubleValue();
        int quantity = this.getAmount().intValue();
        // For example, a wholesale price of 8.0 and an amount of 3 give 24.0.
        return new Double(price * quantity);

    }

    @Override
    public Double getSubTotal() {
        if (this.isSumupRow() || this.isGroupByRow()) {
            return super.getSubTotal();
        } else {
            // Ordinary rows always show the computed wholesale total.
            return getRealSubTotal();
        }
    }

}
