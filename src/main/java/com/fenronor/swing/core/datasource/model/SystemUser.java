/*
 * Holds a user account record with its login times, group and admin flag, and supplies the same
 * comparison hooks as the order classes, keyed by userID. buildCompareRecSelectQuery selects every
 * user's ID, name and copyVersion. buildCompareRecord turns those rows into CompareRecord objects
 * compared on copyVersion. buildCorrectingInfo builds a query over the user IDs passed in,
 * prefixed with DELETE when the inherited isDeletionType holds. getRecordChange describes the
 * record for change tracking.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemUser extends AbstractModel implements Cloneable {
    private static final long serialVersionUID = 1L;

    private String userID = null;
    private String userName = null;
    private String password = null;
    private String userProfile = null;
    private Timestamp lastLoginTime = null;
    private Timestamp lastLogoutTime = null;
    private Long groupID = null;
    private String group = null;
    /**
     * A new user starts as non-admin.
     */
    private Boolean isAdminUser = new Boolean(false);
    private String picturePath = null;

    public void setPicturePath(String id) {
        picturePath = id;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setIsAdminUser(Boolean id) {
        isAdminUser = id;
    }

    public Boolean getIsAdminUser() {
        return isAdminUser;
    }

    public void setGroup(String id) {
        group = id;
    }

    public String getGroup() {
        return group;
    }

    public void setGroupID(Long id) {
        groupID = id;
    }

    public Long getGroupID() {
        return groupID;
    }

    public void setUserID(String id) {
        userID = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserName(String id) {
        userName = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String id) {
        password = id;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Ignores its argument, so writing the second password field never changes the stored
     * password, and getPassword2 reads back the same value as getPassword.
     */
    public void setPassword2(String id) {
        // do nothing
    }

    public String getPassword2() {
        return password;
    }

    public void setUserProfile(String id) {
        userProfile = id;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setLastLoginTime(Timestamp d) {
        lastLoginTime = d;
    }

    public Timestamp getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLogoutTime(Timestamp d) {
        lastLogoutTime = d;
    }

    public Timestamp getLastLogoutTime() {
        return lastLogoutTime;
    }

    private String branchIn = null;

    public String getBranchIn() {
        return branchIn;
    }

    public void setBranchIn(String branchIn) {
        this.branchIn = branchIn;
    }

    /***************************************************************************
     * @return Returns the primaryID.
     **************************************************************************/
    public String getPrimaryID() {
        // Returns the property name userID, not this user's ID.
        return "userID";
    }

    /***************************************************************************
     * @return Returns the primaryKeyQuery.
     **************************************************************************/
    public String getIdentityQuery() {
        // Uses the literal entity name SystemUser, while the comparison queries below use the
        // runtime class name. User ID O'K gives from SystemUser o where o.userID='O''K', and a
        // null ID becomes the text null.
        return "from " + "SystemUser o where "
            + "o." + "userID" + "=" + "'"
            + escapeLiteral(userID) + "'";
    }

    private static String escapeLiteral(final String value) {
        // Doubles every single quote so the ID stays one literal; null passes through.
        return null == value ? null : value.replaceAll("'", "''");
    }

    public void copyFromIdenticalRecord(final BasicPersistObject template) {
        // A null template, or one that is not a SystemUser, leaves this user unchanged.
        if (null == template) {
            return;
        }

        if (template instanceof SystemUser) {
            // Inherited fields are copied first, then this class's fields except groupID, which
            // keeps this object's own value.
            super.copyFromIdenticalRecord(template);
            SystemUser in = (SystemUser) template;
            this.userID = in.userID;
            this.userName = in.userName;
            this.password = in.password;
            this.picturePath = in.picturePath;
            this.group = in.group;
            this.isAdminUser = in.isAdminUser;
            this.lastLoginTime = in.lastLoginTime;
            this.lastLogoutTime = in.lastLogoutTime;
            this.userProfile = in.userProfile;

            this.branchIn = in.branchIn;
        }
    }

    /***************************************************************************
     * 创建比较记录
     * 
     * @param realRec
     * @return
     **************************************************************************/
    public List buildCompareRecord(final List realRec, final boolean local) {
        // Null or empty input gives a new empty list.
        if (null == realRec || realRec.size() == 0) {
            return new ArrayList();
        }

        // One column list is shared by every record built below.
        final List columList = new ArrayList();
        columList.add("userID");
        columList.add("userName");
        columList.add("copyVersion:local");
        columList.add("copyVersion:remote");
        columList.add("STATE_COLUMN");

        final List result = new ArrayList();

        for (int i = 0; i < realRec.size(); i++) {
            // Each row must be an Object[] of userID String, userName String and Long version, the
            // three columns of buildCompareRecSelectQuery; other types fail the casts.
            final Object[] data = (Object[]) realRec.get(i);
            final String userID = (String) data[0];
            final String userName = (String) data[1];
            final Long version = (Long) data[2];

            final CompareRecord record = new CompareRecord();
            record.setClassName(this.getClass().getName());
            record.setPrimaryKey("userID");
            record.setCompareKey("copyVersion");

            final Map map = new HashMap();
            map.put("userID", userID);
            map.put("userName", userName);
            map.put("copyVersion", version);

            // The flag decides whether this row fills the local or the remote side; the other side
            // is not set here.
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

    /***************************************************************************
     * 查询比较记录
     * 
     * @return
     **************************************************************************/
    public String buildCompareRecSelectQuery(final Date startDate,
                                             String branchID,
                                             final boolean local) {

        // Applies no date or branch filter. startDate, branchID and local don't change the query,
        // so every user row is compared.
        return "SELECT userID,userName,copyVersion FROM "
            + this.getClass().getName();

    }

    /***************************************************************************
     * 构建查找更新所需的查询语句
     **************************************************************************/
    public Object buildCorrectingInfo(final List list, final boolean localStandard) {
        // Returns null when there is nothing to correct.
        if (null == list || list.size() == 0) {
            return null;
        }

        String query = "FROM "
            + this.getClass().getName() + " WHERE userID IN";
        // When the inherited isDeletionType check holds for the list, the same key list is wrapped
        // in DELETE, e.g. DELETE FROM x.SystemUser WHERE userID IN('u1','u2').
        if (this.isDeletionType(list)) {
            query = "DELETE " + query;
        }
        String where = "";
        for (int i = 0; i < list.size(); i++) {
            final CompareRecord rec = (CompareRecord) list.get(i);
            // The key is read from the local side first and from the remote side when that is
            // null. Each record needs a non-null key on one side, or trim throws.
            String value = (String) rec.getKeyValue(true);
            if (null == value) {
                value = (String) rec.getKeyValue(false);
            }
            where = where + "'" +
                escapeLiteral(value.trim()) + "',";
        }
        where = where.substring(0, where.length() - 1);

        // The trailing comma has been cut, so IDs u1 and u2 give FROM x.SystemUser WHERE userID
        // IN('u1','u2').
        query = query + "(" + where
            + ")";

        return query;
    }

    /***************************************************************************
     * 获取 RecordChange 对象
     * 
     * @return
     **************************************************************************/
    public RecordChange getRecordChange() {
        // Uses RecordChangeGeneral with record type 1, where orders use RecordChangeOrder with
        // type 3. The user ID goes into userDefine1, and the branch comes from the data owner.
        final RecordChange recordChange = new RecordChangeGeneral();

        recordChange.setBranchID(this.getDataOwner());
        recordChange.setTargetBranch(this.getTargetBranch());
        recordChange.setUserDefine1(this.getUserID());
        recordChange.setBusinessType("数据传输");
        recordChange.setRecordType(new Integer(1));
        recordChange.setRecordChangeType(new Integer(7));
        recordChange.setClassName(this.getClass().getName());
        return recordChange;
    }
}
