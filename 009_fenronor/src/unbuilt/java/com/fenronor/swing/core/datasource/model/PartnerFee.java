/*
 * Holds one partner fee record (order, partner, dates, handler and amount) and supplies the key,
 * copy, transfer and comparison hooks of AbstractModel. buildCompareRecSelectQuery yields rows of
 * recordID and copyVersion. buildCompareRecord wraps each such row in a CompareRecord for the
 * local or the remote side. buildCorrectingInfo turns a list of compared records back into a query
 * over their keys, or a delete when isDeletionType says so. Every value placed inside a quoted
 * literal passes through escapeLiteral first.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合作商费用
 */

public class PartnerFee extends AbstractModel {
  private static final long serialVersionUID = 1L;
  // 仓库编号
  private String orderNumber = null;
  // 业务类型
  private String businessType = null;
  // 往来单位名称
  private String partnerName = null;
  // 往来单位编号
  private String partnerID;
  // 出仓年份
  private String orderYear = null;
  // 出仓月
  private String orderMonth = null;
  // 出仓日期
  private Date orderDate = null;
  // 经手人
  private String handlePerson = null;
  // 备注
  private String notes = null;
  // 冲减金额
  private Double amount = null;
  // 创建人
  private String creator = null;
  // 分布数据库操作时的ID
  private String recordID = null;

  /**
   * 历史记录对应的主单据的状态
   */
  private String statusE = null;
  /**
   * 类别 -1原始单据；1删除单据；2修改后的新单据
   */
  private int type = -1;
  /**
   * Property names used both as keys of the CompareRecord maps and as column names in the
   * generated queries, so they must match the persisted property names.
   */
  private static final String RECORD_ID_KEY = "recordID";
  private static final String VERSION_KEY = "copyVersion";

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getStatusE() {
    return statusE;
  }

  public void setStatusE(String statusE) {
    this.statusE = statusE;
  }
  public String getRecordID() {
    return recordID;
  }

  public void setRecordID(String recordID) {
    this.recordID = recordID;
  }

  /**
   * 仓库编号（转为大写）
   * @param id String
   */
  public void setOrderNumber(String id) {
    // A null id is ignored and the previous order number stays; any other value is stored
    // upper-cased, e.g. "wh01" becomes "WH01".
    if (null != id) {
      this.orderNumber = id.toUpperCase();
    }
  }

  public String getOrderNumber() {
    return orderNumber;
  }

  /**
   * 业务类型
   * @param str String
   */
  public void setBusinessType(String str) {
    this.businessType = str;
  }

  public String getBusinessType() {
    return businessType;
  }

  /**
   * 往来单位名称
   * @param str String
   */
  public void setPartnerName(String str) {
    this.partnerName = str;
  }

  public String getPartnerName() {
    return partnerName;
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

  /**
   * 出仓年份
   * @param str String
   */
  public void setOrderYear(String str) {
    this.orderYear = str;
  }

  public String getOrderYear() {
    return orderYear;
  }

  /**
   * 出仓月
   * @param str String
   */
  public void setOrderMonth(String str) {
    this.orderMonth = str;
  }

  public String getOrderMonth() {
    return orderMonth;
  }

  /**
   * 出仓日期
   * @param d Date
   */
  public void setOrderDate(Date d) {
    this.orderDate = d;
  }

  public Date getOrderDate() {
    return orderDate;
  }

  /**
   * 经手人
   * @param p String
   */
  public void setHandlePerson(String p) {
    this.handlePerson = p;
  }

  public String getHandlePerson() {
    return handlePerson;
  }

  /**
   * 备注
   * @return String
   */
  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public void setAmount(Double m) {
    this.amount = m;
  }

  /**
   * 冲减金额
   * @return Double
   */
  public Double getAmount() {
    return amount;
  }

  public String getCreator() {
    return creator;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  /**
   * 重载基类根据参数的数据对象的属性值，设置当前数据对象的属性值
   * 该重载是为复制对象模式服务的
   *
   * @param template BasicPersistObject 参考对象
   */
  public void copyFromIdenticalRecord(BasicPersistObject template) {
    // Null or non-PartnerFee templates leave this object untouched. The base-class state is copied
    // first. Fields are then assigned directly, so orderNumber is taken as stored without passing
    // the upper-casing setter. recordID is not copied, and Date objects are shared rather than
    // cloned.
    if (null == template || ! (template instanceof PartnerFee)) {
      return;
    }
    super.copyFromIdenticalRecord(template);
    PartnerFee in = (PartnerFee)template;
    this.amount = in.amount;
    this.businessType = in.businessType;
    this.creator = in.creator;
    this.handlePerson = in.handlePerson;
    this.notes = in.notes;
    this.orderDate = in.orderDate;
    this.orderMonth = in.orderMonth;
    this.orderNumber = in.orderNumber;
    this.orderYear = in.orderYear;
    this.partnerName = in.partnerName;
    this.partnerID = in.partnerID;
    this.type = in.type;
    this.statusE = in.statusE;
  }

  /**
   * Returns the property name that identifies a record, the same name getIdentityQuery filters on.
   */
  public String getPrimaryID() {
    return "recordID";
  }

  public String getIdentityQuery() {
    // For recordID a'b this yields from PartnerFee o where o.recordID='a''b'.
    String query = "from PartnerFee o where o.recordID='" + escapeLiteral(this.getRecordID()) + "'";
    return query;
  }

  private static String escapeLiteral(String value) {
    // Doubles each single quote so the value stays inside one quoted literal; a null value becomes
    // the text null through String.valueOf.
    return String.valueOf(value).replace("'", "''");
  }
  public RecordChange getRecordChange()
  {
    // Builds the transfer entry for this record. Owner and target branch come from the base class,
    // and the key goes into userDefine1. Record type 1 and change type 7 are fixed values.
    RecordChange recordChange = new RecordChangeGeneral();
    recordChange.setBranchID(this.getDataOwner());
    recordChange.setTargetBranch(this.getTargetBranch());
    recordChange.setUserDefine1(this.getRecordID());
    recordChange.setBusinessType("数据传输");
    recordChange.setRecordType(new Integer(1));
    recordChange.setRecordChangeType(new Integer(7));
    recordChange.setClassName(this.getClass().getName());
    return recordChange;
  }
  public java.util.List buildCompareRecord(java.util.List list, boolean local)
  {
    // Null or empty input yields a new empty list rather than null.
    if (null ==list || list.size() ==0)
    {
      return new java.util.ArrayList();
    }

    // This one list instance is handed to every CompareRecord built below.
    java.util.List columList =new java.util.ArrayList();
    columList.add(RECORD_ID_KEY);
    columList.add(VERSION_KEY+":local");
    columList.add(VERSION_KEY+":remote");
    columList.add("STATE_COLUMN");

    CompareRecord cr =null;
    java.util.List result =new java.util.ArrayList();
    for (int i =0;i<list.size();i++)
    {
      // Each row must be an Object[] holding the recordID string at index 0 and the Long
      // copyVersion at index 1, the column order of buildCompareRecSelectQuery; other types throw
      // ClassCastException.
      Object[] array =(Object[])list.get(i);
      String productNumber =(String)array[0];
      Long version =(Long)array[1];

      cr =new CompareRecord();
      cr.setClassName(this.getClass().getName());
      cr.setPrimaryKey(RECORD_ID_KEY);
      cr.setCompareKey(VERSION_KEY);

      java.util.Map map =new java.util.HashMap();
      map.put(RECORD_ID_KEY,productNumber);
      map.put(VERSION_KEY,version);
      // local decides whether the key/version map fills the local or the remote side of the
      // CompareRecord.
      if (local)
      {
        cr.setLocalRecord(map);
      }
      else
      {
        cr.setRemoteRecord(map);
      }
      cr.setColumnList(columList);

      result.add(cr);
    }
    return result;
  }
  public String buildCompareRecSelectQuery(Date startDate, String branchID,
                                           boolean local) {
    String query =
        "SELECT " + RECORD_ID_KEY + "," +
        VERSION_KEY + " FROM " + this.getClass().getName();
    // When branchID is given, it is trimmed and escaped, e.g. " 01 " gives SELECT
    // recordID,copyVersion FROM com.fenronor.swing.core.datasource.model.PartnerFee WHERE branchID
    // ='01'.
    if (null !=branchID)
    {
      query +=(" WHERE branchID ='"+escapeLiteral(branchID.trim())+"'");
    }

    return query;

  }

  public Object buildCorrectingInfo(java.util.List list, boolean localStandard)
  {


    if (null ==list || list.size() ==0)
    {
      // Returns null, not a query, for null or empty input.
      return null;
    }

    String query =("FROM "+this.getClass().getName()+" WHERE "+
    RECORD_ID_KEY+" IN");
    //如果是删除性业务
    if (isDeletionType(list))
    {
      // When isDeletionType reports the list as a deletion, the same key filter is prefixed to
      // form a DELETE statement.
      query ="DELETE "+query;
    }
    String where ="";
    for (int i =0;i<list.size();i++)
    {
      CompareRecord rec =(CompareRecord)list.get(i);
      // The local key is preferred; the remote key is used when the local side has none.
      String value =(String)rec.getKeyValue(true);
      //如果是全新的数据，本地应该为空
      if (null ==value)
      {
        value =(String)rec.getKeyValue(false);
      }
      where +=("'"+escapeLiteral(value.trim())+"',");
    }

    where =where.substring(0,where.length()-1);
    // The trailing comma is cut before wrapping, so keys "A1 " and "B2" give FROM ...PartnerFee
    // WHERE recordID IN('A1','B2'), with no space before the parenthesis.
    query +=("("+where+")");

    return query;
  }
}
