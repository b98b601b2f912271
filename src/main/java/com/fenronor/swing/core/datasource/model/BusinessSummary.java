/*
 * Plain holder of a business type with its quantity, amount and profit, plus a lookup that picks
 * one summary from a list by type name.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

import java.util.List;

public class BusinessSummary
    extends AbstractModel {
    private static final long serialVersionUID = 1L;

    private String businessType = null;
    private Long quantity = null;
    private Double amount = null;
    private Double profit = null;

    public BusinessSummary() {
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public Double getProfit() {
        return profit;
    }

    public void setProfit(Double profit) {
        this.profit = profit;
    }

    public Long getQuantity() {
        return quantity;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    /**
     * Returns the first entry whose trimmed business type equals the trimmed name, ignoring case.
     * A null or empty list, a null or empty name, or no match each yields a new summary with every
     * field null, so callers never get null.
     */
    public static BusinessSummary getBusinessSummary(List list, String name) {
        if (list == null || list.size() == 0) {
            return new BusinessSummary();
        }
        // A name made only of spaces passes this check and then matches only entries whose type
        // trims to empty.
        if (name == null || name.length() == 0) {
            return new BusinessSummary();
        }

        for (int i = 0; i < list.size(); i++) {
            // Every element must be a BusinessSummary with a non-null business type, because it is
            // cast and then trimmed.
            BusinessSummary sum = (BusinessSummary) list.get(i);
            if (name.trim().equalsIgnoreCase(sum.getBusinessType().trim())) {
                return sum;
            }
        }
        return new BusinessSummary();
    }

}
