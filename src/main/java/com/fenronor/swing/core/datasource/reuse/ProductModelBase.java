/*
 * Extends the product attributes with stock limits, stock cost and quantity, shipping and selling
 * dates, a supplier list, a display colour and running totals for inbound, outbound, sales,
 * returns and profit. Identity follows the row kind: sum-up and group-by rows use the inherited
 * equals and hashCode, while every other row is identified by productID alone, which must then be
 * non-null. Its column map is reloaded by each populateMapping call and consulted before
 * ProductAttribute's lookup. A few getters derive values: the stock-warning flag, a fallback
 * average buying discount and the days since the last sale.
 */
package com.fenronor.swing.core.datasource.reuse;

import java.util.Map;

/**
 * ProductModelBase
 */
public class ProductModelBase extends com.fenronor.swing.core.datasource.reuse.ProductAttribute{
  private static final long serialVersionUID = 1L;
  
    public int hashCode() {
        // Other rows hash by productID to match equals; a null ID throws, so such rows need an ID
        // before going into a hash-based collection.
        if(isSumupRow() || isGroupByRow()) {
            return super.hashCode(); 
        }else {
            if(null == getProductID()) {
                throw new RuntimeException("null == getProductID()");
            }
            return this.getProductID().hashCode();
        }      
    }

    public boolean equals(Object obj) {
        if(isSumupRow() || isGroupByRow()) {
            return super.equals(obj);
        }else {
            // A null argument throws instead of returning false.
            if(null == obj) {
                throw new RuntimeException("null == obj");
            }
            
            ProductModelBase other = null;
            try {
                // A failed cast means the other object is not a ProductModelBase and yields false;
                // any subclass instance passes the cast.
                other = (ProductModelBase)obj;
            }catch(ClassCastException ex) {
                return false;
            }
        
            if(obj == this) {
                return true;
            }
            String first = this.getProductID();
            String second = other.getProductID();
            // Both IDs must be set; the match is case-sensitive, but setProductID upper-cases, so
            // IDs set as 'ab1' and 'AB1' compare equal.
            if(null == first || null == second) {
                throw new RuntimeException("productID can not be null");
            }
            return
            first.equals(second);
        }
    }  
       
    /**
     * return productID;barCode;productName
     */
    public String toString() {
        // With an ID the text is e.g. 'P01;690123;Pen', and a missing bar code or name prints as
        // 'null'; without an ID it is 'empty product' followed by the inherited hashCode.
        if(null != this.getProductID()) {
            return
            (new StringBuffer(this.getProductID())
              .append(";")
              .append(getBarCode())
              .append(";")              
              .append(getProductName())
            ).toString();
        }else {
            return
              (new StringBuffer("empty product")
              .append(super.hashCode())
            ).toString();
            
        }
    }       
  
  /**
   * class level cache of the property to column mapping
   */
  private static Map m_propMap = null;  
  
  /**
   * @param propName : class property name
   * @return column name related to this property
   */
  public String getPropMappingName(String propName)
  {
    String result = null;
    // A missing or null entry falls back to ProductAttribute, whose own chain starts with
    // GlobalMapping.
    if (null != m_propMap) {
      result = (String) m_propMap.get(propName);
    }
    if (null == result) {
      result = super.getPropMappingName(propName);
    }
    return result;
  }
  
  public void populateMapping(com.fenronor.swing.common.model.IMappingPopulator visitor) {
    super.populateMapping(visitor); // should always call super, then itself
    // Unlike ProductAttribute and Partner, the static map is replaced on every call, so the latest
    // visitor's "ProductModelBase" mapping is the one all instances use.
    m_propMap = visitor.getMapping("ProductModelBase");
  }  
  
  public ProductModelBase() {
  }

    private java.lang.Integer stockLowMark = null;
    /**
     * 库存最低值
     */
    public void setStockLowMark(java.lang.Integer value) {
        // The three stock marks report old and new values to checkIsUpdated; stockCost,
        // amountInstock, the dates and the totals below are assigned without it.
        checkIsUpdated(stockLowMark, value);
        this.stockLowMark = value;
    }
    /**
     * 库存最低值 
     */
    public java.lang.Integer getStockLowMark() {
        return stockLowMark;
    }

    private java.lang.Integer stockHighMark = null;
    /**
     * 库存最高值 
     */
    public void setStockHighMark(java.lang.Integer value) {
        checkIsUpdated(stockHighMark, value);
        this.stockHighMark = value;
    }
    /**
     * 最高库存量
     */
    public java.lang.Integer getStockHighMark() {
        return stockHighMark;
    }

    private java.lang.Integer stockOldMark = null;

    public void setStockOldMark(java.lang.Integer value) {
        checkIsUpdated(stockOldMark, value);
        this.stockOldMark = value;
    }

    public java.lang.Integer getStockOldMark() {
        return stockOldMark;
    }

    private java.lang.Double stockCost = null;

  public java.lang.Double getStockCost() {
    return stockCost;
  }

  public void setStockCost(java.lang.Double stockCost) {
      this.stockCost = stockCost;
  }
  
    private java.lang.Integer amountInstock = null;
    /**
     * 产品库存量
     */
    public void setAmountInstock(java.lang.Integer value) {
        this.amountInstock = value;
    }
    /**
     * 产品库存量
     */
    public java.lang.Integer getAmountInstock() {
        return amountInstock;
    }
    
  public Boolean getHasStockWarning() {
    // True when either mark is set, without comparing amountInstock to them; e.g. a low mark of 5
    // with 100 in stock still gives true.
    if(null == getStockHighMark() && null == getStockLowMark()) {
      return new Boolean(false);
    }
    return new Boolean(true);
  }

  /**
   * The flag is derived from the marks, so this setter stores nothing.
   */
  public void setHasStockWarning(Boolean hasStockWarning) {
  }  
          
    private java.util.Date firstShipInDate = null;
    /**
     * 第一次入库日
     */
    public void setFirstShipInDate(java.util.Date value) {
        // The stored date is whatever ResourceUtil.convertDate returns for the argument; the other
        // date setters use the same call.
        firstShipInDate = com.fenronor.swing.common.util.ResourceUtil.convertDate(value);
    }
    /**
     * 第一次入库日
     */
    public java.util.Date getFirstShipInDate() {
        return firstShipInDate;
    }

    private java.util.Date lastShipInDate = null;
    /**
     * 最后入库日期
     */
    public void setLastShipInDate(java.util.Date value) {
        this.lastShipInDate = com.fenronor.swing.common.util.ResourceUtil.convertDate(value);
    }
    /**
     * 最后入库日期
     */
    public java.util.Date getLastShipInDate() {
        return lastShipInDate;
    }

    private java.lang.Double avgBuyingDiscount = null;
    /**
     * 平均进货折扣
     */
    public void setAvgBuyingDiscount(java.lang.Double value) {
        this.avgBuyingDiscount = value;
    }
    /**
     * 平均进货折扣
     */
    public java.lang.Double getAvgBuyingDiscount() {
       // A stored discount takes precedence; only when none is set is it derived from the prices.
       if(null != avgBuyingDiscount) {
         return avgBuyingDiscount;
       }
       
       java.lang.Double discount = null;       
       try {
          // Derived as average buying price over product price, e.g. 6.0 / 10.0 gives 0.6; a null
          // price throws on unboxing and ends in null, while a 0.0 product price gives an infinite
          // value, or NaN when both are 0.0, which is returned as is.
          double l_discount = getAvgBuyingPrice() / getProductPrice();
          discount = new java.lang.Double(l_discount);
          return discount;
       }catch(Exception ex) {
         return null;
       }
    }
    
    private java.lang.Double lastBuyingPrice = null;

  /**
   * lastBuyingPrice and lastBuyingDiscount are plain stored values; neither is derived the way
   * getAvgBuyingDiscount is.
   */
  public java.lang.Double getLastBuyingPrice() {
    return lastBuyingPrice;
  }

  public void setLastBuyingPrice(java.lang.Double lastBuyingPrice) {
    this.lastBuyingPrice = lastBuyingPrice;
  }

  private java.lang.Double lastBuyingDiscount = null;
  /**
   * 最后进货折扣
   */
  public java.lang.Double getLastBuyingDiscount() {
    return lastBuyingDiscount;
  }
    /**
     * 最后进货折扣
     */
  public void setLastBuyingDiscount(java.lang.Double lastBuyingDiscount) {
    this.lastBuyingDiscount = lastBuyingDiscount;
  }
    
    private Boolean returnable = new Boolean(false);
    /**
     * 是否可退货
     */
    public Boolean getReturnable() {
      return returnable;
    }
    /**
     * 是否可退货
     */
    public void setReturnable(Boolean isReturnable) {
      // Returnable starts false, but the setter accepts null, so getReturnable may return null.
      this.returnable = isReturnable;
    }
    
    private String supplierList = null;

    /**
     * 进货商列表
     */
    public void setSupplierList(String value) {
        supplierList = value;
    }
    /**
     * 进货商列表
     */
    public String getSupplierList() {
        return supplierList;
    }

  private java.lang.Long totalInboundQuantity = null;
  /**
   * 进货量
   */
  public java.lang.Long getTotalInboundQuantity() {
    return totalInboundQuantity;
  }

  /**
   * 进货量
   */
  public void setTotalInboundQuantity(java.lang.Long totalInboundQuantity) {
    this.totalInboundQuantity = totalInboundQuantity;
  }
  
  private java.lang.Long totalOutboundQuantity = null;
  /*
   * 出货量
   */
  public java.lang.Long getTotalOutboundQuantity() {
    return totalOutboundQuantity;
  }

  public void setTotalOutboundQuantity(java.lang.Long totalOutboundQuantity) {
    this.totalOutboundQuantity = totalOutboundQuantity;
  }
  
    private String backgroundColor = null;
    /**
     * 商品行的背景色
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    /**
     * 商品行的背景色
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    private java.util.Date firstSellDate = null;
    /**
     * 第一次销售日期
     */
    public void setFirstSellDate(java.util.Date value) {
        firstSellDate = com.fenronor.swing.common.util.ResourceUtil.convertDate(value);
    }
    /**
     * 第一次销售日期
     */
    public java.util.Date getFirstSellDate() {
        return firstSellDate;
    }

    private java.util.Date lastSellDate = null;
    /**
     * 最后销售日期
     */
    public void setLastSellDate(java.util.Date value) {
        this.lastSellDate = com.fenronor.swing.common.util.ResourceUtil.convertDate(value);
    }
    /**
     * 最后销售日期
     */
    public java.util.Date getLastSellDate() {
        return lastSellDate;
    }
    /**
     * days without selling until now
     */
  public int getNoSellingDays() {
    // lastSellDate must be set, as a null date throws NullPointerException here.
    long l_last = lastSellDate.getTime();
    long now = (new java.util.Date()).getTime();
    // milliseconds per day
    final long k_day = 86400000;
    // Whole days since the last sale, truncated toward zero; e.g. 36 hours ago gives 1, and a
    // future date gives zero or a negative count.
    int days = (int)((now - l_last) / k_day);
    return days;
  }

  private java.lang.Double totalReturnAmount = null;
  /**
   * 退货金额
   */
  public java.lang.Double getTotalReturnAmount() {
    return totalReturnAmount;
  }
  /**
   * 退货金额
   */
  public void setTotalReturnAmount(java.lang.Double totalReturnAmount) {
    this.totalReturnAmount = totalReturnAmount;
  }

  private java.lang.Long totalReturnQuantity = null;
  /**
   * 退货数量
   */
  public java.lang.Long getTotalReturnQuantity() {
    return totalReturnQuantity;
  }
  /**
   * 退货数量
   */
  public void setTotalReturnQuantity(java.lang.Long totalReturnQuantity) {
    this.totalReturnQuantity = totalReturnQuantity;
  }

  private java.lang.Long totalSelling = null;

  /**
   * 销售量，包括零售和批发
   */
  public java.lang.Long getTotalSelling() {
    return totalSelling;
  }
  
  /**
   * 销售量，包括零售和批发
   */
  public void setTotalSelling(java.lang.Long totalSelling) {
    this.totalSelling = totalSelling;
  }
  
  /**
   * totalSales and totalProfit start at zero, but their setters store null as given, unlike
   * Partner's zero-defaulting balance setters.
   */
  private java.lang.Double totalSales = new java.lang.Double(0);
  /**
   * 销售总額，包括零售和批发
   */
  public java.lang.Double getTotalSales() {
    return totalSales;
  }
  /**
   * 销售总額，包括零售和批发
   */
  public void setTotalSales(java.lang.Double totalSales) {
    this.totalSales = totalSales;
  }
  
  private java.lang.Double totalProfit = new java.lang.Double(0);
  /**
   * 利润总額
   */
  public java.lang.Double getTotalProfit() {
    return totalProfit;
  }
  /**
   * 利润总額
   */
  public void setTotalProfit(java.lang.Double totalProfit) {
    this.totalProfit = totalProfit;
  }
}
