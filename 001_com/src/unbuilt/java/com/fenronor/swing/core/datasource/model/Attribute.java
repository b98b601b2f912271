/*
 * Persistent name-value attribute keyed by attributeID, with the same identity query, copy and
 * RecordChange support as the other models. It adds three methods for comparing local and remote
 * copies. buildCompareRecSelectQuery selects the id, name, value and copyVersion columns.
 * buildCompareRecord turns each returned row into a CompareRecord that holds one side's values.
 * buildCorrectingInfo turns a chosen set of those records back into a query that fetches the full
 * rows by id.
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

public class Attribute extends AbstractModel{
	private static final long serialVersionUID = 1L;

	private String attributeID = null;

	public String getAttributeID(){
		return attributeID;
	}

	public void setAttributeID(String attributeID){
		this.attributeID = attributeID;
	}

	private String attributeValue = null;

	public String getAttributeValue(){
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue){
		this.attributeValue = attributeValue;
	}

	private String attributeName = null;

	/**
	 * These key strings serve both as property names in HQL and as map keys in CompareRecord, so
	 * they must match the mapped fields.
	 */
	private final static String ATTRIBUTE_ID_KEY = "attributeID";
	private final static String ATTRIBUTE_VALUE_KEY = "attributeValue";
	private final static String ATTRIBUTE_NAME_KEY = "attributeName";
	private final static String VERSION_KEY = "copyVersion";

	public String getAttributeName(){
		return attributeName;
	}

	public void setAttributeName(String attributeName){
		this.attributeName = attributeName;
	}

	public String getPrimaryID(){
		return "attributeID";
	}

	public String getIdentityQuery(){
		// Here the entity name is fixed as Attribute rather than taken from the runtime class.
		String query = new StringBuffer().append("from Attribute o where o.attributeID='").append(escapeLiteral(attributeID)).append("'").toString();
		return query;
	}

	private static String escapeLiteral(String value){
		if(null == value)			return null;
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < value.length(); i ++){
			char c = value.charAt(i);
			sb.append(c);
			if(c == '\''){
				sb.append('\'');
			}
		}
		return sb.toString();
	}

	/**
	 * Copies name and value only; attributeID keeps its value, and null or foreign templates are
	 * ignored.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject template){
		if((null == template) || (!(template instanceof Attribute)))			return;
		super.copyFromIdenticalRecord(template);
		Attribute in = (Attribute)template;

		this.attributeName = in.attributeName;
		this.attributeValue = in.attributeValue;
	}

	public RecordChange getRecordChange(){
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(this.getDataOwner());
		recordChange.setTargetBranch(this.getTargetBranch());
		recordChange.setUserDefine1(this.attributeID);
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));

		String className = this.getClass().getName();
		recordChange.setClassName(className);
		return recordChange;
	}

	public List buildCompareRecord(List list, boolean local){
		if((null == list) || (list.size() == 0))								return new ArrayList();
		final String[] KEYS = new String[]{ATTRIBUTE_ID_KEY, ATTRIBUTE_NAME_KEY, ATTRIBUTE_VALUE_KEY, VERSION_KEY, "STATE_COLUMN"};
		List columList = new ArrayList();
		columList.add(KEYS[0]);
		columList.add(KEYS[1]);
		columList.add(KEYS[2]);
		// The version column appears twice in the display list, once for each side, followed by a
		// state column that the row map does not fill.
		columList.add(new StringBuffer().append(VERSION_KEY).append(":local").toString());
		columList.add(new StringBuffer().append(VERSION_KEY).append(":remote").toString());
		columList.add(KEYS[4]);
		List result = new ArrayList();
		for(int i = 0; i < list.size(); i ++){
			// Each row must be an Object[] in the column order of buildCompareRecSelectQuery:
			// String id, String name, String value, Long version. Any other types throw
			// ClassCastException at these casts.
			Object[] data = (Object[])list.get(i);
			String id = (String)data[0];
			String attrName = (String)data[1];
			String attrValue = (String)data[2];
			Long version = (Long)data[3];
			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(KEYS[0]);
			record.setCompareKey(KEYS[3]);
			Map map = new HashMap();
			map.put(KEYS[0], id);
			map.put(KEYS[1], attrName);
			map.put(KEYS[2], attrValue);
			map.put(KEYS[3], version);
			// The local flag decides which side of the CompareRecord receives the map.
			if(local){
				record.setLocalRecord(map);
			}else{
				record.setRemoteRecord(map);
			}
			// All records built in one call share a single column list instance.
			record.setColumnList(columList);
			result.add(record);
		}
		return result;
	}

	public String buildCompareRecSelectQuery(Date startDate, String branchID, boolean local){
		final String[] KEYS = new String[]{ATTRIBUTE_ID_KEY, ATTRIBUTE_NAME_KEY, ATTRIBUTE_VALUE_KEY, VERSION_KEY};
		return new StringBuffer().append("SELECT ").append(KEYS[0]).append(",").append(KEYS[1]).append(",").append(KEYS[2]).append(",").append(KEYS[3]).append(" FROM ").append(this.getClass().getName()).toString();
	}

	public Object buildCorrectingInfo(List list, boolean localStandard){
		if((null == list) || (list.size() == 0))								return null;
		String query = new StringBuffer().append("FROM ").append(this.getClass().getName()).append(" WHERE ").append(ATTRIBUTE_ID_KEY).append(" IN").toString();
		String where = "";
		for(int i = 0; i < list.size(); i ++){
			CompareRecord rec = (CompareRecord)list.get(i);
			// The local key is preferred, and the remote one is used when the local key is absent;
			// each record needs a key on at least one side.
			String value = (String)rec.getKeyValue(true);
			if(null == value){
				value = (String)rec.getKeyValue(false);
			}
			where = new StringBuffer().append(where).append("'").append(escapeLiteral(value.trim())).append("',").toString();
		}
		where = where.substring(0, where.length() - 1);
		// By this point the trailing comma is gone: ids A and B built 'A','B', and the result ends
		// as attributeID IN('A','B').
		query = new StringBuffer().append(query).append("(").append(where).append(")").toString();
		return query;
	}
}
