/*
 * Holds a user group keyed by its name, with a short profile, plus two constant names for the
 * administrator and store-head groups. It offers the same compare-and-correct path as the other
 * models. buildCompareRecSelectQuery reads name and version pairs, buildCompareRecord wraps each
 * pair as a local or remote CompareRecord, and buildCorrectingInfo turns compared records into a
 * query over the named groups. getIdentityQuery and getRecordChange use the name as the record
 * key.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemGroup extends AbstractModel{
	private static final long serialVersionUID = 1;
	/**
	 * ADMIN_GROUP表明管理员组
	 */
	final public static String ADMIN_GROUP = "系统管理员组";
	/**
	 * STORE_HEAD表明店长组
	 */
	final public static String STORE_HEAD = "店长组";
	/**
	 * 组的名字
	 */
	private String groupName = null;
	
	/**
	 * 组的简单描述
	 */
	private String groupProfile = null;
	
	public void setGroupName(String n) {
		this.groupName = n;
	}
	
	public String getGroupName() {
		return this.groupName;
	}
	
	public void setGroupProfile(String id) {
		this.groupProfile = id;
	}
	
	public String getGroupProfile() {
		return this.groupProfile;
	}
	
	public String getPrimaryID() {
		return "groupName";
	}
	
	/**
	 * Quotes in the name are doubled, so Tom's gives groupName='Tom''s'; string concatenation
	 * turns a null name into the text null.
	 */
	public String getIdentityQuery() {		
		return "from SystemGroup o where o.groupName='"
			+ escapeLiteral(groupName) + "'";			
	}

	private static String escapeLiteral(String value) {
		return null == value ? null : value.replaceAll("'", "''");
	}
	
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Only a SystemGroup template is copied: the base fields first, then the name and profile.
		if (null == template || !(template instanceof SystemGroup)) {
			return;
		}
		super.copyFromIdenticalRecord(template);
		SystemGroup in = (SystemGroup) template;
		
		this.groupName = in.groupName;
		this.groupProfile = in.groupProfile;
	}
	
	public RecordChange getRecordChange() {
		// The change entry uses the owner and target branches, the group name in userDefine1 and
		// fixed business type and type codes.
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(this.getDataOwner());
		recordChange.setTargetBranch(this.getTargetBranch());
		recordChange.setUserDefine1(this.groupName);
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));
		recordChange.setClassName(this.getClass().getName());		
		return recordChange;
	}
	
	public List buildCompareRecord(List list, boolean local) {
		// Null or empty input gives a new empty list.
		if (null == list || list.size() == 0) {
			return new ArrayList();
		}
		List columList = new ArrayList();
		columList.add("groupName");
		columList.add("copyVersion:local");
		columList.add("copyVersion:remote");
		columList.add("STATE_COLUMN");
		List result = new ArrayList();
		for(int i = 0; i < list.size(); i++) {
			// Row index 0 is the name and index 1 the Long version, matching the select order
			// below; every record shares the one column list built above.
			Object[] data = (Object[])list.get(i);
			String userName = (String)data[0];
			Long version = (Long)data[1];
			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey("groupName");
			record.setCompareKey("copyVersion");
			Map map = new HashMap();
			map.put("groupName", userName);
			map.put("copyVersion", version);
			if(local) {
				record.setLocalRecord(map);
			} else {
				record.setRemoteRecord(map);
			}
			
			record.setColumnList(columList);
			result.add(record);
		}		
		return result;
	}

	public String buildCompareRecSelectQuery(Date startDate, String branchID,
			boolean local) {
		// The arguments do not change the query, which reads groupName, then copyVersion, from the
		// entity named by the runtime class.
		return "SELECT groupName,copyVersion FROM "
		+ this.getClass().getName();
	}

	/**
	 * Builds a query (a delete when the records are marked for deletion) for the groups named in the
	 * compare records, preferring the local key and falling back to the remote one. Two records a
	 * and b give "... WHERE groupName IN('a','b')".
	 * Null or empty input returns null, which avoids an empty IN list.
	 */
	public Object buildCorrectingInfo(List list, boolean localStandard) {
		if(null == list || list.size() == 0) {
			return null;
		}
		String query = "FROM " + this.getClass().getName()
		+ " WHERE groupName IN";
		// The DELETE prefix is added before the IN list is appended, giving DELETE FROM <class>
		// WHERE groupName IN(...).
		if(this.isDeletionType(list)) {
			query = "DELETE " + query;
		}
		String where = "";
		for(int i = 0; i < list.size(); i++) {
			CompareRecord rec = (CompareRecord)list.get(i);
			String value = (String)rec.getKeyValue(true);
			if(null == value) {
				value = (String)rec.getKeyValue(false);
			}
			where = where
			+ "'" + escapeLiteral(value.trim()) + "',";
		}
		where = where.substring(0, where.length()-1);
		// The keys were trimmed, quote-escaped and comma-joined in the loop, and the last comma
		// was dropped before they are wrapped in parentheses here.
		query = query + "(" 
		+ where + ")";
		return query;
	}
}
