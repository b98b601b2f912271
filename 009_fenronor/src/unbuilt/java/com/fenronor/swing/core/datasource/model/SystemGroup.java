/*
 * Holds a user group, identified by its name, together with a profile string. It provides the same
 * comparison and correction queries as the other models, keyed by groupName and copyVersion.
 * buildCompareRecSelectQuery lists name/version pairs, buildCompareRecord wraps each pair into a
 * local or remote CompareRecord, and buildCorrectingInfo turns chosen records back into a query
 * for their groups.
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

public class SystemGroup extends AbstractModel {

  private static final long serialVersionUID = 1L;

  /**
   * Fixed group names, used as values of groupName.
   */
  public final static String ADMIN_GROUP = "系统管理员组";
  public final static String STORE_HEAD = "店长组";

  private String groupName = null;

  public void setGroupName(String n) {
    groupName = n;
  }

  public String getGroupName() {
    return groupName;
  }

  private String groupProfile = null;

  public void setGroupProfile(String id) {
    groupProfile = id;
  }

  public String getGroupProfile() {
    return groupProfile;
  }

  /**
   * Returns the key property name, groupName, so renaming a group changes the key that identifies
   * it.
   */
  @Override
  public String getPrimaryID() {
    return "groupName";
  }

  /**
   * Uses the fixed entity name SystemGroup, while the comparison queries use the runtime class
   * name; quotes are doubled, and a null name becomes the text 'null'.
   */
  @Override
  public String getIdentityQuery() {
    return "from SystemGroup o where o.groupName='" + String.valueOf(groupName).replace("'", "''") + "'";
  }

  /**
   * A null template or one of another type is ignored; after the superclass part, both fields are
   * taken from the template.
   */
  @Override
  public void copyFromIdenticalRecord(BasicPersistObject template) {
    if (null == template || !(template instanceof SystemGroup)) {
      return;
    }
    super.copyFromIdenticalRecord(template);
    SystemGroup sg = (SystemGroup) template;
    groupName = sg.groupName;
    groupProfile = sg.groupProfile;
  }

  /**
   * groupName goes into userDefine1, alongside the owner and the target branch.
   */
  @Override
  public RecordChange getRecordChange() {
    RecordChange recordChange = new RecordChangeGeneral();
    recordChange.setBranchID(this.getDataOwner());
    recordChange.setTargetBranch(getTargetBranch()); //目标branch
    recordChange.setUserDefine1(groupName);
    recordChange.setBusinessType("数据传输");
    recordChange.setRecordType(new Integer(1));
    recordChange.setRecordChangeType(new Integer(7));
    recordChange.setClassName(this.getClass().getName());
    return recordChange;
  }

  /**
   * Rows must be Object[] {groupName String, copyVersion Long}, in the order
   * buildCompareRecSelectQuery selects them, and all records share one column list. Null or empty
   * input gives an empty list.
   */
  @Override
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
   * Declared after their first use; as static constants, they are set during class initialization,
   * before any method runs.
   */
  private static final String ATTRIBUTE_ID_KEY = "groupName";
  private static final String VERSION_KEY = "copyVersion";

  @Override
  public String buildCompareRecSelectQuery(Date startDate, String branchID,
                                           boolean local) {
    return "SELECT " + ATTRIBUTE_ID_KEY + "," + VERSION_KEY
        + " FROM " + this.getClass().getName();
  }

  /**
   * Takes each record's local key, or its remote key when that is null, trims and escapes it, and
   * drops the trailing comma. Example: "Admins" and "Store's" give ...WHERE groupName
   * IN('Admins','Store''s'). Null or empty input returns null.
   */
  @Override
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
