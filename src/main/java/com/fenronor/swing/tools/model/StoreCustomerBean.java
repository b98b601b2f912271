/*
 * Adds no members, so a customer record carries exactly the fields and accessors
 * ProductSupplierBean defines.
 */
package com.fenronor.swing.tools.model;

/**
 * 中间数据，在读取EXCEL表后，用这个变量记录一个客户的资料，最后导入系统
 * (客户与供应商的资料项相同)
 */
public class StoreCustomerBean extends ProductSupplierBean {

  public StoreCustomerBean() {
  }
}
