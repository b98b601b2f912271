/*
 * Persisted deletion entry holding the deletion query text and the user details in force when the
 * deletion was made.
 */
package com.fenronor.swing.common.model;

/**
 * <p>Description: 删除清单</p>
 */

public class DeletionRecord extends BasicPersistObject {
  private static final long serialVersionUID=1L;

  public DeletionRecord() {
  }
  public String toString(){
    // Shows the stored query when one is set and falls back to the base representation otherwise.
    if(null!=delQuery){
      return delQuery;
    }
    return super.toString();
  }

  private String delQuery=null;
  public String getDelQuery(){
    return this.delQuery;
  }
  public void setDelQuery(String delQuery){
    this.delQuery=delQuery;
  }
  /**
   * 用户的信息.一般而言存放柜员的多个信息的集合.删除功能所对应的其时的用户
   */
  private String userInfo=null;

  public String getUserInfo() {
    return userInfo;
  }
  public void setUserInfo(String userInfo) {
    this.userInfo = userInfo;
  }
}
