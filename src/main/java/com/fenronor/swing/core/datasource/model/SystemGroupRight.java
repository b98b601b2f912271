/*
 * Stores one permission row that ties a group name to a module name with five flags for browse,
 * add, edit, delete and trash, keyed by an assigned rightID. Lookup goes through an HQL query on
 * rightID, and copying runs the superclass copy before taking over the group, module and flags.
 * For matching a local and a remote copy, buildCompareRecSelectQuery selects id, group, module and
 * copyVersion, buildCompareRecord wraps each selected row in a CompareRecord for one side, and
 * buildCorrectingInfo turns chosen records into a query that loads those rights by id.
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
public class SystemGroupRight extends AbstractModel {
	private static final long serialVersionUID = 1;

	private String groupName = null;

	private String rightID = null;

	private String moduleName = null;

	/**
	 * Each flag starts as false; the setters store whatever they are given, null included.
	 */
	private Boolean browsable=new Boolean(false);

	private Boolean addable=new Boolean(false);

	private Boolean editable=new Boolean(false);

	private Boolean deletable=new Boolean(false);

	private Boolean trashable=new Boolean(false);

	
	/**
	 * These names serve as HQL columns and as CompareRecord map keys; the select order rightID,
	 * groupName, moduleName, copyVersion must match the array indexes read in buildCompareRecord.
	 */
	static private final String RIGHT_KEY="rightID";
	static private final String GROUP_NAME_KEY="groupName";
	static private final String MODULE_NAME_KEY="moduleName";
	static private final String VERSION_KEY="copyVersion";

	public Boolean getAddable() {
		return addable;
	}

	/**
	 * @param addable
	 */
	public void setAddable(Boolean addable) {
		this.addable = addable;
	}

	/**
	 * @return Returns the browsable.
	 * @hibernate.property column="browsable" type="boolean" not-null="true"
	 */
	public Boolean getBrowsable() {
		return browsable;
	}
	/**
	 * @param browsable The browsable to set.
	 */
	public void setBrowsable(Boolean browsable) {
		this.browsable = browsable;
	}
	/**
	 * @return Returns the deletable.
	 * @hibernate.property column="deletable" type="boolean" not-null="true"
	 */
	public Boolean getDeletable() {
		return deletable;
	}
	/**
	 * @param deletable The deletable to set.
	 */
	public void setDeletable(Boolean deletable) {
		this.deletable = deletable;
	}
	/**
	 * @return Returns the editable.
	 * @hibernate.property column="editable" type="boolean" not-null="true"
	 */
	public Boolean getEditable() {
		return editable;
	}
	/**
	 * @param editable The editable to set.
	 */
	public void setEditable(Boolean editable) {
		this.editable = editable;
	}
	/**
	 * @return Returns the groupName.
	 * @hibernate.property column="groupName"
	 */
	public String getGroupName() {
		return groupName;
	}
	/**
	 * @param groupName The groupName to set.
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	/**
	 * @return Returns the moduleName.
	 * @hibernate.property column="moduleName"
	 */
	public String getModuleName() {
		return moduleName;
	}
	/**
	 * @param moduleName The moduleName to set.
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	
	
	/**
	 * @return Returns the trashable.
	 * @hibernate.property column="trashable" type="boolean" not-null="true"
	 */
	public Boolean getTrashable() {
		return trashable;
	}
	/**
	 * @param trashable The trashable to set.
	 */
	public void setTrashable(Boolean trashable) {
		this.trashable = trashable;
	}
	/**
	 * @return Returns the rightID.
	 * @hibernate.id generator-class="assigned" unsaved-value="" column="rightID"
	 */
	public String getRightID() {
		return rightID;
	}
	/**
	 * @param rightID The rightID to set.
	 */
	public void setRightID(String rightID) {
		this.rightID = rightID;
	}

	
	public String getIdentityQuery() {
		
		// Quotes are doubled by escapeLiteral, so r'1 becomes 'r''1' inside the literal.
		return "from SystemGroupRight o where o.rightID='"+escapeLiteral(rightID)+"'";
	}

	private static String escapeLiteral(String value) {
		return null == value ? null : value.replaceAll("'", "''");
	}
	
	public void copyFromIdenticalRecord(BasicPersistObject t){
    	// only copy from a record of this type
    	if(null== t || ! (t instanceof SystemGroupRight))
    		return;
    	
    	super.copyFromIdenticalRecord(t);
    	
    	SystemGroupRight in=(SystemGroupRight) t;
    	
    	// rightID is not copied, so this object keeps its own id while taking the group, module
    	// and all five flags.
    	this.groupName=in.groupName;
    	this.moduleName=in.moduleName;
    	this.browsable=in.browsable;
    	this.addable=in.addable;
    	this.editable=in.editable;
    	this.deletable=in.deletable;
    	this.trashable=in.trashable;
	}
    
    public List buildCompareRecord(List list, boolean local) {
		if(null == list || list.size()==0)
			return new ArrayList();
		
		// One column list object is shared by every record built in this call; group and module
		// are listed beside the local and remote versions and the state column.
		List columList=new ArrayList();
		columList.add(this.GROUP_NAME_KEY);
		columList.add(this.MODULE_NAME_KEY);
		columList.add(this.VERSION_KEY+":local");
		columList.add(this.VERSION_KEY+":remote");
		columList.add("STATE_COLUMN");		
		List result=new ArrayList();
		
		for(int i=0;i<list.size();i++){
			// Each row must be an Object[] in select-query order: [0] rightID, [1] group, [2]
			// module, [3] copyVersion as a Long.
			Object[] data=(Object[])list.get(i);
			//0
			String id=(String)data[0];
			//1
			String groupName=(String) data[1];
			//2
			String moduleName=(String) data[2];			
			//3
			Long version=(Long) (data[3]);
			
			CompareRecord record=new CompareRecord();
			record.setClassName(this.getClass().getName());
			// Records are matched on rightID and compared on copyVersion; the map also holds group
			// and module for the listed columns.
			record.setPrimaryKey(this.RIGHT_KEY);
			record.setCompareKey(this.VERSION_KEY);
			
			Map map=new HashMap();
			map.put(this.RIGHT_KEY, id);
			map.put(this.GROUP_NAME_KEY, groupName);
			map.put(this.MODULE_NAME_KEY, moduleName);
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
    	// The date, branch and side are not used, so every right is selected.
    	return "SELECT "+this.RIGHT_KEY+","+this.GROUP_NAME_KEY+","+this.MODULE_NAME_KEY+", "+this.VERSION_KEY+" FROM "+getClass().getName();    	
    }
    
    public Object buildCorrectingInfo(List list, boolean localStandard) {
		if(null == list || list.size()==0)
			return null;
		
		CompareRecord record= (CompareRecord) list.get(0);
		
		// Each record's local map is read first, so it must be present; when it lacks rightID the
		// remote map is used.
		String query="FROM "+this.getClass().getName()+" WHERE "+this.RIGHT_KEY+" IN";
		String where="";
		for(int i=0;i<list.size();i++){
			CompareRecord rec =(CompareRecord)list.get(i);			
			Map local=rec.getLocalRecord();
			Map remote=rec.getRemoteRecord();
			String value;
			value=(String) local.get(this.RIGHT_KEY);
			if(null== value)
				value=(String)remote.get(this.RIGHT_KEY);
			
			where=where+"'"+escapeLiteral(value.trim())+"',";
		}
		where=where.substring(0,where.length()-1);
		// With ids r1 and r2 the result ends in WHERE rightID IN('r1','r2').
		query=query+"("+where+")";
		
		return query;
	}

	/**
	 * Names the id property, the same name held in RIGHT_KEY.
	 */
	public String getPrimaryID() {
		return "rightID";
	}
}
