/*
 * Holds one cash box entry: cashier, station number, creation date with separate year and month
 * strings, sale and return totals, cash put in and taken out, should-have and real-have amounts
 * for cash and card, a difference, notes, and start and end timestamps. It also supplies the query
 * and comparison helpers the persistence layer calls to match these records between a local and a
 * remote store. getIdentityQuery looks up one row by boxRecordID. buildCompareRecSelectQuery lists
 * id and version pairs, buildCompareRecord wraps each pair into a CompareRecord, and
 * buildCorrectingInfo turns chosen CompareRecords back into an IN query over their ids, with every
 * literal passing through quoteLiteral.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.reuse.AbstractModel;
import com.fenronor.swing.common.reuse.BasicPersistObject;
import com.fenronor.swing.common.reuse.CompareRecord;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoneyBoxRecord extends AbstractModel
{
	private static final long serialVersionUID = 1L;
	private Date creationDate = null;
	/**
	 * Year and month are kept as plain strings next to creationDate, and nothing in this class
	 * derives them from it, so whoever sets the date must set them too for the three to agree.
	 */
	private String creationYear = null;
	private String creationMonth = null;
	private String cashier = null;
	/**
	 * Starts as Boolean TRUE while every other field starts null; copyFromIdenticalRecord
	 * overwrites it with the template's value even when that value is null.
	 */
	private Boolean includeWholesale = new Boolean(true);
	private Double totalSale = null;
	private Double totalCashSale = null;
	private Double totalCardSale = null;
	private Double totalReturn = null;
	private Double initCash = null;
	private Double cashPutIn = null;
	private Double cashTakeOut = null;
	private Double cashShouldHave = null;
	private Double cardShouldHave = null;
	private Double cashRealHave = null;
	private Double cardRealHave = null;
	/**
	 * A plain stored value; no method here computes it from the should-have and real-have amounts.
	 */
	private Double difference = null;
	private String notes = null;
	private String stationNumber = null;
	private String boxRecordID = null;
	private Double totalMemberReturn = null;
	private Double totalMemberSale = null;
	/**
	 * The start and end times are java.sql.Timestamp, unlike creationDate, which is a
	 * java.util.Date.
	 */
	private Timestamp startTime = null;
	private Timestamp endTime = null;
	
	public String getStationNumber() {
		return stationNumber;
	}
	public void setStationNumber(String stationNumber) {
		this.stationNumber = stationNumber;
	}
	public Double getCardRealHave() {
		return cardRealHave;
	}
	public void setCardRealHave(Double cardReadHave) {
		this.cardRealHave = cardReadHave;
	}
	public Double getCardShouldHave() {
		return cardShouldHave;
	}
	public void setCardShouldHave(Double cardShouldHave) {
		this.cardShouldHave = cardShouldHave;
	}
	public String getCashier() {
		return cashier;
	}
	public void setCashier(String cashier) {
		this.cashier = cashier;
	}
	public Double getCashPutIn() {
		return cashPutIn;
	}
	public void setCashPutIn(Double cashPutIn) {
		this.cashPutIn = cashPutIn;
	}
	public Double getCashRealHave() {
		return cashRealHave;
	}
	public void setCashRealHave(Double cashRealHave) {
		this.cashRealHave = cashRealHave;
	}
	public Double getCashShouldHave() {
		return cashShouldHave;
	}
	public void setCashShouldHave(Double cashShouldHave) {
		this.cashShouldHave = cashShouldHave;
	}
	public Double getCashTakeOut() {
		return cashTakeOut;
	}
	public void setCashTakeOut(Double cashTakeOut) {
		this.cashTakeOut = cashTakeOut;
	}
	public Date getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	public String getCreationMonth() {
		return creationMonth;
	}
	public void setCreationMonth(String creationMonth) {
		this.creationMonth = creationMonth;
	}
	public String getCreationYear() {
		return creationYear;
	}
	public void setCreationYear(String creationYear) {
		this.creationYear = creationYear;
	}
	public Double getDifference() {
		return difference;
	}
	public void setDifference(Double difference) {
		this.difference = difference;
	}
	public Boolean getIncludeWholesale() {
		return includeWholesale;
	}
	public void setIncludeWholesale(Boolean includeWholesale) {
		this.includeWholesale = includeWholesale;
	}
	public Double getInitCash() {
		return initCash;
	}
	public void setInitCash(Double initCash) {
		this.initCash = initCash;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public Double getTotalCardSale() {
		return totalCardSale;
	}
	public void setTotalCardSale(Double totalCardSale) {
		this.totalCardSale = totalCardSale;
	}
	public Double getTotalCashSale() {
		return totalCashSale;
	}
	public void setTotalCashSale(Double totalCashSale) {
		this.totalCashSale = totalCashSale;
	}
	public Double getTotalReturn() {
		return totalReturn;
	}
	public void setTotalReturn(Double totalReturn) {
		this.totalReturn = totalReturn;
	}
	public Double getTotalSale() {
		return totalSale;
	}
	public void setTotalSale(Double totalSale) {
		this.totalSale = totalSale;
	}
	public Double getTotalMemberReturn() {
		return totalMemberReturn;
	}
	public void setTotalMemberReturn(Double totalMemberReturn) {
		this.totalMemberReturn = totalMemberReturn;
	}
	public Double getTotalMemberSale() {
		return totalMemberSale;
	}
	public void setTotalMemberSale(Double totalMemberSale) {
		this.totalMemberSale = totalMemberSale;
	}
	public Timestamp getStartTime() {
		return startTime;
	}
	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}
	public Timestamp getEndTime() {
		return endTime;
	}
	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}
	public String getBoxRecordID() {
		return boxRecordID;
	}
	public void setBoxRecordID(String boxRecordID) {
		this.boxRecordID = boxRecordID;
	}
	/**
	 * Property name returned by getPrimaryID; it serves as the id column in every generated query
	 * and as the id key in compare record maps.
	 */
	private static final String ATTRIBUTE_ID_KEY = "boxRecordID";
	public String getPrimaryID(){return ATTRIBUTE_ID_KEY;}
	public String getIdentityQuery()
	{
		// A null boxRecordID yields the literal 'null', because quoteLiteral goes through
		// String.valueOf.
		String query = "from MoneyBoxRecord o where o." + ATTRIBUTE_ID_KEY + "=" + quoteLiteral(getBoxRecordID());
		return query;
	}
	
	/**
	 * Wraps the value in single quotes and doubles embedded quotes, so O'Brien becomes 'O''Brien'.
	 */
	private static String quoteLiteral(Object value)
	{
		return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
	}
	
	public void copyFromIdenticalRecord(BasicPersistObject template)
	{
		// Returns silently for null or another class. After the inherited copy, this method copies
		// all of its own fields except boxRecordID, so the receiver keeps its id, and the Date and
		// Timestamp objects end up shared with the template, not cloned.
		if(null == template || !(template instanceof MoneyBoxRecord)) return;
		super.copyFromIdenticalRecord(template);
		MoneyBoxRecord record = (MoneyBoxRecord)template;
		cardRealHave = record.cardRealHave;
		cardShouldHave = record.cardShouldHave;
		cashier = record.cashier;
		cashPutIn = record.cashPutIn;
		cashRealHave = record.cashRealHave;
		cashShouldHave = record.cashShouldHave;
		cashTakeOut = record.cashTakeOut;
		creationDate = record.creationDate;
		creationMonth = record.creationMonth;
		creationYear = record.creationYear;
		difference = record.difference;
		includeWholesale = record.includeWholesale;
		initCash = record.initCash;
		notes = record.notes;
		stationNumber = record.stationNumber;
		totalCardSale = record.totalCardSale;
		totalCashSale = record.totalCashSale;
		totalReturn = record.totalReturn;
		totalSale = record.totalSale;
		totalMemberReturn = record.totalMemberReturn;
		totalMemberSale = record.totalMemberSale;
		startTime = record.startTime;
		endTime = record.endTime;
	}
	/**
	 * Version property compared between stores; columList holds the id, a local and a remote
	 * variant of this key, and a state column.
	 */
	private static final String VERSION_KEY = "copyVersion";
	/**
	 * @return List<CompareRecord>
	 */
	public List buildCompareRecord(List list, boolean local)
	{
		// A null or empty list returns a new empty list. Otherwise each row must be an Object[]
		// holding the String id at index 0 and a Long version at index 1, or the casts throw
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
				// Only one side of each CompareRecord is filled, chosen by the local flag, and
				// every record shares the same columList instance.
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
		// Produces "SELECT boxRecordID,copyVersion FROM " plus the fully qualified class name. A
		// non-null branchID is trimmed and quoted, so " B1 " adds " WHERE branchID ='B1'".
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
				// Uses the local key value first and the remote one if that is null; when both are
				// null, value.trim() throws NullPointerException.
				String value = (String)rec.getKeyValue(true);
				if(null == value)
					value = (String)rec.getKeyValue(false);
				where += quoteLiteral(value.trim()) + ",";
			}
			where = where.substring(0,where.length() - 1);
			// With ids x and y, the result is "FROM <class> WHERE boxRecordID IN('x','y')" once
			// the trailing comma has been removed; an empty or null list returns null.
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
        // Creates a RecordChangeGeneral without storing it. It carries the data owner and target
        // branch, boxRecordID in userDefine1, a fixed business type string, record type 1, change
        // type 7 and the class name.
        RecordChange recCh = new RecordChangeGeneral();
        recCh.setBranchID(getDataOwner());
        recCh.setTargetBranch(getTargetBranch());
        recCh.setUserDefine1(boxRecordID);
        recCh.setBusinessType("\u6570\u636e\u4f20\u8f93");
        recCh.setRecordType(new Integer(1));
        recCh.setRecordChangeType(new Integer(7));
        recCh.setClassName(getClass().getName());
        return recCh;
    }

}
