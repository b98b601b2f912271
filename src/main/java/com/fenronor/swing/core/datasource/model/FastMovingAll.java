/*
 * Product-model row that carries sales totals, a second set of totals whose names end in 2, and
 * stock-turn figures: days number, daily sell, sellable days and inbound days. It only stores
 * values; each getter returns its field, and this class derives no figure.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

public class FastMovingAll
    extends ProductModelBase {
	
    private static final long serialVersionUID = 1L;

    public FastMovingAll() {
    }

    private String viewId = null;

    /**
     * Counts start null while the sales and profit totals start at 0.0, so a fresh object reports
     * zero money but no quantity.
     */
    private Long totalSelling = null;

    private Double totalSales = new Double(0.0);

    private Double totalProfit = new Double(0.0);

    /**
     * The fields ending in 2 mirror the first set, with the same null and 0.0 defaults.
     */
    private Long totalSelling2 = null;

    private Double totalSales2 = new Double(0.0);

    private Double totalProfit2 = new Double(0.0);

   
    /**
     * These four figures start null and stay null unless a setter is called.
     */
    private Integer daysNumber = null;

    private Double dailySell = null;

    private Double sellableDays = null;

    private Integer inboundDays = null;
    
    public Integer getInboundDays() {
       return this.inboundDays;
    }

    public void setInboundDays(Integer inboundDays) {
       this.inboundDays = inboundDays;
    }    
    
    public Integer getDaysNumber() {
        return this.daysNumber;
     }

     public void setDaysNumber(Integer daysNumber) {
        this.daysNumber = daysNumber;
     }    
     
     public Double getDailySell() {
         return this.dailySell;
      }

      public void setDailySell(Double dailySell) {
         this.dailySell = dailySell;
      }   
      
      public Double getSellableDays() {
          return this.sellableDays;
       }

       public void setSellableDays(Double sellableDays) {
           this.sellableDays = sellableDays;
       }   
    
    
    public String getViewId() {
        return this.viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public Long getTotalSelling2() {
        return this.totalSelling2;
    }

    public void setTotalSelling2(Long totalSelling2) {
        this.totalSelling2 = totalSelling2;
    }

    public Double getTotalSales2() {
        return this.totalSales2;
    }

    public void setTotalSales2(Double totalSales2) {
        this.totalSales2 = totalSales2;
    }

    public Double getTotalProfit2() {
        return this.totalProfit2;
    }

    public void setTotalProfit2(Double totalProfit2) {
        this.totalProfit2 = totalProfit2;
    }

    public Long getTotalSelling() {
        return this.totalSelling;
    }

    public void setTotalSelling(Long totalSelling) {
        this.totalSelling = totalSelling;
    }

    public Double getTotalSales() {
        return this.totalSales;
    }

    public void setTotalSales(Double totalSales) {
        this.totalSales = totalSales;
    }

    public Double getTotalProfit() {
        return this.totalProfit;
    }

    public void setTotalProfit(Double totalProfit) {
        this.totalProfit = totalProfit;
    }

}
