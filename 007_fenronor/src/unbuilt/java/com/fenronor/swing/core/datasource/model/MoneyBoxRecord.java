/*
 * Holds one cash-box reconciliation record: sale totals, cash moved in and out, the expected and
 * counted cash and card amounts, and the gap between them. calculate derives the expected cash and
 * card figures from the sale and movement fields. calculateDifference then subtracts those
 * expected figures from the counted ones, so run calculate first when fresh expectations are
 * needed. The rest supports persistence and sync: an identity query by boxRecordID, a
 * key/date/version select from a start day, conversion of those rows into CompareRecord entries,
 * and an IN query that reloads chosen keys.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MoneyBoxRecord extends AbstractModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Looks in the class-wide map first and falls back to the superclass mapping when the map has
	 * not been populated or has no entry for propName.
	 */
	public String getPropMappingName(String propName) {
		String result = null;
		if (null != m_propMap)
			result = (String) m_propMap.get(propName);
		if (null == result)
			result = super.getPropMappingName(propName);
		return result;

	}

	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		// m_propMap is static, so populating through any instance replaces the mapping used by
		// every MoneyBoxRecord.
		m_propMap = visitor.getMapping("MoneyBoxRecord");
	}

	private Date creationDate = null;
	private String creationYear = null;
	private String creationMonth = null;
	private String cashier = null;
	/**
	 * Starts as true, while every other field starts as null.
	 */
	private Boolean includeWholesale = new Boolean(true);
	private Double totalSale = null;
	private Double totalCashSale = null;
	private Double totalCardSale = null;
	private Double totalReturn = null;
	private Double initCash = null;
	private Double cashPutIn = null;
	private Double cashTakeOut = null;
	/**
	 * The two expected amounts are normally filled by calculate, and difference by
	 * calculateDifference.
	 */
	private Double cashShouldHave = null;
	private Double cardShouldHave = null;
	private Double cashRealHave = null;
	private Double cardRealHave = null;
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
		// A null date is ignored, so the previous date and its derived year and month strings stay
		// as they were.
		if (null == creationDate)
			return;
		this.creationDate = creationDate;
		// Uses the Chinese locale's calendar in the default time zone, so the year and month come
		// from local time rather than UTC.
		Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
		calendar.setTime(creationDate);
		String year = new StringBuffer().append("").append(calendar.get(Calendar.YEAR)).toString();
		// Calendar.MONTH is zero-based, hence the +1; the month is not zero-padded, so March gives
		// "year-3" and December gives "year-12".
		String month = new StringBuffer().append(year).append("-").append(
				calendar.get(Calendar.MONTH) + 1).toString();
		// setCreationYear and setCreationMonth can also be called on their own, and then they no
		// longer follow creationDate.
		setCreationYear(year);
		setCreationMonth(month);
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

	/**
	 * 计算盈亏
	 */
	public void calculateDifference() {
		// Any null amount counts as 0.
		Double l_cashShould = new Double(0);
		if (getCashShouldHave() != null) {
			l_cashShould = getCashShouldHave();
		}
		Double l_cardShould = new Double(0);
		if (getCardShouldHave() != null) {
			l_cardShould = getCardShouldHave();
		}
		Double l_cashReal = new Double(0);
		if (getCashRealHave() != null) {
			l_cashReal = getCashRealHave();
		}
		Double l_cardReal = new Double(0);
		if (getCardRealHave() != null) {
			l_cardReal = getCardRealHave();
		}
		// Counted minus expected, so a shortfall is negative: real cash 980 plus real card 500,
		// minus expected card 500 and expected cash 1000, gives -20.
		double l_difference = l_cardReal + l_cashReal - l_cardShould - l_cashShould;
		setDifference(new Double(l_difference));
	}

	/**
	 * 计算应有现金和应收POS
	 */
	public void calculate() {
		// Each missing input counts as 0; totalSale and the member totals are not read here.
		double l_initCash = 0;
		if (getInitCash() != null) {
			l_initCash = getInitCash().doubleValue();
		}
		double l_putinCash = 0;
		if (getCashPutIn() != null) {
			l_putinCash = getCashPutIn().doubleValue();
		}
		double l_takeoutCash = 0;
		if (getCashTakeOut() != null) {
			l_takeoutCash = getCashTakeOut().doubleValue();
		}
		double l_cashSale = 0;
		if (getTotalCashSale() != null) {
			l_cashSale = getTotalCashSale().doubleValue();
		}
		double l_totalReturn = 0;
		if (getTotalReturn() != null) {
			l_totalReturn = getTotalReturn().doubleValue();
		}
		// totalReturn is added as stored: cash sale 300, initial 200, put in 50, taken out 100,
		// return 20 gives 300+200+50-100+20 = 470.
		double l_cashShouldHave = l_cashSale + l_initCash + l_putinCash - l_takeoutCash + l_totalReturn;
		setCashShouldHave(new Double(l_cashShouldHave));

		// The card expectation is totalCardSale as is, including null, which calculateDifference
		// then treats as 0.
		setCardShouldHave(getTotalCardSale());
	}

	/**
	 * 对于表的columns为空的情况，给出默认值
	 */
	public void avoidNull() {
		// Zero-fills only these five fields; sale totals, expected amounts and difference may stay
		// null.
		if (null == cashPutIn)
			cashPutIn = new Double(0);
		if (null == cashTakeOut)
			cashTakeOut = new Double(0);
		if (null == initCash)
			initCash = new Double(0);
		if (null == cardRealHave)
			cardRealHave = new Double(0);
		if (null == cashRealHave)
			cashRealHave = new Double(0);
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

	// KEY
	private String boxRecordID = null;

	// KEY
	private static final String BOX_RECORD_ID = "boxRecordID";

	public String getBoxRecordID() {
		return boxRecordID;
	}

	public void setBoxRecordID(String boxRecordID) {
		this.boxRecordID = boxRecordID;
	}

	/**
	 * Builds a "from MoneyBoxRecord o where o.boxRecordID='...'" query; a null key is appended as
	 * the text null.
	 */
	public String getIdentityQuery() {
		String query = new StringBuffer().append("from ").append("MoneyBoxRecord o where o.").append(BOX_RECORD_ID)
				.append("='").append(escapeLiteral(getBoxRecordID())).append("'").toString();
		return query;
	}

	/**
	 * Doubles each single quote so the value stays inside a quoted literal, e.g. O'Neil becomes
	 * O''Neil; null is returned unchanged.
	 */
	private static String escapeLiteral(String value) {
		if (null == value)
			return value;
		return value.replaceAll("'", "''");
	}

	/**
	 * Shared by all instances and filled only by populateMapping.
	 */
	private static Map m_propMap = null;
	/**
	 * Column holding the row version, used as the compare key during sync.
	 */
	private static final String VERSION_KEY = "copyVersion";
	private static final String CREATION_DATE = "creationDate";

	/**
	 * Objects of any other type are ignored without error. boxRecordID is not copied, so the
	 * target keeps its own value.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		if (null == template || !(template instanceof MoneyBoxRecord))
			return;
		// The superclass copies its own state first. The assignments below copy references, so
		// mutable values such as the Date and Timestamp objects are shared with the template.
		super.copyFromIdenticalRecord(template);
		MoneyBoxRecord record = (MoneyBoxRecord) template;
		this.cardRealHave = record.cardRealHave;
		this.cardShouldHave = record.cardShouldHave;
		this.cashier = record.cashier;
		this.cashPutIn = record.cashPutIn;
		this.cashRealHave = record.cashRealHave;
		this.cashShouldHave = record.cashShouldHave;
		this.cashTakeOut = record.cashTakeOut;
		// Assigned directly instead of through setCreationDate, so the year and month strings also
		// come from the template rather than being recomputed.
		this.creationDate = record.creationDate;
		this.creationMonth = record.creationMonth;
		this.creationYear = record.creationYear;
		this.difference = record.difference;
		this.includeWholesale = record.includeWholesale;
		this.initCash = record.initCash;
		this.notes = record.notes;
		this.stationNumber = record.stationNumber;
		this.totalCardSale = record.totalCardSale;
		this.totalCashSale = record.totalCashSale;
		this.totalReturn = record.totalReturn;
		this.totalSale = record.totalSale;
		this.totalMemberReturn = record.totalMemberReturn;
		this.totalMemberSale = record.totalMemberSale;
		this.startTime = record.startTime;
		this.endTime = record.endTime;
	}

	public boolean hasSynStartDate() {
		return true;
	}

	public String buildCompareRecSelectQuery(Date startDate, String branchID, boolean local) {
		// The start date is cut to day precision as a quoted yyyy-MM-dd literal, and the entity is
		// the runtime class's fully qualified name.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = format.format(startDate);
		// A non-null branchID is trimmed, escaped and added as a second condition; the column
		// order key, creationDate, version is what buildCompareRecord reads by index.
		if (null != branchID) {
			return new StringBuffer().append("SELECT ").append(BOX_RECORD_ID).append(",").append(CREATION_DATE)
					.append(",").append(VERSION_KEY).append(" FROM ").append(this.getClass().getName()).append(
							" WHERE ").append(CREATION_DATE).append(">='").append(dateStr).append("' AND ").append(
							"branchID").append(" ='").append(escapeLiteral(branchID.trim())).append("'").toString();
		} else
			return new StringBuffer().append("SELECT ").append(BOX_RECORD_ID).append(",").append(CREATION_DATE)
					.append(",").append(VERSION_KEY).append(" FROM ").append(this.getClass().getName()).append(
							" WHERE ").append(CREATION_DATE).append(">='").append(dateStr).append("'").toString();
	}

	public List buildCompareRecord(List list, boolean local) {
		// Null or empty input gives a new empty list rather than null.
		if (null == list || list.size() == 0)
			return new ArrayList();
		// One column list object is built once and handed to every record in the result.
		List columList = new ArrayList();
		columList.add(BOX_RECORD_ID);
		columList.add(CREATION_DATE);
		// The version appears twice, once for the local side and once for the remote side,
		// followed by a state column.
		columList.add(VERSION_KEY + ":local");
		columList.add(VERSION_KEY + ":remote");
		columList.add("STATE_COLUMN");
		List result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			// Each row is an Object[] of {boxRecordID String, creationDate Date, version Long}, in
			// the select's order.
			Object data[] = (Object[]) list.get(i);
			String boxRecordID = (String) data[0];
			Date creationDate = (Date) data[1];
			Long version = (Long) data[2];
			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(BOX_RECORD_ID);
			record.setCompareKey(VERSION_KEY);
			Map map = new HashMap();
			map.put(BOX_RECORD_ID, boxRecordID);
			map.put(CREATION_DATE, creationDate);
			map.put(VERSION_KEY, version);
			// The map fills only the side named by local; the other side of each CompareRecord is
			// left as the record created it.
			if (local)
				record.setLocalRecord(map);
			else
				record.setRemoteRecord(map);
			record.setColumnList(columList);
			result.add(record);
		}
		return result;
	}

	public Object buildCorrectingInfo(List list, boolean localStandard) {
		// Null or empty input gives null rather than a query.
		if (null == list || list.size() == 0)
			return null;
		String query = new StringBuffer().append("FROM ").append(this.getClass().getName()).append(" WHERE ").append(
				BOX_RECORD_ID).append(" IN").toString();
		String where = "";
		for (int i = 0; i < list.size(); i++) {
			CompareRecord rec = (CompareRecord) list.get(i);
			// Takes the key from the true side first and falls back to the false side when that
			// side has none.
			String value = (String) rec.getKeyValue(true);
			if (null == value)
				value = (String) rec.getKeyValue(false);
			where = new StringBuffer().append(where).append("'").append(escapeLiteral(value.trim())).append("',").toString();
		}
		where = where.substring(0, where.length() - 1);
		// The trailing comma has already been removed, so keys A1 and B'2 yield "FROM <class>
		// WHERE boxRecordID IN('A1','B''2')".
		query = new StringBuffer().append(query).append("(").append(where).append(")").toString();
		return query;
	}

}
