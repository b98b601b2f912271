/*
 * Stores one price change: who made it, when, the period it covers and the reason, on top of the
 * ProductAttribute state it extends. It supplies an identity query keyed on priceChangeID, a
 * transfer record and comparison hooks. buildCompareRecSelectQuery selects seven columns in a
 * fixed order. buildCompareRecord reads each row by those same indexes into a CompareRecord for
 * the local or the remote side. buildCorrectingInfo turns compared records into a selection by
 * priceChangeID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调价记录
 */
public class PriceChangeRecord extends ProductAttribute {
  private static final long serialVersionUID = 1L;
  // 调整时间
  private Date creationDate = new Date();
  // 操作人
  private String creator = null;
  //调价开始的时间
  private Date startDate =null;
  //调整的理由
  private String notes = null;
  //调价结束的时间
  private Date endDate = null;
  /**
   * Key of the record; it is not taken over by copyFromIdenticalRecord.
   */
  private String priceChangeID =null;
  /**
   * Property names reused as keys of the CompareRecord maps, as entries of its column list and as
   * column names in the select query.
   */
  private static final String PRICE_ID_KEY ="priceChangeID";
  private static final String PRODUCT_NUMBER_KEY = "productID";
  private static final String PRODUCT_MODEL_KEY = "productModelID";
  private static final String VERSION_KEY = "copyVersion";
  private static final String START_DATE ="startDate";
  private static final String END_DATE ="endDate";
  private static final String CREATOR ="creator";

  /**
   * creationDate already holds the construction time when this runs, so a new record is stamped
   * without calling setCreationDate.
   */
  public PriceChangeRecord() {
  }

  /**
   * 理由
   * @return String
   */
  public String getNotes() {
    return notes;
  }

  /**
   * 理由
   * @param notes String
   */
  public void setNotes(String notes) {
    this.notes = notes;
  }

  public Date getCreationDate() {
    return creationDate;
  }
  /**
   *
   * @param creationDate Date
   */
  public void setCreationDate(Date creationDate) {
    this.creationDate = creationDate;
  }
  /**
   *返回调价者
   * @return String
   */
  public String getCreator() {
    return creator;
  }
  /**
   * 设置调价者
   * @param creator String
   */
  public void setCreator(String creator) {
    this.creator = creator;
  }
  /**
   * 返回调价开始的时间
   * @return Date
   */
  public Date getStartDate() {
    return startDate;
  }
 /**
  * 设置调价开始的时间
  * @param startDate Date
  */
 public void setStartDate(Date startDate) {
   this.startDate = startDate;
 }
 /**
  *返回停止调价的时间
  * @return Date
  */
 public Date getEndDate() {
   return endDate;
 }

 /**
  *设置停止调价的时间
  * @param endDate Date
  */
 public void setEndDate(Date endDate) {
   this.endDate = endDate;
 }


 /**
  * 重载基类根据参数的数据对象的属性值，设置当前数据对象的属性值
  * 该重载是为复制对象模式服务的
  *
  * @param template BasicPersistObject 参考对象
  */
 public void copyFromIdenticalRecord(BasicPersistObject template) {
   // Only a PriceChangeRecord template is copied. After super copies the inherited state,
   // creationDate, creator, notes, startDate and endDate are taken over, but priceChangeID is not.
   // The Date objects are shared, not cloned.
   if (null == template || ! (template instanceof PriceChangeRecord)) {
     return;
   }
   super.copyFromIdenticalRecord(template);
   PriceChangeRecord in = (PriceChangeRecord) template;
   this.creationDate = in.creationDate;
   this.creator = in.creator;
   this.notes = in.notes;
   this.startDate = in.startDate;
   this.endDate = in.endDate;
 }


  public String getPriceChangeID() {
      return priceChangeID;
  }

 /**
  *
  * @param id String
  */
 public void setPriceChangeID(String id) {
     this.priceChangeID = id;
 }

  public String getPrimaryID() {
    return PRICE_ID_KEY;
  }

  /**
   *
   * 按该记录的主键生成查询语句
   * @return String
   */
  public String getIdentityQuery() {
     // For priceChangeID c'1 this gives from PriceChangeRecord o where o.priceChangeID='c''1'.
     String query = "from PriceChangeRecord o where o.priceChangeID='" +
         escapeLiteral(this.getPriceChangeID()) + "'";
     return query;
   }

  private static String escapeLiteral(String value) {
    return String.valueOf(value).replace("'", "''");
  }

  public java.util.List buildCompareRecord(java.util.List list, boolean local) {
    // Null or empty input yields a new empty list.
    if (null ==list || list.size() ==0) {
      return new java.util.ArrayList();
    }

    CompareRecord cr = null;
    java.util.List result = new java.util.ArrayList();
    for (int i = 0; i < list.size(); i++) {
      // Row indexes follow the select list: 0 priceChangeID, 1 productID, 2 productModelID, 3 Long
      // copyVersion, 4 startDate, 5 endDate, 6 creator. A shorter row throws
      // ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
      Object[] array = (Object[]) list.get(i);
      String priceID = (String) array[0];
      String productID = (String) array[1];
      String modelID = (String) array[2];
      Long version = (Long) array[3];
      Date startD =(Date)array[4];
      Date endD =(Date)array[5];
      String creator =(String)array[6];

      cr = new CompareRecord();
      cr.setClassName(this.getClass().getName());
      cr.setPrimaryKey(PRICE_ID_KEY);
      cr.setCompareKey(VERSION_KEY);

      java.util.Map map = new java.util.HashMap();
      map.put(this.PRICE_ID_KEY, priceID);
      map.put(this.PRODUCT_NUMBER_KEY, productID);
      map.put(this.PRODUCT_MODEL_KEY, modelID);
      map.put(VERSION_KEY, version);
      map.put(this.START_DATE,startD);
      map.put(this.END_DATE, endD);
      map.put(this.CREATOR, creator);

      // A fresh column list is built per record, naming the six data columns, then the local and
      // remote version columns and STATE_COLUMN.
      java.util.List columList = new java.util.ArrayList();
      columList.add(PRICE_ID_KEY);
      columList.add(PRODUCT_NUMBER_KEY);
      columList.add(PRODUCT_MODEL_KEY);
      columList.add(this.START_DATE);
      columList.add(this.END_DATE);
      columList.add(this.CREATOR);

      columList.add(VERSION_KEY + ":local");
      columList.add(VERSION_KEY + ":remote");
      columList.add("STATE_COLUMN");

      cr.setColumnList(columList);

      if (local) {
        cr.setLocalRecord(map);
      }
      else {
        cr.setRemoteRecord(map);
      }
      result.add(cr);
    }
    return result;
  }

  /**
   * 返回用于比较的主键及相关列的查询语句
   *
   * @param startDate Date
   * @return String
   */
  public String buildCompareRecSelectQuery(java.util.Date startDate,
                                           String branchID, boolean local) {
    // Builds one fixed query with no WHERE clause; its column order fixes the indexes
    // buildCompareRecord reads.
    String query =
        "SELECT " + this.PRICE_ID_KEY + " , " +this.PRODUCT_NUMBER_KEY + ","+this.PRODUCT_MODEL_KEY+
        ", " + VERSION_KEY +", " +this.START_DATE + ", " +
        this.END_DATE+", " +this.CREATOR+"  FROM " + this.getClass().getName();

    return query;

  }

  /**
   *
   * 根据得到的比较结果生成用以修正比较结果的查询句
   *
   * @param list java.util.List
   * @param localStandard boolean
   * @return String
   */
  public Object buildCorrectingInfo(java.util.List list, boolean localStandard) {
    if (null == list || list.size() == 0) {
      // Returns null, not a query, for null or empty input.
      return null;
    }

    String query = ("FROM " + this.getClass().getName() + " WHERE " +
                    this.PRICE_ID_KEY + " IN");
    String where = "";
    for (int i = 0; i < list.size(); i++) {
      CompareRecord rec = (CompareRecord) list.get(i);
      // The local key is preferred; the remote key is used when the local side is null.
      String value = (String) rec.getKeyValue(true);
      //如果是全新的数据，本地应该为空
      if (null == value) {
        value = (String) rec.getKeyValue(false);
      }
      where += ("'" + escapeLiteral(value.trim()) + "',");
    }

    where = where.substring(0, where.length() - 1);
    // Keys "C1" and "C2" give FROM ...PriceChangeRecord WHERE priceChangeID IN('C1','C2') once the
    // trailing comma is removed.
    query += ("(" + where + ")");

    return query;

  }

  public RecordChange getRecordChange()
  {
    // Describes this price change for data transfer. priceChangeID is read from the field into
    // userDefine1, and types 1 and 7 are fixed values.
    RecordChange recordChange = new RecordChangeGeneral();
    recordChange.setBranchID(this.getDataOwner());
    recordChange.setTargetBranch(this.getTargetBranch());
    recordChange.setUserDefine1(this.priceChangeID);
    recordChange.setBusinessType("数据传输");
    recordChange.setRecordType(new Integer(1));
    recordChange.setRecordChangeType(new Integer(7));
    recordChange.setClassName(this.getClass().getName());
    return recordChange;
  }
}
