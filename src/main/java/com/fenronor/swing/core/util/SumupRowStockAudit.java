/*
 * Holds one summed stock change quantity for a stock audit report row. A
 * ProductChangeRecordAuditView is the default base, set up in the inherited configuration only
 * when none exists yet.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.core.datasource.model.ProductChangeRecordAuditView;

@SuppressWarnings("unchecked")
public class SumupRowStockAudit extends Sumupable {

    private static final long serialVersionUID = 1L;

    public SumupRowStockAudit() {
        ClassOwnData data = getChildClassPrivate(false);
        if (data == null) {
            data = getChildClassPrivate(true);

            data.m_defaultBase = new ProductChangeRecordAuditView();
            // Registered as Integer to match the field type.
            data.sumPropMap.put("stockChangeAmount", Integer.class);

        }
    }

    private Integer stockChangeAmount = null;//合计

    public Integer getStockChangeAmount() {
        return stockChangeAmount;
    }

    public void setStockChangeAmount(Integer stockChangeAmount) {
        this.stockChangeAmount = stockChangeAmount;
    }
}
