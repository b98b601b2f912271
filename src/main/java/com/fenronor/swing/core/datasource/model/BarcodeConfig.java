/*
 * Stores a named barcode configuration as raw bytes and implements the base-class comparison and
 * query methods for it. The configuration name is the key used by the identity query, the compare
 * rows and the correcting query, and copyVersion is the compared value. copyFromIdenticalRecord
 * copies only the byte content after the base-class fields.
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

/**
 * BarcodeConfig表的数据结构。
 */
public class BarcodeConfig extends AbstractModel {
	private static final long serialVersionUID = 1L;
	private String configName=null;
	/**
	 * Raw configuration content; the getter and setter hand out and store the same array, not a
	 * copy.
	 */
	private byte[] configText=null;
	

	/**
	 * @return Returns the configName.
	 */
	public String getConfigName() {
		return configName;
	}
	/**
	 * @param configName The configName to set.
	 */
	public void setConfigName(String configName) {
		this.configName = configName;
	}
	/**
	 * @return Returns the configText.
	 */
	public byte[] getConfigText() {
		return configText;
	}
	/**
	 * @param configText The configText to set.
	 */
	public void setConfigText(byte[] configText) {
		this.configText = configText;
	}
		
	
	
	private static final String RECORD_NAME_KEY = "configName";
	private static final String VERSION_KEY  = "copyVersion";

	public String getPrimaryID() {
		return RECORD_NAME_KEY;
	}

	
	public String getIdentityQuery() {
		String query = "from BarcodeConfig o where o.configName='"
				+ (configName == null ? null : configName.replace("'", "''")) + "'";
		return query;
	}
	
	
	
	@Override
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		if(null == template || !(template instanceof BarcodeConfig)){
			return ;
		}
		super.copyFromIdenticalRecord(template);
		BarcodeConfig in = (BarcodeConfig) template;
		// Assigns the template's array itself, so both records share one byte array afterwards;
		// configName is not copied here.
		configText=in.configText;
	}
	/**
	 * 返回本数据对象自身产生的改变对象。
	 */
	public RecordChange getRecordChange() {
		RecordChange record = new RecordChangeGeneral();
		record.setBranchID(this.getDataOwner());
		record.setTargetBranch(this.getTargetBranch());
		// userDefine1 carries the configuration name; the type numbers and label match those in
		// the other models' change records.
		record.setUserDefine1(this.configName);
		record.setBusinessType("数据传输");
		record.setRecordType(new Integer(1));
		record.setRecordChangeType(new Integer(7));
		record.setClassName(this.getClass().getName());
		return record;
	}


	@Override
	public List buildCompareRecord(List inData,boolean itemSign){
		if(null == inData || inData.size() == 0){
			return new ArrayList();
		}
		List columList = new ArrayList();
		columList.add(RECORD_NAME_KEY);
		columList.add(VERSION_KEY + ":local");
		columList.add(VERSION_KEY + ":remote");
		columList.add("STATE_COLUMN");
		List retList = new ArrayList();
		for (int i = 0; i < inData.size(); i++) {
			// Rows arrive in the select query's order: the name at index 0, and copyVersion as a
			// Long at index 1.
			Object[] tempArray = (Object[]) inData.get(i);
			String id = (String) tempArray[0];
			Long version = (Long) tempArray[1];
			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(RECORD_NAME_KEY);
			record.setCompareKey(VERSION_KEY);
			Map map = new HashMap();
			map.put(RECORD_NAME_KEY,id);
			map.put(VERSION_KEY,version);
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
		strBuf.append(RECORD_NAME_KEY);
		strBuf.append(",");
		strBuf.append(VERSION_KEY);
		strBuf.append(" FROM ");
		// No WHERE clause is added, so every row is selected whatever the arguments hold.
		strBuf.append(this.getClass().getName());
		return strBuf.toString();
	}



	@Override
	public Object buildCorrectingInfo(List inList, boolean localStandard){
		if(null == inList || inList.size() == 0){
			return null;
		}
		String query = "FROM "+ this.getClass().getName()+" WHERE configName IN";
		// A deletion list turns the query into DELETE FROM ... WHERE configName IN(...); otherwise
		// it stays a plain FROM query, and either way the string is returned.
		if(this.isDeletionType(inList)){
			query = "DELETE " + query;
		}
		String values = "";
		for (int i = 0; i < inList.size(); i++) {
			CompareRecord record = (CompareRecord) inList.get(i);
			// Local key first, remote key when that is null; one must be present because it is
			// trimmed, and the trailing comma is cut after the loop.
			String me = (String) record.getKeyValue(true);
			if(null == me){
				me = (String) record.getKeyValue(false);
			}
			values = values + "'" + me.trim() + "',";
		}
		values = values.substring(0,values.length() -  1);
		query = query + "(" + values + ")";
		return query;
	}
	
	
}
