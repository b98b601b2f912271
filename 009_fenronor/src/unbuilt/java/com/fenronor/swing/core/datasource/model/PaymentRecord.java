/*
 * Stores one order payment keyed by paymentID and supplies the key, copy, transfer and comparison
 * hooks of AbstractModel. buildCompareRecSelectQuery selects paymentID and copyVersion, optionally
 * limited to one branch. buildCompareRecord wraps each resulting row in a CompareRecord for the
 * local or the remote side. buildCorrectingInfo turns compared records into a selection over their
 * keys. getIdentityQuery and getRecordChange both read paymentID, so it should be set before they
 * are called.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 订单支付记录对应的实体类
 * </p>
 */
public class PaymentRecord extends AbstractModel {
  private static final long serialVersionUID = 1L;
  // 支付交易号
  private String paymentID = null;
  // 单号
  private String orderNumber = null;
  // 支付方式
  private String paymentMethod = null;
  // 工位号
  private String stationNumber = null;
  // 支付时间
  private java.sql.Timestamp paymentTime = null;
   //支付金额
  private Double paymentAmount = null;
  /**
   * These fields are plain values set through their accessors and taken over by
   * copyFromIdenticalRecord.
   */
  private String businessType = null;
  private java.util.Date orderDate = null;
  private String cashier = null;
  private String partnerID = null;
  private String orderNumber2 = null;
  private String partnerName = null;

  public PaymentRecord() {
    super();
  }

  public String getPartnerName() {
    return partnerName;
  }

  /**
   *
   * @param partnerName String
   */
  public void setPartnerName(String partnerName) {
    this.partnerName = partnerName;
  }



  public String getPartnerID() {
    return partnerID;
  }

  /**
   *
   * @param partnerID String
   */
  public void setPartnerID(String partnerID) {
    this.partnerID = partnerID;
  }

  public String getOrderNumber2() {
    return orderNumber2;
  }

  public void setOrderNumber2(String orderNumber2) {
    this.orderNumber2 = orderNumber2;
  }


  public Date getOrderDate() {
    return orderDate;
  }

  /**
   *
   * @param orderDate Date
   */
  public void setOrderDate(Date orderDate) {
    this.orderDate = orderDate;
  }

  public String getBusinessType() {
    return businessType;
  }

  /**
   *
   * @param businessType String
   */
  public void setBusinessType(String businessType) {
    this.businessType = businessType;
  }

  /**
   * 主键列名paymentID
   */
  private static final String ATTRIBUTE_ID_KEY = "paymentID";
  /**
   * Name of the version column compared between copies; with the suffixes :local and :remote it
   * also labels two entries of the comparison column list.
   */
  private static final String VERSION_KEY = "copyVersion";
  /**
    * 返回支付交易号
    */
   public String getPaymentID(){
      return paymentID;
   }
   /**
    * 设置支付交易号
    */
   public void setPaymentID(String paymentID){
       this.paymentID =paymentID;
   }
 /**
  * 返回单据号
  */
 public String getOrderNumber(){
    return orderNumber;
 }
 /**
  * 设置单据号
  */
 public void setOrderNumber(String orderNumber){
     this.orderNumber =orderNumber;
 }
 /**
  * 返回支付方式
  */
 public String getPaymentMethod(){
    return paymentMethod;
 }
 /**
  * 设置支付方式
  */
 public void setPaymentMethod(String paymentMethod){
     this.paymentMethod =paymentMethod;
 }
/**
  * 返回工位号
 */
  public String getStationNumber(){
    return stationNumber;
  }
  /**
   * 设置工位号
   */
  public void setStationNumber(String stationNumber){
      this.stationNumber =stationNumber;
  }
  /**
   * 返回支付时间
   */
  public java.sql.Timestamp getPaymentTime(){
     return paymentTime;
  }
  /**
   * 设置支付时间
  */
  public void setPaymentTime(java.sql.Timestamp paymentTime){
      this.paymentTime =paymentTime;
  }
/**
 * 返回支付金额
 */
public Double  getPaymentAmount(){
   return paymentAmount;
}
/**
 * 设置支付金额
 */
public void setPaymentAmount(Double paymentAmount){
    this.paymentAmount =paymentAmount;
}
 /**
  * 返回收银人
  * @return String
  */
 public String getCashier() {
   return cashier;
 }

 /**
  * 设置收银人
  * @param cashier String
  */
 public void setCashier(String cashier) {
   this.cashier = cashier;
 }

 /**
  * Returns paymentID, the property that getIdentityQuery and the comparison queries key on.
  */
 public String getPrimaryID() {
   return ATTRIBUTE_ID_KEY;
 }
 /**
	 *
	 * 根据支付交易号返回一个hql查询语句
	 * @return String
	 */
  public String getIdentityQuery() {
    // For paymentID P'1 this gives from PaymentRecord o where o.paymentID='P''1'; a null paymentID
    // gives the literal 'null'.
    String query = "from PaymentRecord o where o.paymentID='" +
        escapeLiteral(this.getPaymentID()) + "'";
    return query;
  }

  private static String escapeLiteral(String value) {
    // Doubles single quotes so the value cannot end the surrounding literal early.
    return String.valueOf(value).replace("'", "''");
  }

  /**
   * 从给定类对象加载数据
   *
   * @param template 参考模版
   */
  public void copyFromIdenticalRecord(BasicPersistObject template) {
    // Only a PaymentRecord template is copied. After the base-class copy, every field except
    // paymentID is taken over, so the target keeps its own key. Date and Timestamp objects are
    // shared, not cloned.
    if (null == template || ! (template instanceof PaymentRecord)) {
      return;
    }
    super.copyFromIdenticalRecord(template);
    PaymentRecord pr = (PaymentRecord) template;
    this.businessType = pr.businessType;
    this.orderDate = pr.orderDate;
    this.orderNumber = pr.orderNumber;
    this.paymentAmount = pr.paymentAmount;
    this.paymentMethod = pr.paymentMethod;
    this.paymentTime = pr.paymentTime;
    this.stationNumber = pr.stationNumber;
    this.cashier = pr.cashier;
    this.partnerID =pr.partnerID;
    this.orderNumber2 =pr.orderNumber2;
    this.partnerName =pr.partnerName;
  }

  public java.util.List buildCompareRecord(java.util.List list, boolean local) {
    // Null or empty input yields a new empty list.
    if (null == list || list.size() == 0) {
      return new java.util.ArrayList();
    }

    // One shared list for every record: paymentID, copyVersion:local, copyVersion:remote and
    // STATE_COLUMN.
    java.util.List columList = new java.util.ArrayList();
      columList.add(ATTRIBUTE_ID_KEY);
    columList.add(VERSION_KEY + ":local");
    columList.add(VERSION_KEY + ":remote");
    columList.add("STATE_COLUMN");

    CompareRecord cr = null;
    java.util.List result = new java.util.ArrayList();
    for (int i = 0; i < list.size(); i++) {
      // Each row must be Object[]{paymentID String, copyVersion Long}, in the order
      // buildCompareRecSelectQuery selects them; other types throw ClassCastException.
      Object[] array = (Object[]) list.get(i);
      String attributeID = (String) array[0];
      Long version = (Long) array[1];

      cr = new CompareRecord();
      cr.setClassName(this.getClass().getName());
      cr.setPrimaryKey(ATTRIBUTE_ID_KEY);
      cr.setCompareKey(VERSION_KEY);

      java.util.Map map = new java.util.HashMap();
      map.put(ATTRIBUTE_ID_KEY, attributeID);
      map.put(VERSION_KEY, version);
      // local decides which side of the CompareRecord receives the key/version map.
      if (local) {
        cr.setLocalRecord(map);
      }
      else {
        cr.setRemoteRecord(map);
      }
      cr.setColumnList(columList);

      result.add(cr);
    }
    return result;
  }

  /**
   * 返回用于比较的主键及版本号的查询语句，给定分店时只查该分店的数据
   *
   * @param startDate Date
   * @return String
   */
  public String buildCompareRecSelectQuery(java.util.Date startDate,
                                           String branchID, boolean local) {
    String query =
      "SELECT " + ATTRIBUTE_ID_KEY + "," + VERSION_KEY + " FROM " +
        this.getClass().getName();
    // A given branch is trimmed and escaped, e.g. " 01 " adds WHERE branchID ='01'; a null branch
    // selects all rows.
    if (null != branchID) {
      query += (" WHERE branchID ='" + escapeLiteral(branchID.trim()) + "'");
    }

    return query;

  }

  /**
   * 根据得到的比较结果生成用以修正比较结果的查询句
   *
   * @param list java.util.List
   * @param localStandard boolean
   * @return String
   */
  public Object buildCorrectingInfo(java.util.List list, boolean localStandard) {
    if (null == list || list.size() == 0) {
      // Returns null, not a query, when there is nothing to correct.
      return null;
    }

    // This method only builds a selection; it has no delete variant.
    String query = ("FROM " + this.getClass().getName() + " WHERE " +
                    ATTRIBUTE_ID_KEY + " IN");
    String where = "";
    for (int i = 0; i < list.size(); i++) {
      CompareRecord rec = (CompareRecord) list.get(i);
      // The local key is preferred; the remote key is taken when the local side is null.
      String value = (String) rec.getKeyValue(true);
      //如果是全新的数据，本地应该为空
      if (null == value) {
        value = (String) rec.getKeyValue(false);
      }
      where += ("'" + escapeLiteral(value.trim()) + "',");
    }

    where = where.substring(0, where.length() - 1);
    // After the trailing comma is dropped, keys "P1" and "P2" give FROM ...PaymentRecord WHERE
    // paymentID IN('P1','P2').
    query += ("(" + where + ")");

    return query;
  }

  public RecordChange getRecordChange()
  {
    // Describes this payment for data transfer. paymentID goes into userDefine1, owner and target
    // branch come from the base class, and types 1 and 7 are fixed values.
    RecordChange recordChange = new RecordChangeGeneral();
    recordChange.setBranchID(this.getDataOwner());
    recordChange.setTargetBranch(this.getTargetBranch());
    recordChange.setUserDefine1(this.getPaymentID());
    recordChange.setBusinessType("数据传输");
    recordChange.setRecordType(new Integer(1));
    recordChange.setRecordChangeType(new Integer(7));
    recordChange.setClassName(this.getClass().getName());
    return recordChange;
  }

}
