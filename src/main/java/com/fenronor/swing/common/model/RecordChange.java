/*
 * Marks a business record whose change must be reported to the server as a special case. It holds
 * the direction of travel, a record category (basic, stock change or order), an action kind (add,
 * update, delete or trashed), the class name, a business type and three free user fields. It
 * extends AbstractModel rather than BasicPersistObject.
 */
package com.fenronor.swing.common.model;

/**
 * <p>Description: 记录变动,这个对象是用来标识那些曾经对服务器产生影响/服务器期望发生完整变化的
 * 营业记录的.这些记录的变更将会作为特殊的,需要处理的记录通知给服务器处理</p>
 */

public class RecordChange extends AbstractModel {
  private static final long serialVersionUID=1L;

  /**
   * 业务含义：上传给服务器
   */
  public final static int UPLOAD = 0;
  /**
   * 业务含义：从服务器上下载
   */
  public final static int DOWNLOAD = 1;
  /**
   * 本记录改变经过上下传处理时的传递的方向
   */
  private int direction = 0;
  //记录的改变类型
  public final static int ORDER_TYPE=3;
  /**
   * Values meant for recordType. They are distinct from the action codes below so that the two
   * fields cannot be confused.
   */
  public final static int STOCK_CHANGE_TYPE=2;
  public final static int BASIC_TYPE=1;

  //记录改变对应的动作类型
  public final static int ADD_CHANGE_TYPE=7;
  /**
   * Values meant for recordChangeType, numbered 7 to 10.
   */
  public final static int UPDATE_CHANGE_TYPE=8;
  public final static int DELETE_CHANGE_TYPE=9;
  public final static int TRASHED_CHANGE_TYPE=10;

  /**
   * 用户自定义信息1
   */
  private String userDefine1=null;
  /**
   * 用户自定义信息2
   */
  private String userDefine2=null;
  /**
   * 用户自定义信息3
   */
  private String userDefine3=null;
  /**
   * 相关的业务类型
   */
  private String businessType=null;
  public RecordChange() {
  }



  public int getDirection(){
    return this.direction;
  }
  public void setDirection(int direction){
    this.direction=direction;
  }
  public String getUserDefine1(){
    return this.userDefine1;
  }
  public void setUserDefine1(String userDefine1){
    this.userDefine1=userDefine1;
  }
  public String getUserDefine2(){
    return this.userDefine2;
  }
  public void setUserDefine2(String userDefine2){
    this.userDefine2=userDefine2;
  }
  public String getUserDefine3(){
    return this.userDefine3;
  }
  public void setUserDefine3(String userDefine3){
    this.userDefine3=userDefine3;
  }
  public String getBusinessType(){
    return this.businessType;
  }
  public void setBusinessType(String businessType){
    this.businessType=businessType;
  }
  /**
   * Starts at 0, which matches none of the record categories (1 to 3), so an unset type can be
   * told apart from a set one.
   */
  private Integer recordType=new Integer(0);

  public Integer getRecordType() {
    return recordType;
  }
  public void setRecordType(Integer recordType) {
    this.recordType = recordType;
  }
  /**
   * Likewise starts at 0, outside the 7 to 10 action range; neither setter checks its value
   * against the constants.
   */
  private Integer recordChangeType=new Integer(0);

  public Integer getRecordChangeType(){
    return this.recordChangeType;
  }

  public void setRecordChangeType(Integer recordChangeType){
    this.recordChangeType=recordChangeType;
  }
  /**
   * 类名
   */
  private String className=null;
  public String getClassName() {
    return className;
  }
  public void setClassName(String className) {
    this.className = className;
  }

}
