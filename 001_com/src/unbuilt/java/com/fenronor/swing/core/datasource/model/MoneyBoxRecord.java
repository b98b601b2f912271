/*
 * Stores one cash box period for a cashier and station: sales totals split into cash, card and
 * member, returns, opening cash, cash put in and taken out, expected and counted cash and card,
 * their difference, and a start and end time. The class only stores these values; no method here
 * computes the expected amounts or the difference. boxRecordID is the key used by getPrimaryID,
 * getIdentityQuery and getRecordChange. copyFromIdenticalRecord overwrites every other field from
 * another instance of this class.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;

import java.sql.Timestamp;
import java.util.Date;

public class MoneyBoxRecord extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private Date creationDate = null;

	/**
	 * Year and month are kept as separate strings beside creationDate. Nothing here derives them
	 * from it, so they must be kept consistent by whoever sets them.
	 */
	private String creationYear = null;

	private String creationMonth = null;

	private String cashier = null;

	/**
	 * Starts as Boolean.TRUE rather than null, unlike the other fields of this class.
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
	 * Stored as given. No method here relates it to cashShouldHave, cashRealHave or the card
	 * figures.
	 */
	private Double difference = null;

	private String notes = null;

	private String stationNumber = null;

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

	private Double totalMemberReturn = null;

	public Double getTotalMemberReturn() {
		return totalMemberReturn;
	}

	public void setTotalMemberReturn(Double totalMemberReturn) {
		this.totalMemberReturn = totalMemberReturn;
	}

	private Double totalMemberSale = null;

	public Double getTotalMemberSale() {
		return totalMemberSale;
	}

	public void setTotalMemberSale(Double totalMemberSale) {
		this.totalMemberSale = totalMemberSale;
	}

	private Timestamp startTime = null;

	private Timestamp endTime = null;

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

	/**
	 * Primary key. copyFromIdenticalRecord does not assign it, so a record refreshed from a
	 * template keeps its own identity.
	 */
	private String boxRecordID = null;

	public String getBoxRecordID() {
		return boxRecordID;
	}

	public void setBoxRecordID(String boxRecordID) {
		this.boxRecordID = boxRecordID;
	}

	/**
	 * @see AbstractModel#getPrimaryID()
	 */
	public String getPrimaryID() {
		return "boxRecordID";
	}

	/**
	 * 
	 * 主键识别查询语句
	 */
	public String getIdentityQuery() {
		// getBoxRecordID supplies the key. Quotes are doubled before it goes inside the
		// single-quoted literal, so A'1 becomes 'A''1'. A null ID is appended as the text null.
		String query = new StringBuffer().append("from MoneyBoxRecord o where o.boxRecordID='").append(escapeLiteral(getBoxRecordID()))
				.append("'").toString();
		return query;
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}

	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// A null template, or one of another class, is ignored without error and leaves this
		// record, including its inherited fields, unchanged.
		if (null == template)
			return;

		if (!(template instanceof MoneyBoxRecord)) {
			return;
		}
		// The superclass copies its own fields first; the assignments below cover the fields
		// declared in this class.
		super.copyFromIdenticalRecord(template);
		MoneyBoxRecord in = (MoneyBoxRecord) template;

		// These are plain reference assignments, so the Date and Timestamp objects are shared with
		// the template. Mutating one of them in place changes both records.
		this.cardRealHave = in.cardRealHave;
		this.cardShouldHave = in.cardShouldHave;
		this.cashier = in.cashier;
		this.cashPutIn = in.cashPutIn;
		this.cashRealHave = in.cashRealHave;
		this.cashShouldHave = in.cashShouldHave;
		this.cashTakeOut = in.cashTakeOut;
		this.creationDate = in.creationDate;
		this.creationMonth = in.creationMonth;
		this.creationYear = in.creationYear;
		this.difference = in.difference;
		this.includeWholesale = in.includeWholesale;

		this.initCash = in.initCash;
		this.notes = in.notes;
		this.stationNumber = in.stationNumber;
		this.totalCardSale = in.totalCardSale;
		this.totalCashSale = in.totalCashSale;
		this.totalReturn = in.totalReturn;
		this.totalSale = in.totalSale;

		this.totalMemberReturn = in.totalMemberReturn;
		this.totalMemberSale = in.totalMemberSale;

		this.startTime = in.startTime;
		this.endTime = in.endTime;

	}

	public RecordChange getRecordChange() {
		// Same layout as the other change records in these models: owner branch, target branch,
		// boxRecordID in userDefine1, fixed business type, record type 1, change type 7 and the
		// runtime class name.
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(getDataOwner());
		recordChange.setTargetBranch(getTargetBranch());
		recordChange.setUserDefine1(boxRecordID);
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));

		recordChange.setClassName(this.getClass().getName());
		return recordChange;
	}

}
