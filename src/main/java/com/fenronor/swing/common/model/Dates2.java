/*
 * Plain holder of a timestamp tagged with an integer type ID and a database ID. Unlike the other
 * models in this package, it does not extend BasicPersistObject.
 */
package com.fenronor.swing.common.model;

import java.sql.Timestamp;

/**
 * <p>Description: 带类型ID的时间戳记录</p>
 */

public class Dates2{
  private static final long serialVersionUID=1L;
  private Long databaseID=null;

  /**
   * 时间戳
   */
  private Timestamp markTime=null;

  /**
   * 类型ID
   */
  private Integer dateID=null;

  public Dates2() {
  }

  public Long getDatabaseID(){
    return this.databaseID;
  }
  public void setDatabaseID(Long databaseID){
    this.databaseID=databaseID;
  }
  public Timestamp getMarkTime(){
    return this.markTime;
  }
  public void setMarkTime(Timestamp markTime){
    this.markTime=markTime;
  }
  public Integer getDateID(){
    // Returns the type ID as a boxed Integer; it stays null until set, so callers must not unbox
    // it blindly.
    return this.dateID;
  }
  public void setDateID(Integer dateID){
    this.dateID=dateID;
  }
}
