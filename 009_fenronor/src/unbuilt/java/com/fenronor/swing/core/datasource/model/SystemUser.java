/*
 * Holds one user account as a persistable model and builds the query strings and comparison
 * records used to match and sync user rows by userID. buildCompareRecSelectQuery reads userID,
 * userName and copyVersion. buildCompareRecord wraps those rows as CompareRecord objects, taking
 * the columns in that same order. buildCorrectingInfo turns a list of CompareRecords back into a
 * query for the matching users. copyFromIdenticalRecord and getRecordChange connect the instance
 * to the inherited persistence and change-tracking flow.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.reuse.AbstractModel;
import com.fenronor.swing.common.reuse.BasicPersistObject;
import com.fenronor.swing.common.reuse.CompareRecord;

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
     * Starts as false rather than null, so getIsAdminUser returns a value until setIsAdminUser
     * stores something else.
     */
    private Boolean isAdminUser = new Boolean(false);
    private String picturePath = null;
    public void setPicturePath(String id){
    	this.picturePath = id;
    }
    public String getPicturePath(){
    	return picturePath;
    }
    
    public void setIsAdminUser(Boolean id) {
        this.isAdminUser = id;
    }

    public Boolean getIsAdminUser() {
        return this.isAdminUser;
    }
    public void setGroup(String id) {
        this.group = id;
    }

    public String getGroup() {
        return this.group;
    }
    public void setGroupID(Long id) {
        this.groupID = id;
    }

    public Long getGroupID() {
        return this.groupID;
    }

    public void setUserID(String id) {
        this.userID = id;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setUserName(String id) {
        this.userName = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setPassword(String id) {
        this.password = id;
    }

    public String getPassword() {
        return this.password;
    }

    // the confirmation value is not stored; getPassword2 mirrors the password
    public void setPassword2(String id) {
    }

    public String getPassword2() {
        return this.password;
    }

    public void setUserProfile(String id) {
        this.userProfile = id;
    }

    public String getUserProfile() {
        return this.userProfile;
    }

    public void setLastLoginTime(Timestamp d) {
        this.lastLoginTime = d;
    }

    public Timestamp getLastLoginTime() {
        return this.lastLoginTime;
    }

    public void setLastLogoutTime(Timestamp d) {
        this.lastLogoutTime = d;
    }

    public Timestamp getLastLogoutTime() {
        return this.lastLogoutTime;
    }
    public SystemUser() {
    }

    private String branchIn = null;

    /**
     * @return Returns the branchIn.
     */
    public String getBranchIn() {
        return branchIn;
    }
    /**
     * @param branchIn The branchIn to set.
     */
    public void setBranchIn(String branchIn) {
        this.branchIn = branchIn;
    }
    /**
     * 标识该实例是否在线或离线的标志
     */
    private transient Boolean online = new Boolean(false);
    /**
     * 获取实例在线标志
     */
    public Boolean getOnline() {
        return online;
    }
    /**
     * 设置实例在线标志
     * @param online
     */
    public void setOnline(Boolean online) {
        this.online = online;
    }

    // doubles single quotes so the value stays inside a quoted query literal
    private static String escapeQuotes(String value) {
        return null == value ? null : value.replace("'", "''");
    }

    /**
     * The same property name is set as each record's primary key in buildCompareRecord.
     */
    public String getPrimaryID() {
        return "userID";
    }

    /**
     * Example: userID O'Neil gives from SystemUser o where o.userID='O''Neil'. A null userID
     * passes through escapeQuotes unchanged, and concatenation writes it as the text null between
     * the quotes.
     */
    public String getIdentityQuery() {
        return "from SystemUser o where o.userID='" + escapeQuotes(this.userID) + "'";
    }
    public void copyFromIdenticalRecord(BasicPersistObject template) {
		// A null or non-SystemUser template leaves this instance untouched, and the parent copy is
		// skipped as well.
		if(null == template || !(template instanceof SystemUser))
			return;
		super.copyFromIdenticalRecord(template);
		SystemUser in = (SystemUser)template;		 
		// groupID is not among the fields copied here, so this instance keeps its own value for
		// it.
		this.userID=in.userID;
		this.userName=in.userName;
		// the default password does not overwrite the current one
		if(!("123456".equals(in.password)))
			this.password=in.password;
		this.picturePath = in.picturePath;
		this.group=in.group;    
		this.isAdminUser=in.isAdminUser;
		this.lastLoginTime=in.lastLoginTime;
		this.lastLogoutTime=in.lastLogoutTime;
		this.userProfile=in.userProfile;
		this.branchIn=in.branchIn; 
	}
	/**
	 * Each element of list must be an Object[] of userID, userName and a Long version, the order
	 * buildCompareRecSelectQuery selects. A null or empty list yields a new empty list.
	 */
	public List buildCompareRecord(List list, boolean local) {
		if(null == list || list.size() == 0)
			return new ArrayList();
		// One column list is built per call and shared by every record returned.
		List columList = new ArrayList();
		columList.add("userID");
		columList.add("userName");
		columList.add("copyVersion:local");
		columList.add("copyVersion:remote");
		columList.add("STATE_COLUMN");
		List result = new ArrayList();
		for(int i=0; i<list.size(); i++){  			
			Object[] data = (Object[])list.get(i);
			String userID = (String)data[0];			
			String userName = (String)data[1];
			Long version = (Long)data[2];			
			CompareRecord record = new CompareRecord();
			record.setClassName(getClass().getName());
			record.setPrimaryKey("userID");
			record.setCompareKey("copyVersion");
			Map map = new HashMap();
			map.put("userID", userID);
			map.put("userName", userName);	
			map.put("copyVersion", version);
			// Only the local or the remote side of each record is filled, as chosen by the flag;
			// the other side is not set here.
			if(local)
				record.setLocalRecord(map);
			else
				record.setRemoteRecord(map);
			record.setColumnList(columList);
			result.add(record);			
		}     		
		return result;
	}
	public String buildCompareRecSelectQuery(Date startDate, String branchID, boolean local) {
		// Returns the same query for any arguments, reading every user row.
		String query= "SELECT userID,userName,copyVersion FROM " + getClass().getName();
		return query;
	}
	/**
	 * Example: records keyed a and b build FROM
	 * com.fenronor.swing.core.datasource.model.SystemUser WHERE userID IN('a','b'). A null or
	 * empty list returns null instead of a query.
	 */
	public Object buildCorrectingInfo(List list,boolean localStandard) {
		if(null == list || list.size() == 0)
			return null;
		String query = "FROM " + getClass().getName() + " WHERE userID IN";
		String where = "";
		for(int i=0; i<list.size(); i++){
			CompareRecord rec = (CompareRecord)list.get(i);
			// Takes getKeyValue(true) and falls back to getKeyValue(false) only when the first is
			// null. The value is trimmed before quote escaping.
			String value = (String)rec.getKeyValue(true);
			if(null == value)
				value = (String)rec.getKeyValue(false);
			where += ("'" + escapeQuotes(value.trim()) + "',"); 			
		}
		where = where.substring(0, where.length() - 1);
		// The trailing comma has already been cut from where, so the IN list holds exactly one
		// quoted entry per record. No space separates IN from the parenthesis.
		query += ("(" + where + ")");
		return query;
	}
    public RecordChange getRecordChange(){
    	RecordChange recordChange = new RecordChangeGeneral();
    	// The branch fields come from the inherited data owner and target branch. userDefine1
    	// carries the userID so the change entry points back to this user.
    	recordChange.setBranchID(getDataOwner());
    	recordChange.setTargetBranch(getTargetBranch());
    	recordChange.setUserDefine1(getUserID());
    	recordChange.setBusinessType("数据传输");
    	recordChange.setRecordType(new Integer(1));
    	recordChange.setRecordChangeType(new Integer(7));
    	recordChange.setClassName(getClass().getName());
    	return recordChange;
    } 
}
