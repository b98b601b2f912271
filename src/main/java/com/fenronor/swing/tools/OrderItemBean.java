/*
 * Plain bean with getters and setters only; every field starts null, so an unset amount or a line
 * with no matched product reads as null.
 */
package com.fenronor.swing.tools;

import com.fenronor.swing.core.datasource.model.ProductDataView;

/**
 * 中间数据：从EXCEL读入的一行单据明细（款号、颜色、尺码、数量），
 * 找到对应的商品资料后记在 productDataView 中，找不到时 state 记录原因。
 */
public class OrderItemBean {
  private String productModelID = null;
  private String color = null;
  private String size = null;
  /**
   * Boxed, so null can mark a quantity that was not set, apart from 0.
   */
  private Integer amount = null;
  /**
   * Text set by the caller; nothing in this bean derives it.
   */
  private String state = null;
  /**
   * Null until a matching product is found; when it stays null, state is the place to look.
   */
  private ProductDataView productDataView = null;

  public OrderItemBean() {
  }

  public String getProductModelID() {
    return productModelID;
  }

  public void setProductModelID(String productModelID) {
    this.productModelID = productModelID;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public Integer getAmount() {
    return amount;
  }

  public void setAmount(Integer amount) {
    this.amount = amount;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public ProductDataView getProductDataView() {
    return productDataView;
  }

  public void setProductDataView(ProductDataView productDataView) {
    this.productDataView = productDataView;
  }
}
