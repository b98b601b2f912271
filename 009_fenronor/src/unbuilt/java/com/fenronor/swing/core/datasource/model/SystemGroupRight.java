/*
 * Holds one group's permission flags (browse, add, edit, delete and trash) for one module, stored
 * as a record keyed by rightID rather than by the group and module pair. Its comparison methods
 * read rightID and copyVersion pairs, wrap them into local or remote CompareRecords, and rebuild a
 * query over chosen keys, in the same way as the other models in this package. getIdentityQuery,
 * getRecordChange and the comparison queries all depend on rightID, which copyFromIdenticalRecord
 * leaves untouched.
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

public class SystemGroupRight extends AbstractModel {

  private static final long serialVersionUID = 1L;

  /**
   * Together with moduleName, names the group and the module the flags apply to; neither field is
   * part of the key.
   */
  private String groupName = null;

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  private String moduleName = null;

  public String getModuleName() {
    return moduleName;
  }

  public void setModuleName(String moduleName) {
    this.moduleName = moduleName;
  }

  /**
   * All five flags start false, so a new right has every flag off until it is set; their setters
   * accept null.
   */
  private Boolean browsable = new Boolean(false);

  private Boolean addable = new Boolean(false);

  private Boolean editable = new Boolean(false);

  private Boolean deletable = new Boolean(false);

  private Boolean trashable = new Boolean(false);

  public Boolean getAddable() {
    return addable;
  }

  public void setAddable(Boolean addable) {
    this.addable = addable;
  }

  public Boolean getBrowsable() {
    return browsable;
  }

  public void setBrowsable(Boolean browsable) {
    this.browsable = browsable;
  }

  public Boolean getDeletable() {
    return deletable;
  }

  public void setDeletable(Boolean deletable) {
    this.deletable = deletable;
  }

  public Boolean getEditable() {
    return editable;
  }

  public void setEditable(Boolean editable) {
    this.editable = editable;
  }

  /**
   * Returns the key property name; rows are told apart by rightID, so two rights for the same
   * group and module are distinct records when their IDs differ.
   */
  public String getPrimaryID() {
    return "rightID";
  }

  private String rightID = null;

  public String getRightID() {
    return rightID;
  }

  public void setRightID(String rightID) {
    this.rightID = rightID;
  }

  /**
   * Uses the fixed entity name and doubles quotes; an unset rightID becomes the text 'null'.
   */
  public String getIdentityQuery() {
    return "from SystemGroupRight o where o.rightID='" +
        String.valueOf(rightID).replace("'", "''") + "'";
  }

  /**
   * Copies group, module and all five flags, but not rightID, so this object keeps its own key.
   */
  public void copyFromIdenticalRecord(BasicPersistObject template) {
    if (null == template || !(template instanceof SystemGroupRight)) {
      return;
    }
    super.copyFromIdenticalRecord(template);
    SystemGroupRight sgr = (SystemGroupRight) template;
    groupName = sgr.groupName;
    moduleName = sgr.moduleName;
    browsable = sgr.browsable;
    addable = sgr.addable;
    editable = sgr.editable;
    deletable = sgr.deletable;
    trashable = sgr.trashable;
  }

  /**
   * Carries rightID in userDefine1, alongside the owner and the target branch.
   */
  public RecordChange getRecordChange() {
    RecordChange recordChange = new RecordChangeGeneral();
    recordChange.setBranchID(this.getDataOwner());
    recordChange.setTargetBranch(getTargetBranch()); //目标branch
    recordChange.setUserDefine1(rightID);
    recordChange.setBusinessType("数据传输");
    recordChange.setRecordType(new Integer(1));
    recordChange.setRecordChangeType(new Integer(7));
    recordChange.setClassName(this.getClass().getName());
    return recordChange;
  }

  public Boolean getTrashable() {
    return trashable;
  }

  public void setTrashable(Boolean trashable) {
    this.trashable = trashable;
  }

  /**
   * Each row is Object[] {rightID String, copyVersion Long}. The local argument chooses which side
   * of the CompareRecord is filled, and one column list is shared by every record. Null or empty
   * input yields an empty list.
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
      String userID = (String) data[0];
      Long version = (Long) data[1];
      CompareRecord record = new CompareRecord();
      record.setClassName(this.getClass().getName());
      record.setPrimaryKey(ATTRIBUTE_ID_KEY);
      record.setCompareKey(VERSION_KEY);
      Map map = new HashMap();
      map.put(ATTRIBUTE_ID_KEY, userID);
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

  private static final String ATTRIBUTE_ID_KEY = "rightID";
  private static final String VERSION_KEY = "copyVersion";

  /**
   * Selects the ID before the version, the order in which buildCompareRecord reads them by index.
   */
  public String buildCompareRecSelectQuery(Date startDate, String branchID,
                                           boolean local) {
    return "SELECT " + ATTRIBUTE_ID_KEY + "," + VERSION_KEY
        + " FROM " + this.getClass().getName();
  }

  /**
   * Prefers each record's local key, then its remote key; values are trimmed and quote-escaped,
   * and the trailing comma is removed. Example: "R1" and "R2 " give ...WHERE rightID
   * IN('R1','R2'). Null or empty input returns null.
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
}
