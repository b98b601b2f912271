/*
 * Persisted snapshot of a TableBean's settings plus the last sync time. populate copies a bean
 * into the record, and getTableBean rebuilds a new bean from the stored fields.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.platform.bean.TableBean;

/**
 * <p>Description: 表的信息</p>
 */

public class TableBeanRecord extends BasicPersistObject {
  private static final long serialVersionUID=1L;

  /**
   * 名字
   */
  private String name;
  /**
   * java的类名
   */
  private String javaClassName;
  /**
   * records的选择
   */
  private String recordSelector;
  /**
   * records的保存
   */
  private String recordSaver;
  /**
   * 下载策略
   */
  private String downLoadPolicy=null;
  /**
   * 记录的转换策略
   */
  private String transform=null;
  /**
   * 上次同步时间
   */
  private Long lastSynTime=null;

  /**
   * 返回值的单个记录的数目
   */
  private Integer numOfReturn=null;
  public Integer getNumOfReturn() {
    return numOfReturn;
  }

  public void setNumOfReturn(Integer numOfReturn) {
    this.numOfReturn = numOfReturn;
  }
  /**
   * 分页大小
   */
  private Integer pageSize=null;

  public Integer getPageSize() {
    return pageSize;
  }

  public void setPageSize(Integer pageSize) {
    this.pageSize = pageSize;
  }
  /**
   * Copies the table's settings and stores the passed download time as lastSynTime, which has no
   * other setter. numOfReturn is not taken from the table; it keeps its own value unless set
   * separately.
   */
  public void populate(TableBean table,Long downLoadTime){
    this.name=table.getName();
    this.javaClassName=table.getJavaClassName();
    this.recordSelector=table.getRecordSelector();
    this.recordSaver=table.getRecordSaver();
    this.downLoadPolicy=table.getDownLoadPolicy();
    this.transform=table.getTransform();
    this.lastSynTime=downLoadTime;
    this.pageSize=table.getPageSize();
  }
  public TableBean getTableBean(){
    // Returns a new bean on each call, so changes to it do not reach this record. lastSynTime is
    // not carried over, but numOfReturn is, so a populate followed by getTableBean does not
    // exactly reproduce the original bean.
    TableBean bean=new TableBean();
    bean.setName(this.name);
    bean.setJavaClassName(this.javaClassName);
    bean.setRecordSelector(this.recordSelector);
    bean.setRecordSaver(this.recordSaver);
    bean.setDownLoadPolicy(this.downLoadPolicy);
    bean.setTransform(this.transform);
    bean.setNumOfReturn(this.numOfReturn);
    bean.setPageSize(this.pageSize);
    return bean;
  }
  public Long getLastSynTime(){
    return this.lastSynTime;
  }
}
