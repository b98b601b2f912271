/*
 * Persisted client data source: a customer ID paired with a configuration string and a database
 * ID, reached only through plain getters and setters.
 */
package com.fenronor.swing.common.model;

/**
 * <p>Description: 客户端的数据源</p>
 */
public class DataSource extends BasicPersistObject {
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

  public DataSource() {
  }

  public String getConfig(){
    return this.config;
  }
  /**
   * The config is kept as an opaque string; this class neither parses nor checks it, so its
   * content is defined by the code that reads it.
   */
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
