/*
 * Store transfer-in line item that prices ordinary rows at wholesale price times quantity. Sum-up
 * rows take their totals from the base class, as do group-by rows for the subtotal. integerField2
 * is always computed from the amount and integerField1 rather than stored.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

public class BranchMoveInItem extends BusinessOrderItem {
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

        m_propMap = visitor.getMapping("BranchMoveInItem");
    }

    @Override
    public Double getRealSubTotal() {
        if (this.isSumupRow()) {
            return super.getRealSubTotal();
        }

        // Without both a wholesale price and an amount, an ordinary row has no subtotal and
        // returns null.
        if (this.getWholeSalePrice() == null || this.getAmount() == null) {
            return null;
        }
        double price = this.getWholeSalePrice().doubleValue();
        int quantity = this.getAmount().intValue();
        // For example, a wholesale price of 12.5 and an amount of 4 give 50.0.
        return new Double(price * quantity);

    }

    @Override
    public Double getSubTotal() {
        if (this.isSumupRow() || this.isGroupByRow()) {
            return super.getSubTotal();
        } else {
            // On ordinary rows any stored subtotal is ignored and recomputed from the wholesale
            // price.
            return getRealSubTotal();
        }
    }

    @Override
    public Integer getIntegerField2() {

        int amount = 0, paper = 0;
        if (this.getAmount() != null)
            amount = this.getAmount().intValue();
        if (this.getIntegerField1() != null)
            paper = this.getIntegerField1().intValue();
        // Missing values count as 0. For example, an amount of 10 with integerField1 of 3 gives 7,
        // and with integerField1 null it gives 10.
        return new Integer(amount - paper);
    }
}
