/*
 * Holds a login account: ID, name, password, profile, picture path, group, admin flag and login
 * and logout times. The stored user is found by userID. setGroup forces the administrator group
 * for the administrator account, so setUserID must run before setGroup for that to take effect.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;

import java.sql.Timestamp;

public class SystemUser extends AbstractModel implements Cloneable
{
  static final private long serialVersionUID = 1L;
  static final public String ADMIN_USER= "管理员";
  public SystemUser()
  {
  }

  /**
   * The password shows as ****** when set and as null otherwise, so its value does not appear in
   * the text.
   */
  public String toString()
  {
    return new StringBuffer().append("userID=").append(userID)
        .append(",picturePath=").append(picturePath)
        .append("password=").append(password == null ? null : "******")
        .toString();
  }

  private String userID           = null;
  private String userName         = null;
  private String password         = null;
  private String userProfile      = null;
  private Timestamp lastLoginTime = null;
  private Timestamp lastLogoutTime = null;
  /**
   * Numeric group key, separate from the group name field below; neither setter updates the other.
   */
  private Long groupID            = null;

  private String group           = null;
  private Boolean isAdminUser     = new Boolean(false);
  private String picturePath      = null;



  public void setPicturePath(String path)
  {
    this.picturePath = path;
  }
  public String getPicturePath()
  {
    return this.picturePath;
  }

  public void setIsAdminUser(Boolean isAdmin)
  {
    this.isAdminUser = isAdmin;
  }
  public Boolean getIsAdminUser()
  {
    return this.isAdminUser;
  }

  /**
   * Reads userID at call time: for the administrator ID the given name is ignored and ADMIN_GROUP
   * is stored. A later change of userID does not update group.
   */
  public void setGroup(String name)
  {
    if(ADMIN_USER.equals(this.userID))
    {
      group = SystemGroup.ADMIN_GROUP;
    }
    else
    {
      group = name;
    }
    }
  public String getGroup()
  {
    return group;
  }
  public void setGroupID(Long id)
  {
    groupID = id;
    }
  public Long getGroupID()
  {
    return groupID;
  }
  public void setUserID(String userID)
  {
    this.userID = userID;
  }
  public String getUserID()
  {
    return userID;
  }
  public void setUserName(String userName)
  {
    this.userName = userName;
  }
  public String getUserName()
  {
    return userName;
  }
  public void setPassword(String password)
  {
    this.password = password;
  }
  public String getPassword()
  {
    return password;
  }
  /**
   * Stores nothing; getPassword2 returns the same value as getPassword.
   */
  public void setPassword2(String password)
  {

  }
  public String getPassword2()
  {
    return password;
  }
  public void setUserProfile(String profile)
  {
    this.userProfile = profile;
  }
  public String getUserProfile()
  {
    return this.userProfile;
  }
  public void setLastLoginTime(java.sql.Timestamp time)
  {
    this.lastLoginTime = time;
  }
  public java.sql.Timestamp getLastLoginTime()
  {
    return this.lastLoginTime;
  }

  public void setLastLogoutTime(java.sql.Timestamp time)
  {
    this.lastLogoutTime = time;
  }
  public java.sql.Timestamp getLastLogoutTime()
  {
    return this.lastLogoutTime;
  }

  /**
   * A user ID such as O'Neil is written as 'O''Neil', and a null ID becomes the text null.
   */
  public String getIdentityQuery(){
      // quotes are doubled so the value stays inside the query literal
      return new StringBuffer()
          .append("from ").append("SystemUser").append(" o where o.userID='")
          .append(String.valueOf(this.userID).replace("'", "''")).append("'").toString();
  }
   /**
    * Copies every field except groupID, and copies group directly, so the administrator rule in
    * setGroup is not applied again.
    */
   public void copyFromIdenticalRecord(BasicPersistObject template)
   {
    if(null==template) return;
    if(!(template instanceof SystemUser)) return;
    super.copyFromIdenticalRecord(template);
    SystemUser in = (SystemUser)template;
    this.userID           = in.userID;
    this.userName         = in.userName;
    this.password         = in.password;
    this.picturePath      = in.picturePath;
    this.group            = in.group;
    this.isAdminUser      = in.isAdminUser;
    this.lastLoginTime  = in.lastLoginTime;
    this.lastLogoutTime  = in.lastLogoutTime;
    this.userProfile    = in.userProfile;
   }



}
