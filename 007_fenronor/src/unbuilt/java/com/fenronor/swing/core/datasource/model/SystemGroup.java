/*
 * Persists a user group keyed by its assigned name, with an optional profile text of up to 1024
 * characters, and builds the HQL and comparison rows used to match groups between a local and a
 * remote copy. buildCompareRecSelectQuery yields rows of name and copyVersion, buildCompareRecord
 * wraps each such row in a CompareRecord on one side, and buildCorrectingInfo turns chosen records
 * back into a query that loads those groups by name.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @hibernate.class
 */
public class SystemGroup extends AbstractModel{
	
	private static final long serialVersionUID = 1;

	public static final String ADMIN_GROUP="系统管理员组";
	
	public static final String STORE_HEAD="店长组";
	
	private String groupName=null;
	
	private String groupProfile=null;

 	/**
 	 * These names serve both as HQL columns in the select query and as map keys in each
 	 * CompareRecord, so both uses must stay in step.
 	 */
 	static private final String GROUP_NAME_KEY="groupName";
	static private final String VERSION_KEY="copyVersion";

	public void setGroupName(String n) {
		groupName=n;
	}
	
	/**
	 * @return Returns the groupName.
	 * @hibernate.id generator-class="assigned" unsaved-value="" column="groupName" type="string" length="40"
	 */
	public String getGroupName() {
		return groupName;
	}

	public void setGroupProfile(String id) {
		groupProfile=id;
	}
	
	/**
	 * @return Returns the groupProfile.
	 * @hibernate.property column="groupProfile" length="1024" type="string" not-null="false" unique="false"
	 */
	public String getGroupProfile() {
		return groupProfile;
	}
	
	public String getIdentityQuery() {
		
		// Quotes are doubled by escapeLiteral, so O'B becomes 'O''B' inside the literal.
		String query="from SystemGroup o where o.groupName='"+escapeLiteral(groupName)+"'";
		return query;
	}

	private static String escapeLiteral(String value) {
		return null == value ? null : value.replaceAll("'", "''");
	}
	
	public void copyFromIdenticalRecord(BasicPersistObject t){
    	// only copy from a record of this type
    	if(null== t || ! (t instanceof SystemGroup))
    		return;
    	
    	// The superclass copies its own fields first; after that only the name and profile are
    	// taken from the template.
    	super.copyFromIdenticalRecord(t);
    	
    	SystemGroup in=(SystemGroup) t;
    	
    	this.groupName=in.groupName;
    	this.groupProfile=in.groupProfile;
 	}
    
    public List buildCompareRecord(List list, boolean local) {
		if(null == list || list.size()==0)
			return new ArrayList();
		
		// One column list object is shared by every record built in this call.
		List columList=new ArrayList();
		columList.add(this.GROUP_NAME_KEY);
		columList.add(this.VERSION_KEY+":local");
		columList.add(this.VERSION_KEY+":remote");
		columList.add("STATE_COLUMN");
		List result=new ArrayList();
		
		for(int i=0;i<list.size();i++){
			// Each row must be an Object[] in select-query order: [0] the name, [1] copyVersion as
			// a Long.
			Object[] data=(Object[])list.get(i);
			//0
			String groupName=(String) data[0];
			//1
			Long version=(Long) data[1];
			
			CompareRecord record=new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(this.GROUP_NAME_KEY);
			record.setCompareKey(this.VERSION_KEY);
			
			Map map=new HashMap();
			map.put(this.GROUP_NAME_KEY, groupName);
			map.put(this.VERSION_KEY,version);
			// The flag picks which side of the record the map fills; the other side stays empty.
			if(local)
				record.setLocalRecord(map);
			else
				record.setRemoteRecord(map);
			
			record.setColumnList(columList);
			
			result.add(record);
		}		
		
		
		return result;
	}
    
    public String buildCompareRecSelectQuery(Date startDate,String branchID, boolean local){
    	// The date, branch and side are not used, so every group is selected.
    	return "SELECT "+this.GROUP_NAME_KEY+","+this.VERSION_KEY+" FROM "+getClass().getName();    	
    }
    
    public Object buildCorrectingInfo(List list, boolean localStandard) {
		if(null == list || list.size()==0)
			return null;
		
		CompareRecord record= (CompareRecord) list.get(0);
		
		// Each key is read from the local side, else the remote side; keys A and O'B give FROM
		// ...SystemGroup WHERE groupName IN('A','O''B').
		String query="FROM "+this.getClass().getName()+" WHERE "+this.GROUP_NAME_KEY+" IN";
		String where="";
		for(int i=0;i<list.size();i++){
			CompareRecord rec =(CompareRecord)list.get(i);
			String value= (String) rec.getKeyValue(true);
			if(null== value)
				value=(String) rec.getKeyValue(false);
			
			where=where+"'"+escapeLiteral(value.trim())+"',";
		}
		where=where.substring(0,where.length()-1);
		query=query+"("+where+")";
		
		return query;
	}
}
