/*
 * Holds a message record with in- and out-order numbers and dates, a staff name and a status. It
 * builds the query strings and comparison records used to match and sync these rows by messageID.
 * buildCompareRecSelectQuery reads messageID and copyVersion, optionally narrowed by branch and
 * in-order date. buildCompareRecord wraps those rows as CompareRecords in the same column order,
 * and buildCorrectingInfo turns CompareRecords back into a select or delete query over the listed
 * IDs. Every query names the entity with getClass().getName(), so a subclass queries its own type.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息记录，包含入库单号、入库日期、出库单号、出库日期、经办人和状态字段。
 */
public class BaseMsg extends AbstractModel {
    /**
     * 正常的状态对应的字符串
     */
    public final static String NORMAL_STATUS = "有效";
    /**
     * Status text for a voided record. New instances start with NORMAL_STATUS instead.
     */
    public final static String TRASHED_STATUS = "作废";
    private static final long serialVersionUID = 1L;

    private String messageID = null;

    private String inOrderNumber = null;

    private Date inOrderDate = null;

    private String outOrderNumber = null;

    private Date outOrderDate = null;

    private String staff = null;

    private String status = NORMAL_STATUS;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getInOrderNumber() {
		return inOrderNumber;
	}
	public void setInOrderNumber(String inOrderNumber) {
		this.inOrderNumber = inOrderNumber;
	}
	public Date getInOrderDate() {
		return inOrderDate;
	}
	public void setInOrderDate(Date inOrderDate) {
		this.inOrderDate = inOrderDate;
	}
	public String getOutOrderNumber() {
		return outOrderNumber;
	}
	public void setOutOrderNumber(String outOrderNumber) {
		this.outOrderNumber = outOrderNumber;
	}
	public Date getOutOrderDate() {
		return outOrderDate;
	}
	public void setOutOrderDate(Date outOrderDate) {
		this.outOrderDate = outOrderDate;
	}
	public String getStaff() {
		return staff;
	}
	public void setStaff(String staff) {
		this.staff = staff;
	}
	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	private static final String RECORD_ID_KEY = "messageID";

	private static final String VERSION_KEY = "copyVersion";

	// doubles single quotes so the value stays inside a quoted query literal
	private static String escapeQuotes(String value) {
		return null == value ? null : value.replace("'", "''");
	}

	public String getPrimaryID() {
		return RECORD_ID_KEY;
	}

	/**
	 * Example: messageID M'1 gives from <class name> o where o.messageID='M''1'.
	 */
	public String getIdentityQuery() {
		String query = "from " + getClass().getName() + " o where o."
				+ RECORD_ID_KEY + "='" + escapeQuotes(messageID) + "'";
		return query;
	}
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Null or non-BaseMsg templates are ignored. messageID is not copied, so this record keeps
		// its own key.
		if (null == template || !(template instanceof BaseMsg))
			return;
		super.copyFromIdenticalRecord(template);
		BaseMsg in = (BaseMsg) template;
		this.inOrderNumber = in.inOrderNumber;
		this.inOrderDate = in.inOrderDate;
		this.outOrderNumber = in.outOrderNumber;
		this.outOrderDate = in.outOrderDate;
		this.staff = in.staff;
		this.status = in.status;
	}
    public RecordChange getRecordChange(){
    	RecordChange recordChange = new RecordChangeGeneral();
    	recordChange.setBranchID(getDataOwner());
    	recordChange.setTargetBranch(getTargetBranch());
    	// messageID goes into userDefine1 so the change entry identifies this message.
    	recordChange.setUserDefine1(messageID);
    	recordChange.setBusinessType("数据传输");
    	recordChange.setRecordType(new Integer(1));
    	recordChange.setRecordChangeType(new Integer(7));
    	recordChange.setClassName(getClass().getName());
    	return recordChange;
    }  
	/**
	 * Rows must be Object[] of messageID, then a Long copyVersion, matching the column order of
	 * buildCompareRecSelectQuery. A null or empty input yields an empty list.
	 */
	public List buildCompareRecord(List list,boolean local){
		if(null == list || list.size() == 0)
			return new ArrayList();
		List columList = new ArrayList();  
		columList.add("messageID");
		columList.add("copyVersion:local");
		columList.add("copyVersion:remote");
		columList.add("STATE_COLUMN");
		List result = new ArrayList();
		for(int i=0; i<list.size(); i++){  			
			Object[] data = (Object[])list.get(i);
			String id = (String)data[0];			
			Long version = (Long)data[1];
			// Each record covers only the local or the remote side, as chosen by the flag, and
			// shares the single column list built above.
			CompareRecord record = new CompareRecord();
			record.setClassName(getClass().getName());
			record.setPrimaryKey("messageID");
			record.setCompareKey("copyVersion");
			Map map = new HashMap();
			map.put("messageID", id);
			map.put("copyVersion", version);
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
		String query= "SELECT messageID,copyVersion FROM " + getClass().getName();
		// A branch ID matches rows where it is either the target branch or the owning branch, with
		// both values quote-escaped.
		if(null != branchID) 
			query +=" WHERE  (targetBranch ='" + escapeQuotes(branchID)
					+ "' OR branchID='" + escapeQuotes(branchID) + "')";
		if(null != startDate) {			
			// Formatting to day precision in the default time zone drops the time of day from the
			// comparison.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = format.format(startDate);
			// The date clause joins with AND after a branch filter and otherwise opens the WHERE.
			// Example: branch B1 plus a date gives ... WHERE  (targetBranch ='B1' OR
			// branchID='B1') AND inOrderDate>='yyyy-MM-dd' with the formatted day filled in.
			query += ((null != branchID ? " AND" : " WHERE") + " inOrderDate>='" + dateStr + "'");
		}
		return query;
	}
	public Object buildCorrectingInfo(List list,
			boolean localStandard) {
		if(null == list || list.size() == 0)
			return null;
		String query = "FROM " + getClass().getName() + " WHERE messageID IN";
		// When isDeletionType reports true for the list, the same ID list feeds a DELETE instead
		// of a select. Example: DELETE FROM <class name> WHERE messageID IN('a','b').
		if(isDeletionType(list)) {
			query = "DELETE " + query;
		}		
		String where = "";
		for(int i=0; i<list.size(); i++){
			CompareRecord rec = (CompareRecord)list.get(i);
			// Prefers getKeyValue(true) and falls back to getKeyValue(false) when the first is
			// null. Each value is trimmed before quote escaping.
			String value = (String)rec.getKeyValue(true);
			if(null == value)
				value = (String)rec.getKeyValue(false);
			where += ("'" + escapeQuotes(value.trim()) + "',"); 			
		}
		where = where.substring(0, where.length() - 1);
		// The trailing comma is already cut, so the IN list holds one quoted entry per record,
		// directly after IN with no space.
		query += ("(" + where + ")");
		return query;
	}

}
