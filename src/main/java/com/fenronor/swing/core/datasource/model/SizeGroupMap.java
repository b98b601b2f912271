/*
 * Persisted mapping from a size name to a group name, keyed by mappingID. Its query builders work
 * as a pair: buildCompareRecSelectQuery selects mappingID and copyVersion, and buildCompareRecord
 * turns those rows into CompareRecord objects. buildCorrectingInfo turns CompareRecords back into
 * a query by mappingID. Equality depends on the size name alone.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SizeGroupMap extends AbstractModel {

	private static final long serialVersionUID = 1L;
	private String mappingID = null;
	private String sizeName = null;
	private String groupName = null;
	/**
	 * Two maps are equal when their size names match, with two nulls counting as a match, whatever
	 * their mappingID or group name. hashCode uses the same field, so equal maps hash alike.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof SizeGroupMap))
			return false;
		SizeGroupMap map2 = (SizeGroupMap)obj;
		return this.sizeName == null ? map2.sizeName == null : this.sizeName.equals(map2.sizeName);
	}
	public int hashCode() {
		return sizeName == null ? 0 : sizeName.hashCode();
	}
	/**
	 * @return Returns the groupName.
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
	 * @return Returns the mappingID.
	 */
	public String getMappingID() {
		return mappingID;
	}
	/**
	 * @param mappingID The mappingID to set.
	 */
	public void setMappingID(String mappingID) {
		this.mappingID = mappingID;
	}
	/**
	 * @return Returns the sizeName.
	 */
	public String getSizeName() {
		return sizeName;
	}
	/**
	 * @param sizeName The sizeName to set.
	 */
	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}
	/**
	 * Returns the name of the key property, not its value.
	 */
	public String getPrimaryID() {
		return "mappingID";
	}
	/**
	 * String.valueOf turns a null mappingID into the literal 'null'.
	 */
	public String getIdentityQuery() {
		return "from SizeGroupMap o where o.mappingID="+quoteLiteral(String.valueOf(getMappingID()));
	}
	/**
	 * Wraps the value in single quotes and doubles any quote inside, so a'b becomes 'a''b'.
	 */
	private static String quoteLiteral(String value) {
		return "'" + value.replace("'", "''") + "'";
	}
	/**
	 * After the superclass copy, only sizeName and groupName are assigned; mappingID is not
	 * assigned here.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		if (null == template)	return;
		if (!(template instanceof SizeGroupMap))
			return;
		super.copyFromIdenticalRecord(template);
		SizeGroupMap in = (SizeGroupMap)template;
		sizeName 			= in.sizeName;
		groupName			= in.groupName;		
	}
	/**
	 * The mappingID travels in userDefine1, and the record type and change type are fixed values.
	 */
	public RecordChange getRecordChange() {
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(getDataOwner());
		recordChange.setTargetBranch(getTargetBranch());
		recordChange.setUserDefine1(mappingID);
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));
		recordChange.setClassName(this.getClass().getName());
		return recordChange;
	}
	/**
	 * Each row must be an Object[] holding mappingID and then copyVersion, the column order of the
	 * select query. All records share one column list, and the flag decides whether the map goes
	 * on the local or the remote side.
	 */
	public List buildCompareRecord(List list, boolean local) {
		if (null == list || list.size()==0)
			return new ArrayList();
		
		List columList = new ArrayList();
		columList.add("mappingID");
		columList.add("copyVersion:local");
		columList.add("copyVersion:remote");
		columList.add("STATE_COLUMN");
		
		List result = new ArrayList();
		for (int i=0; i<list.size(); i++){
			Object[] data = (Object[])list.get(i);
			String userID 		= (String)data[0];
			Long copyVersion	= (Long)data[1];		
			
			
			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey("mappingID");
			record.setCompareKey("copyVersion");
			
			Map map = new HashMap();
			map.put("mappingID", userID);
			map.put("copyVersion", copyVersion);
			
			if (local)
				record.setLocalRecord(map);
			else
				record.setRemoteRecord(map);
			
			record.setColumnList(columList);
			result.add(record);
		}
		return result;
	}
	/**
	 * Ignores all three arguments and selects every row of the class.
	 */
	public String buildCompareRecSelectQuery(Date startDate, String branchID, boolean local) {
		return "SELECT mappingID,copyVersion FROM "+ this.getClass().getName();
	}
	/**
	 * Each key comes from getKeyValue(true), or from getKeyValue(false) when that is null, and is
	 * trimmed and quoted. Keys a and b give "FROM <class> WHERE mappingID IN('a','b')". Cutting
	 * the last character removes the trailing comma.
	 */
	public Object buildCorrectingInfo(List list, boolean localStandard) {
		if (null == list || list.size()==0)
			return null;
		
		String query = "FROM "+ this.getClass().getName() + " WHERE mappingID IN";
		String where = "";
		for (int i=0; i<list.size(); i++){
			CompareRecord rec = (CompareRecord)list.get(i);
			String value = (String)rec.getKeyValue(true);
			if (null == value)
				value = (String)rec.getKeyValue(false);
			
			where += quoteLiteral(value.trim())+",";
		}
		where = where.substring(0, where.length()-1);
		query += "("+where+")";
		return query;
	}
}
