/*
 * Holds one member points entry: member id, business type, record type, total and used points,
 * order number, notes, creation date and its own id. It also builds the query strings and
 * CompareRecord objects the persistence layer uses to match this entity between a local and a
 * remote store. getIdentityQuery finds a single row by memberPtsRecordId.
 * buildCompareRecSelectQuery selects id and version pairs, and buildCompareRecord wraps each pair
 * as the local or the remote side of a CompareRecord. buildCorrectingInfo turns a list of
 * CompareRecords back into an IN query over their ids, and every literal in these strings passes
 * through quoteLiteral.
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

public class MemberPtsRecord extends AbstractModel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Value of recordType for a summed-up entry, while NORMAL_TYPE is what every new instance
	 * starts with; the constants are boxed Integers, so comparing them to recordType needs equals
	 * rather than ==.
	 */
	public static final Integer RECORD_SUM_UP_TYPE = new Integer(1);
	public static final Integer NORMAL_TYPE = new Integer(6);
	public static final String SUM_UP_BUSINESS_TYPE = "sum up";
	
	private String memberID = null;
	private String businessType = null;
	private Integer recordType = NORMAL_TYPE;//1:member point record sum up, 6:normal
	private Integer totalPoints = null;
	private Integer usedPointes = null;
	private String orderNumber = null;
	private String notes = null;
	private Date createdDate = null;
	private String memberPtsRecordId = null;
	
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public String getMemberID() {
		return memberID;
	}
	public void setMemberID(String productID) {
		this.memberID = productID;
	}
	public Integer getRecordType() {
		return recordType;
	}
	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}
	public void setUsedPointes(Integer stockChangeAmount) {
		this.usedPointes = stockChangeAmount;
	}
	public Integer getUsedPointes() {
		return usedPointes;
	}
	public Integer getTotalPoints() {
		return totalPoints;
	}
	public void setTotalPoints(Integer totalPoints) {
		this.totalPoints = totalPoints;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	public String getMemberPtsRecordId() {
		return memberPtsRecordId;
	}
	public void setMemberPtsRecordId(String memberPtsRecordId) {
		this.memberPtsRecordId = memberPtsRecordId;
	}
	
	/**
	 * Property name returned by getPrimaryID; it serves as the map key in compare records and as
	 * the id column in the generated query strings.
	 */
	private static final String ATTRIBUTE_ID_KEY = "memberPtsRecordId";
	public String getPrimaryID(){return ATTRIBUTE_ID_KEY;}
	public String getIdentityQuery()
	{
		// A null memberPtsRecordId yields the literal 'null' here, because quoteLiteral goes
		// through String.valueOf.
		return "from MemberPtsRecord o where o.memberPtsRecordId=" + quoteLiteral(memberPtsRecordId);
	}
	
	/**
	 * Wraps the value in single quotes and doubles any embedded quote, so O'Brien becomes
	 * 'O''Brien' and a null value becomes 'null'.
	 */
	private static String quoteLiteral(Object value)
	{
		return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
	}
	
	public void copyFromIdenticalRecord(BasicPersistObject template)
	{
		// Returns silently for null or any other class. After the inherited copy, this method
		// copies each of its own fields except memberPtsRecordId, so the receiver keeps its id,
		// and createdDate ends up shared by reference, not cloned.
		if(null == template || !(template instanceof MemberPtsRecord)) return;
		super.copyFromIdenticalRecord(template);
		MemberPtsRecord record = (MemberPtsRecord)template;
		businessType = record.businessType;
		recordType = record.recordType;
		totalPoints = record.totalPoints;
		usedPointes = record.usedPointes;
		orderNumber	= record.orderNumber;
		notes = record.notes;
		createdDate = record.createdDate;
		memberID = record.memberID;
	}
	
	/**
	 * Name of the version property compared between the two stores; the column list carries a
	 * local and a remote variant of it beside the id and a state column.
	 */
	private static final String VERSION_KEY = "copyVersion";
	/**
	 * @return List<CompareRecord>
	 */
	public List buildCompareRecord(List list, boolean local)
	{
		// A null or empty list gives a new empty list. Otherwise each row must be an Object[] with
		// the String id at index 0 and a Long version at index 1, or the casts throw
		// ClassCastException.
		if(null != list && list.size() != 0)
		{
			List columList = new ArrayList();
			columList.add(getPrimaryID());
			columList.add(VERSION_KEY + ":local");
			columList.add(VERSION_KEY + ":remote");
			columList.add("STATE_COLUMN");
			List result = new ArrayList();
			int size = list.size();
			for(int i=0; i<size; ++i)
			{
				Object[] data = (Object[])list.get(i);
				String id = (String)data[0];
				Long version = (Long)data[1];
				CompareRecord record = new CompareRecord();
				record.setClassName(getClass().getName());
				record.setPrimaryKey(getPrimaryID());
				record.setCompareKey(VERSION_KEY);
				Map map = new HashMap();
				map.put(getPrimaryID(),id);
				map.put(VERSION_KEY,version);
				// Each record gets only one side filled, local or remote according to the flag,
				// and all records share the single columList instance built above.
				if(local)
					record.setLocalRecord(map);
				else
					record.setRemoteRecord(map);
				record.setColumnList(columList);
				result.add(record);
			}
			return result;
		}
		return new ArrayList();
	}

	public String buildCompareRecSelectQuery(Date startDate, String branchID, boolean local)
	{
		// Produces, for example, "SELECT memberPtsRecordId,copyVersion FROM " followed by the
		// fully qualified class name. A branchID of " B1 " is trimmed and appended as " WHERE
		// branchID ='B1'", and a null branchID leaves the query unfiltered.
		String query = "SELECT " + ATTRIBUTE_ID_KEY + "," + VERSION_KEY +
					" FROM " + getClass().getName();
		if(null != branchID)
		{
			query += " WHERE branchID =" + quoteLiteral(branchID.trim());
		}
		return query;
	}
	
	public Object buildCorrectingInfo(List list, boolean localStandard)
	{
		if(null != list && list.size() != 0)
		{
			String query = "FROM " + getClass().getName() + " WHERE " + getPrimaryID() + " IN";
			String where = "";
			int size = list.size();
			for(int i = 0; i < size; ++i)
			{
				CompareRecord rec = (CompareRecord)list.get(i);
				// Prefers the local key value and falls back to the remote one; if both are null,
				// value.trim() throws NullPointerException.
				String value = (String)rec.getKeyValue(true);
				if(null == value)
					value = (String)rec.getKeyValue(false);
				where += quoteLiteral(value.trim()) + ",";
			}
			where = where.substring(0,where.length() - 1);
			// For ids a and b, the loop builds "'a','b'" once the trailing comma is cut, giving
			// "FROM <class> WHERE memberPtsRecordId IN('a','b')". An empty or null list returns
			// null instead of a query.
			query += "(" + where + ")";
			return query;
		}
		else
			return null;
	}
	/**
     * get a unstored record change record
     * @return RecordChange
     */
    public RecordChange getRecordChange()
    {
        // Builds a RecordChangeGeneral without storing it. It carries this record's data owner and
        // target branch, its id in userDefine1, a fixed business type string, fixed record type 1
        // and change type 7, and the class name.
        RecordChange recCh = new RecordChangeGeneral();
        recCh.setBranchID(getDataOwner());
        recCh.setTargetBranch(getTargetBranch());
        recCh.setUserDefine1(memberPtsRecordId);
        recCh.setBusinessType("\u6570\u636e\u4f20\u8f93");
        recCh.setRecordType(new Integer(1));
        recCh.setRecordChangeType(new Integer(7));
        recCh.setClassName(getClass().getName());
        return recCh;
    }
}
