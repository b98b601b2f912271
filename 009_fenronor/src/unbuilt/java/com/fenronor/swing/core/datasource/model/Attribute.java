/*
 * Models one attribute entry, with id, name, value, value mapping code and ordering number, and
 * implements the base-class comparison and query methods for it. Records are identified by
 * attributeID and compared by copyVersion. Each compare row also carries name and value, so the
 * select query, buildCompareRecord and the column list must agree on four columns in one order.
 * buildCorrectingInfo turns chosen CompareRecords into a query over their ids, and getRecordChange
 * describes the record as a change entry.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.reuse.AbstractModel;
import com.fenronor.swing.common.reuse.BasicPersistObject;
import com.fenronor.swing.common.reuse.CompareRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Attribute表的数据结构。
 */
public class Attribute extends AbstractModel{
	private static final long serialVersionUID = 1L;

	
	//Attribute代表了属性。比如性别。
	//AttributeValue则代表了其实例。
	//比如属性性别的实例可能是男、女。
	private String attributeID = null;
	private String attributeValue = null;
	private String attributeName = null;
	private String valueMappingCode = null; 

	public Integer getOrderNumber() {
		return orderNumber;
	}

	/**
	 * @param orderNumber 要设置的 orderNumber。
	 */
	public void setOrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getValueMappingCode() {
		return valueMappingCode;
	}

	/**
	 * @param valueMappingCode 要设置的 valueMappingCode。
	 */
	public void setValueMappingCode(String valueMappingCode) {
		this.valueMappingCode = valueMappingCode;
	}

	/**
	 * Declared after its accessors but an ordinary field; it is null until set, and
	 * copyFromIdenticalRecord copies it.
	 */
	private Integer orderNumber = null; 
	
	
	/**
	 * 获取ID
	 */
	public String getAttributeID() {		
		return attributeID;
	}


	/**
	 * 设置attributeId
	 */
	public void setAttributeID(String attributeId) {
		this.attributeID = attributeId;
	}


	/**
	 * 获取attributeValue
	 */
	public String getAttributeValue() {		
		return attributeValue;
	}


	/**
	 * 设置attributeValue
	 */
	public void setAttributeValue(String typeName) {
		// Stores its argument in attributeValue whatever the parameter is called.
		this.attributeValue = typeName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	
	
	private static final String ATTRIBUTE_ID_KEY = "attributeID";
	private static final String ATTRIBUTE_VALUE_KEY = "attributeValue";
	private static final String ATTRIBUTE_NAME_KEY = "attributeName";
	private static final String VERSION_KEY  = "copyVersion";	

	 

	public String getPrimaryID() {
		return ATTRIBUTE_ID_KEY;
	}


	public String getIdentityQuery() {
		// Uses the literal entity name Attribute rather than the runtime class name, so a subclass
		// would still query Attribute; a null id becomes the text 'null'.
		String query = "from Attribute o where o.attributeID='" + attributeID + "'";
		return query;
	}


	@Override
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// A null or differently typed template returns at once and nothing is copied.
		if(null == template || !(template instanceof Attribute)){
			return ;
		}
		super.copyFromIdenticalRecord(template);
		Attribute in = (Attribute) template;
		// attributeID itself is not copied here, only the descriptive fields.
		attributeName=in.attributeName;
		attributeValue=in.attributeValue;
		valueMappingCode = in.valueMappingCode;
		orderNumber = in.orderNumber;
	}

	public RecordChange getRecordChange() {
		RecordChange record = new RecordChangeGeneral();
		record.setBranchID(this.getDataOwner());
		record.setTargetBranch(this.getTargetBranch());
		// userDefine1 carries attributeID; the type numbers and label are the same as in
		// AccountChangeRecord.
		record.setUserDefine1(this.attributeID);
		record.setBusinessType("数据传输");
		record.setRecordType(new Integer(1));
		record.setRecordChangeType(new Integer(7));
		record.setClassName(this.getClass().getName());
		return record;
	}
	public List buildCompareRecord(List inData, boolean itemSign) {
		if(null == inData || inData.size() == 0){
			return new ArrayList();
		}
		List columList = new ArrayList();
		columList.add(ATTRIBUTE_ID_KEY);
		columList.add(ATTRIBUTE_NAME_KEY);
		columList.add(ATTRIBUTE_VALUE_KEY);
		columList.add(VERSION_KEY + ":local");
		columList.add(VERSION_KEY + ":remote");
		columList.add("STATE_COLUMN");
		List retList = new ArrayList();
		for (int i = 0; i < inData.size(); i++) {
			// Indexes follow the select query's column order: id, name, value, then copyVersion as
			// a Long. Changing one side without the other breaks these casts.
			Object[] tempArray = (Object[]) inData.get(i);
			String id = (String) tempArray[0];
			String name = (String) tempArray[1];
			String value = (String) tempArray[2];
			Long version = (Long) tempArray[3];
			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(ATTRIBUTE_ID_KEY);
			record.setCompareKey(VERSION_KEY);
			Map map = new HashMap();
			map.put(ATTRIBUTE_ID_KEY, id);
			map.put(ATTRIBUTE_NAME_KEY, name);
			map.put(ATTRIBUTE_VALUE_KEY, value);
			map.put(VERSION_KEY, version);
			// When itemSign is true the map fills the local side, and when it is false the remote
			// side.
			if (itemSign) {
				record.setLocalRecord(map);
			} else {
				record.setRemoteRecord(map);
			}
			record.setColumnList(columList);
			retList.add(record);
		}		
		return retList;
	}

	public String buildCompareRecSelectQuery(Date baseDate, String branch,
			boolean local) {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("SELECT ");
		strBuf.append(ATTRIBUTE_ID_KEY);
		strBuf.append(",");
		strBuf.append(ATTRIBUTE_NAME_KEY);
		strBuf.append(",");
		strBuf.append(ATTRIBUTE_VALUE_KEY);		
		strBuf.append(",");
		strBuf.append(VERSION_KEY);
		strBuf.append(" FROM ");
		// No WHERE clause is added, so every row is selected whatever baseDate, branch and local
		// hold.
		strBuf.append(this.getClass().getName());
		String query = strBuf.toString();
		return query;
	}

	public Object buildCorrectingInfo(List inList, boolean localStandard) {
		if(null == inList || inList.size() == 0){
			return null;
		}
		String query = "FROM "+ this.getClass().getName()+" WHERE attributeID IN";
		String values = "";
		for (int i = 0; i < inList.size(); i++) {
			CompareRecord record = (CompareRecord) inList.get(i);
			// Prefers the local key and falls back to the remote one; each record needs one of
			// them because the value is trimmed.
			String me = (String) record.getKeyValue(true);
			if(null == me){
				me = (String) record.getKeyValue(false);
			}
			values = values + "'" + me.trim() + "',";
		}
		// Removes the trailing comma; the early return ensures at least one value, giving for
		// example IN('x','y').
		values = values.substring(0,values.length() -  1);
		query = query + "(" + values + ")";
		return query;
	}
	
	
	
}
