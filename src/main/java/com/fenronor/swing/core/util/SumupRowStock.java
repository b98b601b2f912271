/*
 * Holds three stock totals, and a percent share for each, for a stock report row. The constructor
 * sets up the inherited per-class configuration only when getChildClassPrivate(false) gives null.
 * It uses a ProductStockView as default base and registers the three totals in sumPropMap with
 * their types. The getters and setters only store and return values; nothing here computes the
 * percents.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.core.datasource.model.ProductStockView;

@SuppressWarnings("unchecked")
public class SumupRowStock extends Sumupable {

    private static final long serialVersionUID = 1L;

    public SumupRowStock() {
        ClassOwnData data = getChildClassPrivate(false);
        if (data == null) {
            data = getChildClassPrivate(true);

            data.m_defaultBase = new ProductStockView();
            // amountInstock is registered as Integer and the two money totals as Double, matching
            // the field types below.
            data.sumPropMap.put("stockCost", Double.class);
            data.sumPropMap.put("stockValueAmount", Double.class);
            data.sumPropMap.put("amountInstock", Integer.class);

        }
    }

    private Double stockCost = null;//库存成本
    private Double stockValueAmount = null;//库存销售额
    private Integer amountInstock = null;//库存
    /**
     * These three percent fields are not in sumPropMap and have no logic of their own. They stay
     * null until a caller sets them.
     */
    private Double stockCostPercent = null;//库存成本百分比
    private Double stockValueAmountPercent = null;//库存销售额百分比
    private Double amountInstockPercent = null;//库存百分比

    public Integer getAmountInstock() {
        return amountInstock;
    }

    public void setAmountInstock(Integer amountInstock) {
        this.amountInstock = amountInstock;
    }

    public Double getStockCost() {
        return stockCost;
    }

    public void setStockCost(Double stockCost) {
        this.stockCost = stockCost;
    }

    public Double getStockValueAmount() {
        return stockValueAmount;
    }

    public void setStockValueAmount(Double stockValueAmount) {
        this.stockValueAmount = stockValueAmount;
    }

    public Double getStockCostPercent() {
        return stockCostPercent;
    }

    public void setStockCostPercent(Double stockCostPercent) {
        this.stockCostPercent = stockCostPercent;
    }

    public Double getStockValueAmountPercent() {
        return stockValueAmountPercent;
    }

    public void setStockValueAmountPercent(Double stockValueAmountPercent) {
        this.stockValueAmountPercent = stockValueAmountPercent;
    }

    public Double getAmountInstockPercent() {
        return amountInstockPercent;
    }

    public void setAmountInstockPercent(Double amountInstockPercent) {
        this.amountInstockPercent = amountInstockPercent;
    }


}
