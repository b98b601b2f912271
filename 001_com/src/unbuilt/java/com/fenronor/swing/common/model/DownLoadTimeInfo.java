/*
 * Persisted record pairing a class's full name with a timestamp of its last download, plus a
 * database ID; it is plain getters and setters around three nullable fields.
 */
package com.fenronor.swing.common.model;

/**
 * <p>Description: 记录对于每个类的下载时间情况</p>
 */

public class DownLoadTimeInfo extends BasicPersistObject {
  private static final long serialVersionUID=1L;
  private Long databaseID=null;

  /**
   * 类的完整名称
   */
  private String classFullName=null;
  /**
   * 上次下载的时间
   */
  private Long downLoadTime=null;

  public DownLoadTimeInfo() {
  }

  public String getClassFullName(){
    return this.classFullName;
  }
  public void setClassFullName(String classFullName){
    this.classFullName=classFullName;
  }
  public Long getDatabaseID(){
    return this.databaseID;
  }
  public void setDatabaseID(Long databaseID){
    this.databaseID=databaseID;
  }
  public Long getDownLoadTime(){
    return this.downLoadTime;
  }
  /**
   * The value is a boxed Long and stays null until set, so callers reading it must handle a record
   * that has never had a download time stored.
   */
  public void setDownLoadTime(Long downLoadTime){
    this.downLoadTime=downLoadTime;
  }
}
