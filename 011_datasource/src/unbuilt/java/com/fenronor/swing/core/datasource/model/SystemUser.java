/*
 * Represents a login account. Most of its setters report edits through checkIsUpdated, and users
 * are compared by their trimmed, case-insensitive userID. equals and hashCode apply the same rule,
 * so users can serve as hash keys. Beyond plain properties, the class builds a delete query and a
 * change record keyed by userID, copies fields from a template, and clones itself with the
 * database ID cleared.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.core.datasource.UnitInfoUtil;

import java.sql.Timestamp;

/**
 * System user
 */
public class SystemUser extends AbstractModel implements Cloneable {

    private static final long serialVersionUID = 1L;

    public static final String ADMIN_USER = "管理员";

    public String toString() {
        return "userID=" + userID + ",picturePath=" + picturePath;
    }

    /**
     * Makes a shallow copy through Object.clone and sets the copy's database ID to null, so the
     * copy does not carry the source's stored identity. Returns null if cloning is refused.
     */
    public Object clone() {
        SystemUser user = null;
        try {
            user = (SystemUser) super.clone();
            user.setDatabaseID(null);
            return user;
        } catch (final CloneNotSupportedException ex) {
            return null;
        }
    }

    /**
     * Throws RuntimeException instead of returning false when the argument is null, is not a
     * SystemUser, or either userID is null. Otherwise "ab " and "AB" match, because both sides are
     * trimmed and compared ignoring case.
     */
    public boolean equals(final Object obj) {
        if (obj == null) {
            throw new RuntimeException("input can not be null");
        }
        if (!(obj instanceof SystemUser)) {
            throw new RuntimeException("input should be SystemUser");
        }

        final SystemUser model2 = (SystemUser) obj;
        final String userID2 = model2.getUserID();
        if (userID2 == null || this.userID == null) {
            throw new RuntimeException("userID2 can not be null");
        }
        if (userID.trim().equalsIgnoreCase(userID2.trim())) {
            return true;
        }
        return false;
    }

    /**
     * Must agree with equals: it trims the ID and folds each code point to upper case and then
     * lower case, so IDs that are equal hash alike. Example: "aB " trims to "aB"; the hash goes 0,
     * then 97, then 31*97+98 = 3105, the same as for "Ab". A null ID hashes to 0.
     */
    public int hashCode() {
        if (userID == null) {
            return 0;
        }
        int hash = 0;
        final String id = userID.trim();
        for (int i = 0; i < id.length(); ) {
            final int cp = id.codePointAt(i);
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return hash;
    }

    // for object mapping
    // 人名ID
    private String userID = null;
    // 人名名称
    private String userName = null;
    // 口令
    private String password = null;
    // 简介
    private String userProfile = null;
    // 最后一次登录时间
    private Timestamp lastLoginTime = null;
    // 最后退出登录时间
    private Timestamp lastLogoutTime = null;
    // 组ID
    private Long groupID = null;
    // 组
    private String group = null;
    // 是否管理员
    private Boolean isAdminUser = new Boolean(false);
    // user picture path
    private String picturePath = null;

    /**
     * @return the online
     */
    public Boolean getOnline() {
        return online;
    }

    /**
     * @param online the online to set
     */
    public void setOnline(final Boolean online) {
        this.online = online;
    }

    public void setPicturePath(final String path) {
        // checkIsUpdated runs before the assignment so it sees both the old and the new value; the
        // other tracked setters follow the same order.
        this.checkIsUpdated(this.picturePath, path);
        this.picturePath = path;
    }

    public String getPicturePath() {
        return this.picturePath;
    }

    /**
     * Bypasses checkIsUpdated, as do the setters for the login and logout times and for online.
     */
    public void setIsAdminUser(final Boolean id) {
        this.isAdminUser = id;
    }

    public Boolean getIsAdminUser() {
        return this.isAdminUser;
    }

    /**
     * When userID equals ADMIN_USER, the stored group is a fixed admin group name whatever is
     * passed in, so userID must be set first for this override to apply. checkIsUpdated still
     * receives the passed value, not the stored one.
     */
    public void setGroup(final String id) {
        this.checkIsUpdated(this.group, id);

        if (SystemUser.ADMIN_USER.equals(this.userID)) {
            this.group = "系统管理员组";
        } else {
            this.group = id;
        }
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroupID(final Long id) {
        this.checkIsUpdated(this.groupID, id);
        this.groupID = id;
    }

    public Long getGroupID() {
        return this.groupID;
    }

    public void setUserID(final String id) {
        this.checkIsUpdated(this.userID, id);
        this.userID = id;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setUserName(final String id) {
        this.checkIsUpdated(this.userName, id);
        this.userName = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setPassword(final String id) {
        this.checkIsUpdated(this.password, id);
        this.password = id;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword2(final String id) {

    }

    /**
     * Reads the same field as getPassword.
     */
    public String getPassword2() {
        return password;
    }

    public void setUserProfile(final String id) {
        this.checkIsUpdated(this.userProfile, id);
        this.userProfile = id;
    }

    public String getUserProfile() {
        return this.userProfile;
    }

    public void setLastLoginTime(final Timestamp d) {
        this.lastLoginTime = d;
    }

    public Timestamp getLastLoginTime() {
        return this.lastLoginTime;
    }

    public void setLastLogoutTime(final Timestamp d) {
        this.lastLogoutTime = d;
    }

    public Timestamp getLastLogoutTime() {
        return this.lastLogoutTime;
    }

    /**
     * @return the branchIn
     */
    public String getBranchIn() {
        return branchIn;
    }

    /**
     * @param branchIn the branchIn to set
     */
    public void setBranchIn(final String branchIn) {
        this.branchIn = branchIn;
    }

    /**
     * @return the branchInName
     */
    public String getBranchInName() {
        // Looks the unit name up from branchIn on each call, so setBranchInName has nothing to
        // store.
        return UnitInfoUtil.getUnitNameByCode(branchIn);
    }

    /**
     * @param branchInName the branchInName
     */
    public void setBranchInName(final String branchInName) {

    }

    private String branchIn = null;
    private Boolean online = new Boolean(false);

    /**
     * Uses the runtime class name as the entity name. Example: userID a'b yields o.userID='a''b'.
     * A null ID becomes the text null through String.valueOf.
     */
    public String getDeletionQuery() {
        final String className = this.getClass().getName();
        // quotes in the ID are doubled so they stay inside the string literal
        final String safeUserID = String.valueOf(this.getUserID()).replace("'", "''");
        final String query = "delete from " + className + " o where o.userID='" + safeUserID + "'";
        return query;
    }

    /**
     * Returns a new record on every call, with the userID in its first user-defined slot; no
     * change check is made.
     */
    public AbstractModel getRecordChange() {
        final RecordChange recordChange = new RecordChangeGeneral();
        recordChange.setUserDefine1(getUserID());
        return recordChange;
    }

    /**
     * Ignores a null or non-SystemUser template. Otherwise the superclass copies its part first,
     * then this class's fields are copied straight from the template's fields. This bypasses the
     * setters, so neither checkIsUpdated nor the admin group override runs.
     */
    public void copyFromIdenticalRecord(final BasicPersistObject template) {
        if (template == null || !(template instanceof SystemUser)) {
            return;
        }
        super.copyFromIdenticalRecord(template);
        final SystemUser in = (SystemUser) template;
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
