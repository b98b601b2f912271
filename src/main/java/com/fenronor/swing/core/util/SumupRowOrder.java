/*
 * Each instance holds aggregate values for an order report row: a count and three money totals, a
 * percent share for each, and two ratios. The constructor fills the per-class configuration
 * inherited from Sumupable when it finds none, naming the summed properties and their types. When
 * isSumupRow() is true, the ratio getters return what was set through their setters. For other
 * rows they compute the ratio from the row's own totals, so the totals must be set before the
 * ratios are read.
 */
package com.fenronor.swing.core.util;

@SuppressWarnings("unchecked")
public class SumupRowOrder extends Sumupable {

    private static final long serialVersionUID = 1L;

    public SumupRowOrder() {
        // When getChildClassPrivate(false) gives null, a data object is obtained with true and
        // filled below. When it gives an existing object, the constructor leaves it as it is.
        ClassOwnData data = getChildClassPrivate(false);
        if (data == null) {
            data = getChildClassPrivate(true);

            // No default base object is set here, unlike the other row types. Only these four
            // totals go into sumPropMap, so the percent fields, profitRate and avgDiscount are not
            // registered.
            data.m_defaultBase = null;
            data.sumPropMap.put("amount", Integer.class);
            data.sumPropMap.put("realSubTotal", Double.class);
            data.sumPropMap.put("doubleField2", Double.class);
            data.sumPropMap.put("productPriceTotal", Double.class);

        }
    }

    @Override
    public String getPropMappingName(String propName) {
        // Gives avgDiscount a fixed display label; every other property name is resolved by the
        // superclass.
        if ("avgDiscount".equals(propName)) {
            return "平均折扣";
        }
        return super.getPropMappingName(propName);
    }

    private Integer amount = null;//总数
    private Double amountPercent = null;
    private Double realSubTotal = null;//总额
    private Double realSubTotalPercent = null;
    private Double doubleField2 = null;//毛利润
    private Double doubleField2Percent = null;
    private Double productPriceTotal = null;//金额
    private Double productPriceTotalPercent = null;
    private Double profitRate = null;//利润率
    private Double avgDiscount = null;//平均折扣

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Double getRealSubTotal() {
        return realSubTotal;
    }

    public void setRealSubTotal(Double realSubTotal) {
        this.realSubTotal = realSubTotal;
    }

    public Double getDoubleField2() {
        return doubleField2;
    }

    public void setDoubleField2(Double doubleField2) {
        this.doubleField2 = doubleField2;
    }

    public Double getProductPriceTotal() {
        return productPriceTotal;
    }

    public void setProductPriceTotal(Double productPriceTotal) {
        this.productPriceTotal = productPriceTotal;
    }

    public Double getAmountPercent() {
        return amountPercent;
    }

    public void setAmountPercent(Double amountPercent) {
        this.amountPercent = amountPercent;
    }

    public Double getRealSubTotalPercent() {
        return realSubTotalPercent;
    }

    public void setRealSubTotalPercent(Double realSubTotalPercent) {
        this.realSubTotalPercent = realSubTotalPercent;
    }

    public Double getDoubleField2Percent() {
        return doubleField2Percent;
    }

    public void setDoubleField2Percent(Double doubleField2Percent) {
        this.doubleField2Percent = doubleField2Percent;
    }

    public Double getProductPriceTotalPercent() {
        return productPriceTotalPercent;
    }

    public void setProductPriceTotalPercent(Double productPriceTotalPercent) {
        this.productPriceTotalPercent = productPriceTotalPercent;
    }

    /**
     * For a non-sumup row the rate is doubleField2 divided by realSubTotal, e.g. 30.0 / 120.0 =
     * 0.25. It is null when either value is null or realSubTotal is zero, so there is never a
     * division by zero. The value stored by setProfitRate is returned only for a sumup row.
     */
    public Double getProfitRate() {
        if (this.isSumupRow()) {
            return profitRate;
        } else if (this.getDoubleField2() != null && this.getRealSubTotal() != null && this.getRealSubTotal() != 0) {
            return new Double(this.getDoubleField2() / this.getRealSubTotal());                    
        }
        return null;
    }

    public void setProfitRate(Double profitRate) {
        this.profitRate = profitRate;
    }

    /**
     * As in getProfitRate, a sumup row returns the stored value. Otherwise the result is
     * realSubTotal divided by productPriceTotal, e.g. 90.0 / 100.0 = 0.9. It is null when either
     * value is null or productPriceTotal is zero.
     */
    public Double getAvgDiscount() {
        if (this.isSumupRow()) {
            return avgDiscount;
        } else if (this.getProductPriceTotal() != null && this.getRealSubTotal() != null && this.getProductPriceTotal() != 0) {
            //平均折扣 = 实收金额 / 消费金额
            return new Double(this.getRealSubTotal() / this.getProductPriceTotal());                    
        }
        return null;
    }

    public void setAvgDiscount(Double avgDiscount) {
        this.avgDiscount = avgDiscount;
    }
}
