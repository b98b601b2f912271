/*
 * Holds one table entry of an exchange configuration as a mutable serializable bean. Every
 * property is a wrapper type, read and written through a plain getter and setter pair with no
 * validation or derived values. Unset properties stay null, except checkExist, which starts as
 * false.
 */
package com.fenronor.swing.common.platform.bean;

import java.io.Serializable;

public class TableBean implements Serializable{
  private String name;
  private Integer hop;
  private String javaClassName;
  private String recordSelector;
  private String recordSaver;
  private String downLoadPolicy = null;
  private String upLoadPolicy = null;
  private String transform = null;
  private Integer pageSize = null;
  private Integer numOfReturn = null;
  private Integer pageNumber = null;
  /**
   * Starts as false rather than null, so a table whose configuration never sets this flag still
   * reports a non-null value; a setter call with null replaces it.
   */
  private Boolean checkExist = new Boolean(false);

  public Boolean getCheckExist(){
    return checkExist;
  }

  public void setCheckExist(Boolean checkExist){
    this.checkExist = checkExist;
  }

  public String getTransform() {
    return transform;
  }

  public void setTransform(String transform) {
    this.transform = transform;
  }

  public String getDownLoadPolicy() {
    return downLoadPolicy;
  }

  public void setDownLoadPolicy(String downLoadPolicy) {
    this.downLoadPolicy = downLoadPolicy;
  }

  public String getUpLoadPolicy() {
    return upLoadPolicy;
  }

  public void setUpLoadPolicy(String upLoadPolicy) {
    this.upLoadPolicy = upLoadPolicy;
  }

  public String getRecordSelector(){
    return recordSelector;
  }

  public void setRecordSelector(String addingSelector){
    this.recordSelector = addingSelector;
  }

  public Integer getHop() {
    return hop;
  }

  public void setHop(Integer newHop) {
    hop = newHop;
  }

  public String getJavaClassName() {
    return javaClassName;
  }

  public void setJavaClassName(String newJavaClassName) {
    javaClassName = newJavaClassName;
  }

  public String getName() {
    return name;
  }

  public void setName(String newName) {
    name = newName;
  }

  public String getRecordSaver(){
    return this.recordSaver;
  }

  public void setRecordSaver(String updatingSelectorClass){
    this.recordSaver = updatingSelectorClass;
  }

  /**
   * Lists only name, hop, recordSelector, recordSaver and javaClassName, one key=value pair per
   * line, each ended with the platform line separator. The policies, transform, paging fields and
   * checkExist are left out, and null fields print as "null". For example, name ORDERS with
   * everything else unset gives "name=ORDERS", then "hop=null", and so on.
   */
  public String toString(){
    StringBuffer buf = new StringBuffer();
    String newline = System.getProperty("line.separator");
    buf.append("name=").append(name).append(newline);
    buf.append("hop=").append(hop).append(newline);
    buf.append("recordSelector=").append(recordSelector).append(newline);
    buf.append("recordSaver=").append(recordSaver).append(newline);
    buf.append("javaClassName=").append(javaClassName).append(newline);
    return buf.toString();
  }

  public Integer getPageSize() {
    return pageSize;
  }

  public void setPageSize(Integer pageSize) {
    this.pageSize = pageSize;
  }

  public Integer getNumOfReturn() {
    return numOfReturn;
  }

  public void setNumOfReturn(Integer numOfReturn) {
    this.numOfReturn = numOfReturn;
  }

  public Integer getPageNumber() {
    return pageNumber;
  }

  public void setPageNumber(Integer pageNumber) {
    this.pageNumber = pageNumber;
  }

}
