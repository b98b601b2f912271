/*
 * Holds a member level record (ID, name, discount rate, point limits and auto-set flag) and builds
 * the queries and comparison rows used to match it against another copy of the data.
 * buildCompareRecSelectQuery selects levelID and copyVersion pairs. buildCompareRecord wraps each
 * returned pair into a CompareRecord on the local or remote side. buildCorrectingInfo turns a list
 * of such records back into an IN query over their keys. getIdentityQuery and getRecordChange both
 * locate the record by levelID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.reuse.AbstractModel;
import com.fenronor.swing.common.reuse.BasicPersistObject;
import com.fenronor.swing.common.reuse.CompareRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreMemberLevel extends AbstractModel {


  private static final long serialVersionUID = 1L;

  private String levelID = null;

  /**
   * A null argument is ignored, so the ID cannot be cleared through this setter; other values are
   * trimmed, e.g. " L01 " is stored as "L01".
   */
  public void setLevelID(String id) {
    if (null == id) {
      return;
    }
    levelID = (id).trim();
  }

  public String getLevelID() {
    return levelID;
  }

  private String levelName = null;

  public void setLevelName(String n) {
    if (null == n) {
      return;
    }
    levelName = (n).trim();
  }

  public String getLevelName() {
    return levelName;
  }

  /**
   * Defaults to 1.0, so a new level starts at that rate; the setter accepts null.
   */
  private Double discountRate = new Double(1);

  public Double getDiscountRate() {
    return discountRate;
  }

  public void setDiscountRate(Double d) {
    discountRate = d;
  }

  private String notes = null;

  public void setNotes(String n) {
    notes = n;
  }

  public String getNotes() {
    return notes;
  }

  private Long ptsUpLimit = null;

  public void setPtsUpLimit(Long n) {
    ptsUpLimit = n;
  }

  public Long getPtsUpLimit() {
    return ptsUpLimit;
  }

  private Long ptsDownLimit = null;

  public void setPtsDownLimit(Long n) {
    ptsDownLimit = n;
  }

  public Long getPtsDownLimit() {
    return ptsDownLimit;
  }

  /**
   * Defaults to false, and setLevelAutoSet ignores null, so that setter cannot make it null.
   */
  private Boolean levelAutoSet = new Boolean(false);

  private static final String ATTRIBUTE_ID_KEY = "levelID";
  private static final String VERSION_KEY = "copyVersion";

  public Boolean getLevelAutoSet() {
    return levelAutoSet;
  }

  public void setLevelAutoSet(Boolean levelAutoSet) {
    if (null != levelAutoSet) {
      this.levelAutoSet = levelAutoSet;
    }
  }

  /**
   * Returns the key property name "levelID", not the ID value.
   */
  public String getPrimaryID() {
    return ATTRIBUTE_ID_KEY;
  }

  /**
   * Single quotes in the ID are doubled to keep the literal intact, e.g. O'K becomes 'O''K'; a
   * null ID becomes the text 'null' through String.valueOf.
   */
  public String getIdentityQuery() {
    String query = "from StoreMemberLevel o where o.levelID='" +
                   String.valueOf(getLevelID()).replace("'", "''") + "'";
    return query;
  }

  /**
   * A null template or one of another type is ignored; after the superclass copies its part, every
   * field of this class is taken from the template by reference.
   */
  public void copyFromIdenticalRecord(BasicPersistObject template) {
    if (null == template || !(template instanceof StoreMemberLevel)) {
      return;
    }
    super.copyFromIdenticalRecord(template);
    StoreMemberLevel smb = (StoreMemberLevel) template;
    discountRate = smb.discountRate;
    levelID = smb.levelID;
    levelName = smb.levelName;
    notes = smb.notes;
    ptsDownLimit = smb.ptsDownLimit;
    ptsUpLimit = smb.ptsUpLimit;
    levelAutoSet = smb.levelAutoSet;
  }

  /**
   * Each row must be an Object[] of {levelID String, copyVersion Long}, the column order of
   * buildCompareRecSelectQuery. All records share one column list, and local decides whether the
   * map fills the local or the remote side. Null or empty input gives an empty list.
   */
  public List buildCompareRecord(List list, boolean local) {
    if (null == list || list.size() == 0) {
      return new ArrayList();
    }
    List columList = new ArrayList();
    columList.add(ATTRIBUTE_ID_KEY);
    columList.add(VERSION_KEY + ":local");
    columList.add(VERSION_KEY + ":remote");
    columList.add("STATE_COLUMN");

    List result = new ArrayList();
    for (int i = 0; i < list.size(); i++) {
      Object[] data = (Object[]) list.get(i);
      String userName = (String) data[0];
      Long version = (Long) data[1];
      CompareRecord record = new CompareRecord();
      record.setClassName(this.getClass().getName());
      record.setPrimaryKey(ATTRIBUTE_ID_KEY);
      record.setCompareKey(VERSION_KEY);
      Map map = new HashMap();
      map.put(ATTRIBUTE_ID_KEY, userName);
      map.put(VERSION_KEY, version);
      if (local) {
        record.setLocalRecord(map);
      } else {
        record.setRemoteRecord(map);
      }
      record.setColumnList(columList);
      result.add(record);
    }
    return result;
  }

  /**
   * The ID column comes before the version column, which buildCompareRecord relies on when it
   * reads rows by index.
   */
  public String buildCompareRecSelectQuery(Date startDate, String branchID,
                                           boolean local) {
    return "SELECT " + ATTRIBUTE_ID_KEY + "," + VERSION_KEY
        + " FROM " +
        this.getClass().getName();
  }

  /**
   * Each key is taken from the record's local side, or from its remote side when that is null,
   * then trimmed and quote-escaped; the trailing comma is cut off. Example: keys "A1" and " B'2"
   * give ...WHERE levelID IN('A1','B''2'). Null or empty input returns null rather than a query.
   */
  public Object buildCorrectingInfo(List list, boolean localStandard) {
    if (null == list || list.size() == 0) {
      return null;
    }
    String query = "FROM " + this.getClass().getName() + " WHERE " +
        ATTRIBUTE_ID_KEY + " IN";
    String where = "";
    for (int i = 0; i < list.size(); i++) {
      CompareRecord rec = (CompareRecord) list.get(i);
      String value = (String) rec.getKeyValue(true);
      if (null == value) {
        value = (String) rec.getKeyValue(false);
      }
      where += "'" + value.trim().replace("'", "''") + "',";
    }
    where = where.substring(0, where.length() - 1);
    query += "(" + where + ")";
    return query;
  }

  /**
   * Describes this record for transfer: the data owner as branch, the target branch, and levelID
   * carried in userDefine1 together with the class name.
   */
  public RecordChange getRecordChange() {
    RecordChange recordChange = new RecordChangeGeneral();
    recordChange.setBranchID(this.getDataOwner());
    recordChange.setTargetBranch(getTargetBranch()); //目标branch
    recordChange.setUserDefine1(levelID);
    recordChange.setBusinessType("数据传输");
    recordChange.setRecordType(new Integer(1));
    recordChange.setRecordChangeType(new Integer(7));
    recordChange.setClassName(this.getClass().getName());
    return recordChange;
  }
}
