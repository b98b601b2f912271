/*
 * Holds a user group's name and profile text, with constants for the administrator and store-head
 * group names. The stored group is found by name through getIdentityQuery, and copying takes both
 * fields after the superclass copy.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;

public class SystemGroup extends AbstractModel
{
  static final private long serialVersionUID = 1L;
  static final public String  ADMIN_GROUP = "系统管理员组";
  static final public String  STORE_HEAD = "店长组" ;

  public SystemGroup()
  {
  }
  private String groupName = null;
  public void setGroupName(String name)
  {
    groupName = name;
  }
  public String getGroupName()
  {
    return groupName;
  }

  private String groupProfile = null;
  public void setGroupProfile(String profile)
  {
    groupProfile = profile;
  }
  public String getGroupProfile()
  {
    return groupProfile;
  }

  /**
   * A group name such as A'B is written as 'A''B', and a null name becomes the text null.
   */
  public String getIdentityQuery(){
      // quotes are doubled so the value stays inside the query literal
      return new StringBuffer()
          .append("from ").append("SystemGroup").append(" o where o.groupName='")
          .append(String.valueOf(groupName).replace("'", "''")).append("'").toString();
  }
   public void copyFromIdenticalRecord(BasicPersistObject template)
   {
    // A null or non-group template leaves this object unchanged.
    if(null==template) return;
    if(!(template instanceof SystemGroup)) return;
    super.copyFromIdenticalRecord(template);
    SystemGroup in = (SystemGroup)template;
    this.groupName = in.groupName;
    this.groupProfile= in.groupProfile;
   }


}
