/*
 * Holds per-product-class stock figures for a period: opening stock, inbound and outbound, retail
 * and wholesale sales and returns with their cost and profit, stock counts and adjustments, branch
 * moves, transfers and closing stock. Counts are Long and money totals are Double. Every field is
 * boxed, so null means no figure was supplied. Values are stored exactly as set: nothing in the
 * class derives a profit, the closing stock or any total from the other fields. Property names
 * resolve through a class-wide map loaded under the ViewjxcClassAll key, with the superclass as
 * fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.util.Map;

/**
 * product class information
 */
public class ViewjxcClassAll extends ProductAttribute {

    private static final long serialVersionUID = 1L;

    /**
     * Fields come in pairs of a Long count and a Double total. The two members of a pair are set
     * independently, so one can be null while the other has a value.
     */
    private Long initStockAmount;               //期初库存数量
    private Double initStockTotal;                //期初库存总价

    private Long initializedAmount;        //初始化数量
    private Long inboundAmount;                //入库数量
    private Double inboundSubTotal;            //入库总价
    private Long outboundAmount;            //出库数量
    private Double outboundSubTotal;        //出库总价

    private Long retailAmount;                //零售出库数量
    private Double retailSubTotal;            //零售出库金额
    /**
     * Cost and profit are supplied values, not computed here. Setting retailSubTotal to 100 and
     * retailCost to 60 leaves retailProfit unchanged, and it stays null unless it is set.
     */
    private Double retailCost;                //零售出库成本
    private Double retailProfit;            //零售毛利

    private Long retailReturnAmount;        //零售退货数量
    private Double retailReturnSubTotal;    //零售退货金额
    private Double retailReturnCost;        //零售退货成本
    private Double retailReturnProfit;    //零售退货毛利

    private Long wholesaleAmount;            //批发出库数量
    private Double wholesaleSubTotal;        //批发出库金额
    private Double wholesaleCost;            //批发出库成本
    private Double wholesaleProfit;        //批发毛利

    private Long wholesaleReturnAmount;    //批发退货数量
    private Double wholesaleReturnSubTotal;//批发退货金额
    private Double wholesaleReturnCost;    //批发退货成本
    private Double wholesaleReturnProfit;    //批发退货毛利

    private Long stockCountAmount;            //盘点数量
    private Double stockCountTotal;            //盘点金额

    private Long stockChangeAmount;        //库存拨整数量
    private Double stockChangeTotal;        //库存拨整金额

    private Long branchMoveInAmount;        //分店移入数量
    private Double branchMoveInTotal;        //分店移入金额
    private Long branchMoveOutAmount;        //分店移出数量
    private Double branchMoveOutTotal;    //分店移出金额

    /**
     * Closing stock is stored as supplied; setting the opening, inbound or outbound amounts does
     * not update it.
     */
    private Long finalStockAmount;            //期末库存数量
    private Double finalStockTotal;        //期末库存总价

    /**
     * The explicit null initialisers give the same start value every other field gets by default.
     */
    private Long transferIn = null;        //转入
    private Double transferInTotal;        //转入

    private Long transferOut = null;        //调拨
    private Double transferOutTotal;        //调拨

    /**
     * Accessors for the transfer counts come first; their Double totals have accessors at the end
     * of the class.
     */
    public Long getTransferIn() {
        return transferIn;
    }

    public void setTransferIn(Long transferIn) {
        this.transferIn = transferIn;
    }

    public Long getTransferOut() {
        return transferOut;
    }

    public void setTransferOut(Long transferOut) {
        this.transferOut = transferOut;
    }

    /**
     * Accessors for the opening-stock count; the matching total's accessors appear after the
     * mapping methods.
     */
    public Long getInitStockAmount() {
        return initStockAmount;
    }

    public void setInitStockAmount(Long initStockAmount) {
        this.initStockAmount = initStockAmount;
    }

    public Long getInitializedAmount() {
        return initializedAmount;
    }

    public void setInitializedAmount(Long initializedAmount) {
        this.initializedAmount = initializedAmount;
    }

    /**
     * Inbound and outbound counts and subtotals are independent. For example, setting
     * inboundAmount to 10 leaves inboundSubTotal untouched.
     */
    public Long getInboundAmount() {
        return inboundAmount;
    }

    public void setInboundAmount(Long inboundAmount) {
        this.inboundAmount = inboundAmount;
    }

    public Double getInboundSubTotal() {
        return inboundSubTotal;
    }

    public void setInboundSubTotal(Double inboundSubTotal) {
        this.inboundSubTotal = inboundSubTotal;
    }

    public Long getOutboundAmount() {
        return outboundAmount;
    }

    public void setOutboundAmount(Long outboundAmount) {
        this.outboundAmount = outboundAmount;
    }

    public Double getOutboundSubTotal() {
        return outboundSubTotal;
    }

    public void setOutboundSubTotal(Double outboundSubTotal) {
        this.outboundSubTotal = outboundSubTotal;
    }

    /**
     * The retail accessors cover count, subtotal, cost and profit. Each is plain storage with no
     * check on sign or range.
     */
    public Long getRetailAmount() {
        return retailAmount;
    }

    public void setRetailAmount(Long retailAmount) {
        this.retailAmount = retailAmount;
    }

    public Double getRetailSubTotal() {
        return retailSubTotal;
    }

    public void setRetailSubTotal(Double retailSubTotal) {
        this.retailSubTotal = retailSubTotal;
    }

    public Double getRetailCost() {
        return retailCost;
    }

    public void setRetailCost(Double retailCost) {
        this.retailCost = retailCost;
    }

    public Double getRetailProfit() {
        return retailProfit;
    }

    public void setRetailProfit(Double retailProfit) {
        this.retailProfit = retailProfit;
    }

    /**
     * Retail return figures live in their own fields and are not netted against retail sales;
     * recording a return of 2 units leaves retailAmount as it was.
     */
    public Long getRetailReturnAmount() {
        return retailReturnAmount;
    }

    public void setRetailReturnAmount(Long retailReturnAmount) {
        this.retailReturnAmount = retailReturnAmount;
    }

    public Double getRetailReturnSubTotal() {
        return retailReturnSubTotal;
    }

    public void setRetailReturnSubTotal(Double retailReturnSubTotal) {
        this.retailReturnSubTotal = retailReturnSubTotal;
    }

    public Double getRetailReturnCost() {
        return retailReturnCost;
    }

    public void setRetailReturnCost(Double retailReturnCost) {
        this.retailReturnCost = retailReturnCost;
    }

    public Double getRetailReturnProfit() {
        return retailReturnProfit;
    }

    public void setRetailReturnProfit(Double retailReturnProfit) {
        this.retailReturnProfit = retailReturnProfit;
    }

    /**
     * The wholesale accessors mirror the retail group field for field.
     */
    public Long getWholesaleAmount() {
        return wholesaleAmount;
    }

    public void setWholesaleAmount(Long wholesaleAmount) {
        this.wholesaleAmount = wholesaleAmount;
    }

    public Double getWholesaleSubTotal() {
        return wholesaleSubTotal;
    }

    public void setWholesaleSubTotal(Double wholesaleSubTotal) {
        this.wholesaleSubTotal = wholesaleSubTotal;
    }

    public Double getWholesaleCost() {
        return wholesaleCost;
    }

    public void setWholesaleCost(Double wholesaleCost) {
        this.wholesaleCost = wholesaleCost;
    }

    public Double getWholesaleProfit() {
        return wholesaleProfit;
    }

    public void setWholesaleProfit(Double wholesaleProfit) {
        this.wholesaleProfit = wholesaleProfit;
    }

    /**
     * Wholesale return figures are likewise kept apart from wholesale sales.
     */
    public Long getWholesaleReturnAmount() {
        return wholesaleReturnAmount;
    }

    public void setWholesaleReturnAmount(Long wholesaleReturnAmount) {
        this.wholesaleReturnAmount = wholesaleReturnAmount;
    }

    public Double getWholesaleReturnSubTotal() {
        return wholesaleReturnSubTotal;
    }

    public void setWholesaleReturnSubTotal(Double wholesaleReturnSubTotal) {
        this.wholesaleReturnSubTotal = wholesaleReturnSubTotal;
    }

    public Double getWholesaleReturnCost() {
        return wholesaleReturnCost;
    }

    public void setWholesaleReturnCost(Double wholesaleReturnCost) {
        this.wholesaleReturnCost = wholesaleReturnCost;
    }

    public Double getWholesaleReturnProfit() {
        return wholesaleReturnProfit;
    }

    public void setWholesaleReturnProfit(Double wholesaleReturnProfit) {
        this.wholesaleReturnProfit = wholesaleReturnProfit;
    }

    /**
     * Only the count accessors for stock counts, adjustments and branch moves sit here; their
     * Double totals are reached through the accessors after populateMapping.
     */
    public Long getStockCountAmount() {
        return stockCountAmount;
    }

    public void setStockCountAmount(Long stockCountAmount) {
        this.stockCountAmount = stockCountAmount;
    }

    public Long getStockChangeAmount() {
        return stockChangeAmount;
    }

    public void setStockChangeAmount(Long stockChangeAmount) {
        this.stockChangeAmount = stockChangeAmount;
    }

    public Long getBranchMoveInAmount() {
        return branchMoveInAmount;
    }

    public void setBranchMoveInAmount(Long branchMoveInAmount) {
        this.branchMoveInAmount = branchMoveInAmount;
    }

    public Long getBranchMoveOutAmount() {
        return branchMoveOutAmount;
    }

    public void setBranchMoveOutAmount(Long branchMoveOutAmount) {
        this.branchMoveOutAmount = branchMoveOutAmount;
    }

    /**
     * Closing-stock count; its total is read and written through getFinalStockTotal and
     * setFinalStockTotal further down.
     */
    public Long getFinalStockAmount() {
        return finalStockAmount;
    }

    public void setFinalStockAmount(Long finalStockAmount) {
        this.finalStockAmount = finalStockAmount;
    }

    /**
     * Shared by every instance, so whichever populateMapping call ran last decides the names all
     * instances see.
     */
    private static Map m_propMap = null;

    /**
     * Looks the name up in the shared map first. A name not in the map, or any name while the map
     * is still unset, falls back to the superclass mapping.
     */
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
        // Runs after the superclass has populated its own mapping, and replaces the shared map on
        // each call.
        m_propMap = visitor.getMapping("ViewjxcClassAll");
    }

    /**
     * Money totals for the groups whose counts are accessed above; like those counts, they are
     * stored as given.
     */
    public Double getInitStockTotal() {
        return initStockTotal;
    }

    public void setInitStockTotal(Double initStockTotal) {
        this.initStockTotal = initStockTotal;
    }

    public Double getStockCountTotal() {
        return stockCountTotal;
    }

    public void setStockCountTotal(Double stockCountTotal) {
        this.stockCountTotal = stockCountTotal;
    }

    public Double getStockChangeTotal() {
        return stockChangeTotal;
    }

    public void setStockChangeTotal(Double stockChangeTotal) {
        this.stockChangeTotal = stockChangeTotal;
    }

    public Double getBranchMoveInTotal() {
        return branchMoveInTotal;
    }

    public void setBranchMoveInTotal(Double branchMoveInTotal) {
        this.branchMoveInTotal = branchMoveInTotal;
    }

    public Double getBranchMoveOutTotal() {
        return branchMoveOutTotal;
    }

    public void setBranchMoveOutTotal(Double branchMoveOutTotal) {
        this.branchMoveOutTotal = branchMoveOutTotal;
    }

    public Double getFinalStockTotal() {
        return finalStockTotal;
    }

    public void setFinalStockTotal(Double finalStockTotal) {
        this.finalStockTotal = finalStockTotal;
    }

    /**
     * The transfer totals pair with getTransferIn and getTransferOut but are set separately.
     */
    public Double getTransferInTotal() {
        return transferInTotal;
    }

    public void setTransferInTotal(Double transferInTotal) {
        this.transferInTotal = transferInTotal;
    }

    public Double getTransferOutTotal() {
        return transferOutTotal;
    }

    public void setTransferOutTotal(Double transferOutTotal) {
        this.transferOutTotal = transferOutTotal;
    }

}
