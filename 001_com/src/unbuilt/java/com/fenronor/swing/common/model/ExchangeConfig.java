/*
 * Persisted record holding import/export settings for one customer ID: a free-form config string
 * and a list of branch IDs to download, each exposed through a plain getter and setter.
 */
package com.fenronor.swing.common.model;

/**
 * <p>Description: 保存导入/导出的配置</p>
 */
public class ExchangeConfig extends BasicPersistObject {
  private static final long serialVersionUID=1L;
  private Long databaseID=null;

  /**
   * 参考钥
   */
  private String customerID=null;
  /**
   * 数据配置信息
   */
  private String config=null;
  /**
   * 对于下载时,要下载哪几个店的信息呢?
   */
  private String branchIDList=null;

  public ExchangeConfig() {
  }

  public String getBranchIDList() {
    return branchIDList;
  }
  /**
   * The whole branch list is kept as one string; this class never splits or checks it, so its
   * format is up to the code that writes and reads it.
   */
  public void setBranchIDList(String branchIDList) {
    this.branchIDList = branchIDList;
  }
  public String getConfig() {
    return this.config;
  }
  public void setConfig(String config){
    this.config=config;
  }
  public String getCustomerID(){
    return this.customerID;
  }
  public void setCustomerID(String customerID){
    this.customerID=customerID;
  }
  public Long getDatabaseID(){
    return this.databaseID;
  }
  public void setDatabaseID(Long databaseID){
    this.databaseID=databaseID;
  }
}
