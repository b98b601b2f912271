/*
 * Holds one account change entry (order reference, business and action types, change and payment
 * amounts, member, notes and creation time) and implements the base-class comparison and query
 * methods for it. Records are identified by accountChangeId and compared by copyVersion.
 * buildCompareRecSelectQuery fetches id and version pairs, and buildCompareRecord wraps each pair
 * as the local or remote side of a CompareRecord. buildCorrectingInfo turns chosen CompareRecords
 * back into a query over their ids, and getRecordChange describes the record as a change entry.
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

public class AccountChangeRecord extends AbstractModel {
	private static final long serialVersionUID = 1L;	
	
	private String referOrderNumber = null;
	private String businessType = null;
	private String actionType = null;
	/**
	 * Both amounts are boxed and start as null, so code that unboxes them has to handle an unset
	 * value.
	 */
	private Double changeAmount = null;
	private Double paymentAmount=null;
	private String memberID = null;
	private String memberName = null;
	private String notes = null;
	private Date createdDate = null;

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public Double getChangeAmount() {
		return changeAmount;
	}

	public void setChangeAmount(Double changeAmount) {
		this.changeAmount = changeAmount;
	}


	public String getMemberID() {
		return memberID;
	}

	/**
	 * Stores its argument in memberID whatever the parameter is called; memberName is left
	 * untouched.
	 */
	public void setMemberID(String memberName) {
		this.memberID = memberName;
	}
	public String getReferOrderNumber() {
		return referOrderNumber;
	}

	public void setReferOrderNumber(String referOrderNumber) {
		this.referOrderNumber = referOrderNumber;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public Double getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(Double paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	/**
	 * Key value read by getIdentityQuery and getRecordChange; copyFromIdenticalRecord does not
	 * copy it.
	 */
	private String accountChangeId = null;

	/**
	 * @param accountChangeId
	 */
	public void setAccountChangeId(String accountChangeId) {
		this.accountChangeId = accountChangeId;
	}
	/**
	 * @return accountChangeId
	 */
	public String getAccountChangeId() {
		return accountChangeId;
	}	
	
	/**
	 * Both keys serve as map keys in CompareRecord data and as column names in the select query,
	 * so each must name a property the query can select.
	 */
	private static final String ATTRIBUTE_ID_KEY = "accountChangeId";
	private static final String VERSION_KEY  = "copyVersion";	 

	public String getPrimaryID() {
		return ATTRIBUTE_ID_KEY;
	}

	public String getIdentityQuery() {
		String className=this.getClass().getName();
		// The id goes between single quotes as is; an unset id yields the text 'null' in the
		// query.
		String query = "from "+ className+" o where o.accountChangeId='" + accountChangeId + "'";
		return query;
	}

	@Override
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// A null or differently typed template returns at once, leaving every field, including the
		// base-class ones, unchanged.
		if(null == template || !(template instanceof AccountChangeRecord)){
			return ;
		}
		super.copyFromIdenticalRecord(template);
		AccountChangeRecord in = (AccountChangeRecord) template;
		actionType = in.actionType;
		businessType = in.businessType;
		changeAmount = in.changeAmount;
		createdDate = in.createdDate;
		memberID = in.memberID;
		memberName = in.memberName;
		notes=in.notes;
		paymentAmount=in.paymentAmount;
		referOrderNumber=in.referOrderNumber;
	}

	@Override
	public List buildCompareRecord(List inData,boolean itemSign){
		if(null == inData || inData.size() == 0){
			return new ArrayList();
		}
		List columList = new ArrayList();
		columList.add(ATTRIBUTE_ID_KEY);
		columList.add(VERSION_KEY + ":local");
		columList.add(VERSION_KEY + ":remote");
		columList.add("STATE_COLUMN");
		List retList = new ArrayList();
		for (int i = 0; i < inData.size(); i++) {
			// Each row holds the columns in the order the select query lists them: the id at index
			// 0, and copyVersion as a Long at index 1.
			Object[] tempArray = (Object[]) inData.get(i);
			String id = (String) tempArray[0];
			Long version = (Long) tempArray[1];
			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(ATTRIBUTE_ID_KEY);
			record.setCompareKey(VERSION_KEY);
			Map map = new HashMap();
			map.put(ATTRIBUTE_ID_KEY,id);
			map.put(VERSION_KEY,version);
			// When itemSign is true the map fills the local side, and when it is false the remote
			// side; the other side stays unset in the record built here.
			if (itemSign) {
				record.setLocalRecord(map);
			} else {
				record.setRemoteRecord(map);
			}
			// One column list instance is shared by every CompareRecord this call returns.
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
		strBuf.append(VERSION_KEY);
		strBuf.append(" FROM ");
		strBuf.append(this.getClass().getName());
		// A null branch leaves out the WHERE clause and selects every row; otherwise the branch is
		// trimmed before quoting.
		if(null != branch ){
			strBuf.append(" WHERE branchID ='");
			strBuf.append(branch.trim());
			strBuf.append("'");
		}	
		String query = strBuf.toString();
		return query;
	}

	@Override
	public Object buildCorrectingInfo(List inList, boolean localStandard){
		if(null == inList || inList.size() == 0){
			return null;
		}
		String query = "FROM "+ this.getClass().getName()+" WHERE accountChangeId IN";
		String values = "";
		for (int i = 0; i < inList.size(); i++) {
			CompareRecord record = (CompareRecord) inList.get(i);
			// The local key is preferred, and the remote key is used when it is null; each record
			// needs at least one, as the value is trimmed. For keys 'a' and 'b ' the list becomes
			// ('a','b').
			String me = (String) record.getKeyValue(true);
			if(null == me){
				me = (String) record.getKeyValue(false);
			}
			values = values + "'" + me.trim() + "',";
		}
		// Drops the trailing comma; the early return guarantees at least one value, so the string
		// is never empty here.
		values = values.substring(0,values.length() -  1);
		query = query + "(" + values + ")";
		return query;
	}

	
	public RecordChange getRecordChange() {	
		RecordChange record = new RecordChangeGeneral();
		// Record type 1, change type 7 and the fixed business-type label match the values that
		// Attribute and BarcodeConfig set.
		record.setBranchID(this.getDataOwner());
		record.setTargetBranch(this.getTargetBranch());
		record.setUserDefine1(this.accountChangeId);
		record.setBusinessType("数据传输");
		record.setRecordType(new Integer(1));
		record.setRecordChangeType(new Integer(7));
		record.setClassName(this.getClass().getName());
		return record;
	}

}
