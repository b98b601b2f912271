/*
 * Persisted key/value pair for one configuration item: a key string, its data string and a
 * database ID, all set and read through plain accessors.
 */
package com.fenronor.swing.common.model;

/**
 * <p>Description: 基本信息配置项值对,存储了一些配置项目</p>
 */

public class ConfigInfoPair extends BasicPersistObject {
  private static final long serialVersionUID=1L;
  private Long databaseID=null;

  /**
   * 配置项键
   */
  private String configKey=null;

  /**
   * 配置项数据
   */
  private String configInfo=null;

  public ConfigInfoPair() {
  }

  public String getConfigInfo(){
    return this.configInfo;
  }
  public void setConfigInfo(String configInfo){
    this.configInfo=configInfo;
  }
  public String getConfigKey(){
    return this.configKey;
  }
  /**
   * The key is not checked for null or duplicates here; any uniqueness comes from whatever stores
   * these pairs.
   */
  public void setConfigKey(String configKey){
    this.configKey=configKey;
  }
  public Long getDatabaseID(){
    return this.databaseID;
  }
  public void setDatabaseID(Long databaseID){
    this.databaseID=databaseID;
  }
}
