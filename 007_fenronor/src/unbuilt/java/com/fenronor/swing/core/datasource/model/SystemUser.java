/*
 * Holds one system user account as a persistent model and supplies the queries and comparison rows
 * used to synchronise users between two stores. getIdentityQuery finds the single stored row for
 * this userID, and copyFromIdenticalRecord overwrites this object from another SystemUser. For
 * synchronisation, buildCompareRecSelectQuery selects userID, userName and copyVersion,
 * buildCompareRecord wraps each returned row in a CompareRecord, and buildCorrectingInfo turns
 * chosen records back into a query over their user IDs. The select column order and the array
 * indexes read in buildCompareRecord must stay in step.
 */
package com.fenronor.swing.core.datasource.model;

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
 * 作用：系统用户对象
 */
@SuppressWarnings("serial")
public class SystemUser extends AbstractModel implements Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Prints any non-null password as asterisks so the text can be logged; a null password prints
	 * as null.
	 */
	public String toString() {
		return new StringBuffer().append("userID=").append(userID).append(",picturePath=").append(picturePath).append("password=")
				.append(password == null ? null : "******").toString();
	}

	/**
	 * User ID that setGroup treats as the administrator and forces into the fixed administrator
	 * group.
	 */
	public static final String ADMIN_USER = "管理员";

	private String userID = null;//用户

	private String userName = null;;//姓名

	private String password = null;//密码

	private String userProfile = null;;//简介

	private java.sql.Timestamp lastLoginTime = null;//上次登录时间

	private java.sql.Timestamp lastLogoutTime = null;//上次退出时间

	private Long groupID = null;;//用户组

	private String group = null;;//用户组

	private Boolean isAdminUser = new Boolean(false);;//是否系统管理员

	private String picturePath = null;// 头像路径

	

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getPicturePath() {
		return this.picturePath;
	}

	public void setIsAdminUser(Boolean _isAdminUser) {
		this.isAdminUser = _isAdminUser;

	}

	public Boolean getIsAdminUser() {
		return isAdminUser;
	}

	/**
	 * Reads userID at call time, so setUserID must run first; when userID equals ADMIN_USER the
	 * passed group is ignored.
	 */
	public void setGroup(String _group) {
		// 管理员固定归入系统管理员组
		if (SystemUser.ADMIN_USER.equals(this.userID)) {
			this.group = "系统管理员组";
		} else {
			this.group = _group;
		}
	}

	public String getGroup() {
		return group;
	}

	public void setGroupID(Long _groupID) {
		this.groupID = _groupID;
	}

	public Long getGroupID() {
		return groupID;
	}

	public void setUserID(String _userID) {
		this.userID = _userID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserName(String _userName) {
		this.userName = _userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String _password) {
		this.password = _password;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword2(String password2) {
	}

	public String getPassword2() {
		return password;
	}

	public void setUserProfile(String _userProfile) {
		this.userProfile = _userProfile;
	}

	public String getUserProfile() {
		return userProfile;
	}

	public void setLastLoginTime(java.sql.Timestamp _lastLoginTime) {
		this.lastLoginTime = _lastLoginTime;
	}

	public java.sql.Timestamp getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLogoutTime(java.sql.Timestamp _lastLogoutTime) {
		this.lastLogoutTime = _lastLogoutTime;
	}

	public java.sql.Timestamp getLastLogoutTime() {
		return lastLogoutTime;
	}

	/**
	 * Builds a query string matching the stored row by userID; single quotes are doubled, so
	 * O'Neil becomes 'O''Neil'. A null userID is appended by StringBuffer as the text null, giving
	 * o.userID='null'.
	 */
	public String getIdentityQuery() {
		return new StringBuffer().append("from SystemUser o where o.userID='")
				.append(null == this.userID ? null : this.userID.replace("'", "''")).append("'").toString();
	}

	/**
	 * Ignores null or non-SystemUser input, then lets the superclass copy its own fields before
	 * the user fields are overwritten.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject model) {
		if (null == model || !(model instanceof SystemUser)) {
			return;
		}
		super.copyFromIdenticalRecord(model);

		SystemUser in = (SystemUser) model;
		this.userID = in.userID;
		this.userName = in.userName;
		this.picturePath = in.picturePath;
		this.group = in.group;
		this.isAdminUser = in.isAdminUser;
		this.lastLoginTime = in.lastLoginTime;
		this.lastLogoutTime = in.lastLogoutTime;
		this.userProfile = in.userProfile;
		this.branchIn = in.branchIn;
		// This return is the last step, so every other field has already been copied; only the
		// password keeps its current value when the incoming one equals that literal.
		if ("123456".equals(in.password))// 不要同步过来123456这个密码
			return;
		this.password = in.password;

	}
	
	private String branchIn = null;

	public String getBranchIn() {
		return branchIn;
	}

	public void setBranchIn(String branchIn) {
		this.branchIn = branchIn;
	}
	
	private final static String USER_ID_KEY="userID";
	private final static String USER_NAME_KEY="userName";
	
	private final static String VERSION_KEY="copyVersion";
	
	/**
	 * Each element of rs must be an Object array laid out as userID, userName, copyVersion, the
	 * order buildCompareRecSelectQuery selects. Every row becomes one CompareRecord keyed by
	 * userID and compared by copyVersion, stored as the local or remote record according to
	 * amLocalRecord. All records share one column list instance. Null or empty input gives a new
	 * empty list.
	 */
	public java.util.List buildCompareRecord(java.util.List rs,boolean amLocalRecord)
	{
		if(null==rs||rs.size()==0)
		{
			return new ArrayList();
		}
		
		List columList=new ArrayList();
		
		columList.add(USER_ID_KEY);
		columList.add(USER_NAME_KEY);
		
		columList.add(VERSION_KEY+":local");
		columList.add(VERSION_KEY+":remote");
		
		columList.add("STATE_COLUMN");
		
		List result=new ArrayList();
		
		for(int i=0;i<rs.size();i++)
		{
			Object [] raw=(Object [])rs.get(i);
			
			String userID=(String)raw[0];
			String userName=(String)raw[1];
			
			Long version=(Long)raw[2];
			
			CompareRecord cr=new CompareRecord();
			cr.setClassName(getClass().getName());
			cr.setPrimaryKey(USER_ID_KEY);
			cr.setCompareKey(VERSION_KEY);
			Map map=new HashMap();
			map.put(USER_ID_KEY, userID);
			map.put(USER_NAME_KEY, userName);
			
			
			map.put(VERSION_KEY,version);
			
			
			if(amLocalRecord)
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
	

	/**
	 * None of the three arguments is used: the query selects every user with no date or branch
	 * filter.
	 */
	public String buildCompareRecSelectQuery(Date startDate,String branch,boolean localIsStandard)
	{
		return new StringBuffer().append("SELECT ").append(USER_ID_KEY).append(",").append(USER_NAME_KEY).append(",").append(VERSION_KEY).append(" FROM ").append(getClass().getName()).toString();
	}
	
	/**
	 * Joins each record's key, from getKeyValue(true) or getKeyValue(false) when that is null,
	 * into an IN list. Keys are trimmed and quotes doubled, and the trailing comma is cut after
	 * the loop, so keys A and O'B give FROM, the class name, then WHERE userID IN('A','O''B').
	 * Null or empty input returns null.
	 */
	public Object buildCorrectingInfo(java.util.List fullcr,boolean amLocalRecord)
	{
		if(null==fullcr||fullcr.size()==0)
		{
			return null;
		}
		CompareRecord firstcr=(CompareRecord)fullcr.get(0);
		
		
		 
		String result=new StringBuffer().append("FROM ").append(getClass().getName()).append(" WHERE ").append(USER_ID_KEY).append(" IN").toString();
		String idstart="";
		for(int i=0;i<fullcr.size();i++)
		{
			CompareRecord cr=(CompareRecord)fullcr.get(i);
			String keys=(String)cr.getKeyValue(true);
			
			
			if(null==keys)
			{
				keys=(String)cr.getKeyValue(false);	
			}
			idstart=new StringBuffer().append(idstart).append("'").append(keys.trim().replace("'", "''")).append("',").toString();
			
		}
		idstart=idstart.substring(0,idstart.length()-1);
		result=new StringBuffer().append(result).append("(").append(idstart).append(")").toString();
		return result;
		
		
	}
	
}
