/*
 * Line item of a branch move request that works out its subtotal as wholesale price times quantity
 * and declines to produce product change records.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.List;
import java.util.Map;

/**
 * <p>Title: 分店货物调出申请单据实体</p>
 *
 * <p>Description: 分店货物调出申请单据实体</p>
 *
 */

public class BranchMoveRequestItem
    extends BusinessOrderItem {
    private static final long serialVersionUID = 1L;

    private static Map m_propMap = null;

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
        m_propMap = visitor.getMapping("BranchMoveRequestItem");
    }

    /**
     * Sum-up rows keep the parent's total; any other row needs both a wholesale price and an
     * amount, or the result is null.
     */
    public Double getRealSubTotal() {
        if (this.isSumupRow()) {
            return super.getRealSubTotal();
        }
        if (getWholeSalePrice() != null && getAmount() != null) {
            double price = getWholeSalePrice().doubleValue();
            // The amount is taken as an int, so a fractional amount is truncated before
            // multiplying; price 2.5 with amount 4 gives 10.0.
            int quantity = getAmount().intValue();
            return new Double(price * quantity);
        }
        return null;
    }

    public Double getSubTotal() {
        // Group-by rows also defer to the parent here, while getRealSubTotal does so only for
        // sum-up rows.
        if (this.isSumupRow() || this.isGroupByRow()) {
            return super.getSubTotal();
        }
        return getRealSubTotal();
    }

    /**
     * 注意：BranchMoveRequestItem无需进行清单记录
     * @param delete boolean
     * @return List
     */
    public List getProductChangeRecord(boolean delete) {
        // Callers get null rather than an empty list, whatever the delete flag is.
        return null;
    }

}
