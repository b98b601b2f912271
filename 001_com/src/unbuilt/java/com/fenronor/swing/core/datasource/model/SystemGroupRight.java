/*
 * Stores one group's rights on one module as five permission flags keyed by rightID, and supports
 * comparing and correcting these records between two data sets. buildCompareRecSelectQuery selects
 * key and version pairs, and buildCompareRecord turns each pair into a CompareRecord on the local
 * or remote side. buildCorrectingInfo then turns a list of compared records into a query that
 * loads the matching rows. getIdentityQuery and getRecordChange tie single records to lookup and
 * change logging in the base class.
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

public class SystemGroupRight extends AbstractModel {
	private static final long serialVersionUID = 1;
	
	/**
	 * 组的名字
	 */
	private String groupName = null;
	
	/**
	 * 模块的名字
	 */
	private String moduleName = null;
	/**
	 * 可浏览标志
	 */
	private Boolean browsable = new Boolean(false);  
	/**
	 * 可添加标志
	 */
	private Boolean addable = new Boolean(false);  
	/**
	 * 可编辑标志
	 */
	private Boolean editable = new Boolean(false);  
	/**
	 * 可删除标志
	 */
	private Boolean deletable = new Boolean(false);  
	/**
	 * 可送回收站标志
	 */
	private Boolean trashable = new Boolean(false);

	/**
	 * All five flags start false, and this setter, like the other four flag setters, stores null
	 * as given.
	 */
	public Boolean getAddable() {
		return addable;
	}

	public void setAddable(Boolean addable) {
		this.addable = addable;
	}

	public Boolean getBrowsable() {
		return browsable;
	}

	public void setBrowsable(Boolean browsable) {
		this.browsable = browsable;
	}

	public Boolean getDeletable() {
		return deletable;
	}

	public void setDeletable(Boolean deletable) {
		this.deletable = deletable;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public Boolean getTrashable() {
		return trashable;
	}

	public void setTrashable(Boolean trashable) {
		this.trashable = trashable;
	}
	
	/**
	 * 权限记录的唯一标识
	 */
	private String rightID = null;
	
	public String getRightID() {
		return this.rightID;
	}
	public void setRightID(String rightID) {
		this.rightID = rightID;
	}
	
	public String getPrimaryID() {
		return "rightID";
	}
	
	/**
	 * Single quotes in the key are doubled, so rightID x'y gives o.rightID='x''y'; a null key is
	 * appended as the text null.
	 */
	public String getIdentityQuery() {		
		return new StringBuffer()
			.append("from SystemGroupRight o where o.rightID='")
			.append(escapeLiteral(rightID)).append("'").toString();			
	}

	private static String escapeLiteral(String value) {
		return null == value ? null : value.replaceAll("'", "''");
	}
	
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Other types are ignored; for a SystemGroupRight the base fields are copied, then the
		// group, module and five flags, while rightID keeps its own value.
		if (null == template || !(template instanceof SystemGroupRight)) {
			return;
		}
		super.copyFromIdenticalRecord(template);
		SystemGroupRight in = (SystemGroupRight) template;
		
		this.groupName = in.groupName;
		this.moduleName = in.moduleName;
		this.browsable = in.browsable;
		this.addable = in.addable;
		this.editable = in.editable;
		this.deletable = in.deletable;
		this.trashable = in.trashable;
	}	
	
	public RecordChange getRecordChange() {
		// Fills the change entry with the owner and target branches, the rightID in userDefine1
		// and fixed business type and type codes.
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(this.getDataOwner());
		recordChange.setTargetBranch(this.getTargetBranch());
		recordChange.setUserDefine1(this.rightID);
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));
		recordChange.setClassName(this.getClass().getName());		
		return recordChange;
	}

	public List buildCompareRecord(List list, boolean local) {
		// Null or empty input gives a new empty list rather than null.
		if (null == list || list.size() == 0) {
			return new ArrayList();
		}
		// One column list is built here and shared by every CompareRecord returned: the key, the
		// local and remote versions, and a state column.
		List columList = new ArrayList();
		columList.add("rightID");
		columList.add("copyVersion:local");
		columList.add("copyVersion:remote");
		columList.add("STATE_COLUMN");
		List result = new ArrayList();
		for(int i = 0; i < list.size(); i++) {
			// Each row is an Object[] whose index 0 is the key and index 1 the Long version,
			// matching the column order of buildCompareRecSelectQuery; {"R1", 4L} with local true
			// gives a local record {rightID=R1, copyVersion=4}.
			Object[] data = (Object[])list.get(i);
			String userID = (String)data[0];
			Long version = (Long)data[1];
			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey("rightID");
			record.setCompareKey("copyVersion");
			Map map = new HashMap();
			map.put("rightID", userID);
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
		// The date, branch and side arguments do not change the result; the query reads rightID,
		// then copyVersion, from the entity named by the runtime class.
		return new StringBuffer()
		.append("SELECT rightID,copyVersion FROM ")
		.append(this.getClass().getName()).toString();		
	}

	public Object buildCorrectingInfo(List list, boolean localStandard) {
		// Null or empty input returns null, so no empty IN list is built.
		if(null == list || list.size() == 0) {
			return null;
		}
		String query = new StringBuffer().append("FROM ").append(this.getClass().getName())
		.append(" WHERE rightID IN").toString();
		String where = "";
		for(int i = 0; i < list.size(); i++) {
			CompareRecord rec = (CompareRecord)list.get(i);
			// The local key is used when present, otherwise the remote one; each key is trimmed,
			// quote-escaped, wrapped in quotes and followed by a comma.
			String value = (String)rec.getKeyValue(true);
			if(null == value) {
				value = (String)rec.getKeyValue(false);
			}
			where = new StringBuffer().append(where)
			.append("'").append(escapeLiteral(value.trim())).append("',").toString();
		}
		where = where.substring(0, where.length()-1);
		// The trailing comma was cut off above, so keys A and B give FROM <class> WHERE rightID
		// IN('A','B').
		query = new StringBuffer().append(query).append("(") 
		.append(where).append(")").toString();
		return query;
	}	
}
