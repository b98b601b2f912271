/*
 * Line item for store transfer receiving. It maps names through the "BranchMoveOutItem" key, so
 * its columns follow the transfer-out item. It returns null from getProductChangeRecord for either
 * argument, and computes subtotals as wholesale price times quantity, with sum-up and group-by
 * rows deferring to the base class.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.List;

/**
 * 门店调出明细
 * 
 */
public class BranchMoveOutRevItem extends BusinessOrderItem {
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

        // Uses the transfer-out item's key rather than one of its own.
        m_propMap = visitor.getMapping("BranchMoveOutItem");
    }

    /**
     * Returns null whether delete is true or false, overriding whatever the base class would
     * build.
     */
    public List getProductChangeRecord(boolean delete) {
        return null;
    }

    @Override
    public Double getRealSubTotal() {
        if (this.isSumupRow()) {
            return super.getRealSubTotal();
        }

        // Returns null unless both the wholesale price and the amount are present.
        if (this.getWholeSalePrice() == null || this.getAmount() == null) {
            return null;
        }
        double price = this.getWholeSalePrice().doubleValue();
        int quantity = this.getAmount().intValue();
        // For example, a wholesale price of 5.5 and an amount of 2 give 11.0.
        return new Double(price * quantity);

    }

    @Override
    public Double getSubTotal() {
        if (this.isSumupRow() || this.isGroupByRow()) {
            return super.getSubTotal();
        } else {
            // Ordinary rows always use the computed value, not a stored subtotal.
            return getRealSubTotal();
        }
    }

}
