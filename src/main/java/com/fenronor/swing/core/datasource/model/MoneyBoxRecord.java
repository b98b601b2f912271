/*
 * Holds one cash-box reconciliation record: sales takings, opening float, cash added and
 * withdrawn, expected and counted cash and card totals, and identifying ids. calculate derives the
 * expected cash and card totals, and calculateDifference then compares them with the counted
 * totals, so calculate must run first for the difference to be current. getExcelExportInfo and
 * getFopPrintMap present the same fields as label/value pairs and as keyed print values. The
 * remaining methods build query strings keyed on boxRecordID, quoting every literal through
 * quoteLiteral. Display names come from a static map shared by all instances.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ExportTable2Excel;
import com.fenronor.swing.common.util.ResourceUtil;

import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MoneyBoxRecord extends AbstractModel {

	private static final long serialVersionUID = 1L;

	/** property mapping name */
	private static Map m_propMap = null;

	/**
	 * get datamodel property mapping according 2 modelName
	 * @param propName
	 * @return String mappingName
	 */
   	public String getPropMappingName(String propName){
		String result = null;
		if(m_propMap != null){
			result = (String)m_propMap.get(propName);
		}
		// A null result, either because the map is not yet populated or because the key is absent,
		// falls back to the parent's mapping name.
		if(result == null) result = super.getPropMappingName(propName);
		
		return result;
   	}
    
   	/**
	 * populate mapping according 2 modelName
	 * @param visitor
	 */
   	public void populateMapping(IMappingPopulator visitor){
		super.populateMapping(visitor);
		// The map is static, so one call replaces the display names used by every MoneyBoxRecord.
		m_propMap = visitor.getMapping("MoneyBoxRecord");
   	}
	
	public String getStationNumber() {
		return stationNumber;
	}
	public void setStationNumber(String stationNumber) {
		this.stationNumber = stationNumber;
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

	/** 日期*/
	private Date creationDate = null;		
	/** 日期 中间查询条件***/
	private String creationYear = null;
	/**
	 * Set only through setCreationDate, as the year followed by "-" and the unpadded month number;
	 * month index 4 gives a suffix of "-5".
	 */
	private String creationMonth = null;
	/** 收银员*/
	private String cashier = null;		
    /** 现金营业额*/
	private Double totalCashSale = null;		
	/** 刷卡营业额*/
	private Double totalCardSale = null;	
	/** 开业找零*/
	private Double initCash = null;
	/** 加备用金*/
	private Double cashPutIn = null;
	/** 备用金领回*/
	private Double cashTakeOut = null;
	/** 应有现金*/
	private Double cashShouldHave = null;
	/** 应缴刷卡*/
	private Double cardShouldHave = null;
	/** 实收现金*/
	private Double cashRealHave = null;
	/** 实收刷卡*/
	private Double cardRealHave = null;
	/** 差额*/
	private Double difference = null;	
	/** 备注*/
	private String notes = null;	
	/** 工作站编号*/
	private String stationNumber = null;	
	/** 开始时间*/
	private Timestamp startTime = null;	
	/** 结束时间*/
	private Timestamp endTime = null;	
	/** 记账单ID*/
	private String boxRecordID = null;
	private String selfOrderNumber;
	
	public MoneyBoxRecord() {
		super();	
	}
	/**
	 *	Java Bean Method 
	 *	@return Double	刷卡
	 */
	public Double getCardRealHave() {
		return cardRealHave;
	}
	/**
	 *	Java Bean Method 
	 *	@param cardReadHave	刷卡
	 */
	public void setCardRealHave(Double cardReadHave) {
		this.cardRealHave = cardReadHave;
	}
	/**
	 *	Java Bean Method 
	 *	@return Double	应缴刷卡
	 */
	public Double getCardShouldHave() {
		return cardShouldHave;
	}
	/**
	 *	Java Bean Method 
	 *	@param cardShouldHave	应缴刷卡
	 */
	public void setCardShouldHave(Double cardShouldHave) {
		this.cardShouldHave = cardShouldHave;
	}
	/**
	 *	Java Bean Method 
	 *	@return String	收银员
	 */
	public String getCashier() {
		return cashier;
	}
	/**
	 *	Java Bean Method 
	 *	@param cashier	收银员
	 */
	public void setCashier(String cashier) {
		this.cashier = cashier;
	}
	/**
	 *	Java Bean Method 
	 *	@return Double	加备用金
	 */
	public Double getCashPutIn() {
		return cashPutIn;
	}
	/**
	 *	Java Bean Method 
	 *	@param cashPutIn	加备用金
	 */
	public void setCashPutIn(Double cashPutIn) {
		this.cashPutIn = cashPutIn;
	}
	/**
	 *	Java Bean Method 
	 *	@return Double	实收现金
	 */
	public Double getCashRealHave() {
		return cashRealHave;
	}
	/**
	 *	Java Bean Method 
	 *	@param cashRealHave	实收现金
	 */
	public void setCashRealHave(Double cashRealHave) {
		this.cashRealHave = cashRealHave;
	}
	/**
	 *	Java Bean Method 
	 *	@return Double	应有现金
	 */
	public Double getCashShouldHave() {
		return cashShouldHave;
	}
	/**
	 *	Java Bean Method 
	 *	@param cashShouldHave	应有现金
	 */
	public void setCashShouldHave(Double cashShouldHave) {
		this.cashShouldHave = cashShouldHave;
	}
	/**
	 *	Java Bean Method 
	 *	@return Double	备用金领回
	 */
	public Double getCashTakeOut() {
		return cashTakeOut;
	}
	/**
	 *	Java Bean Method 
	 *	@param cashTakeOut	备用金领回
	 */
	public void setCashTakeOut(Double cashTakeOut) {
		this.cashTakeOut = cashTakeOut;
	}

	/**
	 *	Java Bean Method 
	 *	@return Date	日期
	 */
	public Date getCreationDate() {
		return creationDate;
	}
	/**
	 *	Java Bean Method 
	 *	@param creationDate	日期
	 */
	public void setCreationDate(Date creationDate) {
		// A null argument is ignored, so the previous date, year and month all stay in place.
		if(creationDate == null) return;
		//convert date
		this.creationDate = ResourceUtil.convertDate(creationDate);
		//date info summary
		Calendar calendar = Calendar.getInstance(new Locale("zh","cn"));
		// The year and month are read from the argument as passed, not from the converted value
		// stored above.
		calendar.setTime(creationDate);
		// Calendar field 1 is YEAR; field 2 on the next line is MONTH, which is zero-based, hence
		// the +1.
		String year = (new StringBuilder()).append(calendar.get(1)).toString();
		String month = (new StringBuilder(String.valueOf(year))).append("-").append(calendar.get(2) + 1).toString();
		setCreationYear(year);
		setCreationMonth(month);
	}

	/**
	 *	Java Bean Method 
	 *	@return String	月份
	 */
	public String getCreationMonth() {
		return creationMonth;
	}
	/**
	 *	Java Bean Method 
	 *	@param creationMonth	月份
	 */
	public void setCreationMonth(String creationMonth) {
		this.creationMonth = creationMonth;
	}
	/**
	 *	Java Bean Method 
	 *	@return String	年份
	 */
	public String getCreationYear() {
		return creationYear;
	}
	/**
	 *	Java Bean Method 
	 *	@param creationYear	年份
	 */
	public void setCreationYear(String creationYear) {
		this.creationYear = creationYear;
	}
	/**
	 *	Java Bean Method 
	 *	@return Double	差额
	 */
	public Double getDifference() {
		return difference;
	}
	/**
	 *	Java Bean Method 
	 *	@param difference	差额
	 */
	public void setDifference(Double difference) {
		this.difference = difference;
	}
	/**
	 *	Java Bean Method 
	 *	@return Double	开业找零
	 */
	public Double getInitCash() {
		return initCash;
	}
	/**
	 *	Java Bean Method 
	 *	@param initCash	开业找零
	 */
	public void setInitCash(Double initCash) {
		this.initCash = initCash;
	}
	/**
	 *	Java Bean Method 
	 *	@return String	备注
	 */
	public String getNotes() {
		return notes;
	}
	/**
	 *	Java Bean Method 
	 *	@param notes	备注
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}
	/**
	 *	Java Bean Method 
	 *	@return Double	刷卡营业额
	 */
	public Double getTotalCardSale() {
		return totalCardSale;
	}
	/**
	 *	Java Bean Method 
	 *	@param totalCardSale	刷卡营业额
	 */
	public void setTotalCardSale(Double totalCardSale) {
		this.totalCardSale = totalCardSale;
	}
	/**
	 *	Java Bean Method 
	 *	@return Double	现金营业额
	 */
	public Double getTotalCashSale() {
		return totalCashSale;
	}
	/**
	 *	Java Bean Method 
	 *	@param totalCashSale 现金营业额
	 */
	public void setTotalCashSale(Double totalCashSale) {
		this.totalCashSale = totalCashSale;
	}

	/**
	 *	calculate difference between real and should-have amounts
	 */
	public void calculateDifference() {
		// Each amount that is null counts as 0, so the method always stores a non-null difference.
		Double l_cashShould = new Double(0.0);
		if(getCashShouldHave() != null) l_cashShould = getCashShouldHave();

		Double l_cardShould = new Double(0.0);
		if(getCardShouldHave() != null) l_cardShould = getCardShouldHave();

		Double l_cashReal = new Double(0.0);
		if(getCashRealHave() != null) l_cashReal = getCashRealHave();

		Double l_cardReal = new Double(0.0);
		if(getCardRealHave() != null) l_cardReal = getCardRealHave();

		// Counted minus expected across cash and card, so a negative value is a shortfall. For
		// example, counted cash 980 and card 500 against expected cash 1000 and card 500 gives
		// -20.
		double l_difference = l_cardReal.doubleValue() 
			+ l_cashReal.doubleValue() - l_cardShould.doubleValue() - l_cashShould.doubleValue();
		setDifference(new Double(l_difference));
		
	}

	/**
	 * total value from total sale
	 */
	public void calculate() {		
		// Missing amounts count as 0. For example, cash sales of 800, an opening float of 200, 100
		// added and 50 withdrawn give expected cash of 800 + 200 + 100 - 50 = 1050.
		double l_initCash = 0;
		if(getInitCash() != null) l_initCash = getInitCash().doubleValue();
		
		double l_putinCash = 0;
		if(getCashPutIn() != null) l_putinCash = getCashPutIn().doubleValue();
		
		double l_takeoutCash = 0;
		if(getCashTakeOut() != null) l_takeoutCash = getCashTakeOut().doubleValue();
		
		double l_cashSale = 0;
		if(getTotalCashSale() != null) l_cashSale = getTotalCashSale().doubleValue();
		
		double l_cashShouldHave = l_cashSale 
			+ l_initCash + l_putinCash - l_takeoutCash;
		setCashShouldHave(new Double(l_cashShouldHave));
		
		// Expected card is the card sales total copied as-is, so it stays null when that total is
		// null, unlike the cash side, which becomes 0.
		setCardShouldHave(getTotalCardSale());
	}    	
	
	public void avoidNull(){
		// Replaces nulls with 0 only for the opening float, cash added, cash withdrawn and the two
		// counted amounts. Sales, expected totals and the difference are left as they are.
		if(cashPutIn == null) cashPutIn = new Double(0);
		if(cashTakeOut == null) cashTakeOut = new Double(0);
		if(initCash == null) initCash = new Double(0);
		if(cardRealHave == null) cardRealHave = new Double(0);
		if(cashRealHave == null) cashRealHave = new Double(0);
	}
	
	/**
	 * used for export excel info
	 * @return List
	 */	
	public List getExcelExportInfo(){
		// Entries alternate label then value, giving 12 pairs (24 entries) in this fixed order.
		// The date label is a literal; the others come from the property mapping. Notes are not
		// exported.
		List list = new ArrayList();
		list.add("日期");
		// A null value becomes ExportTable2Excel.EMTPY_CELL through convertExportValue, so every
		// label keeps a partner cell.
		list.add(convertExportValue(getCreationDate()));
		list.add(getPropMappingName("cashier"));
		list.add(convertExportValue(getCashier()));		
		list.add(getPropMappingName("totalCashSale"));
		list.add(convertExportValue(getTotalCashSale()));
		list.add(getPropMappingName("totalCardSale"));
		list.add(convertExportValue(getTotalCardSale()));
		list.add(getPropMappingName("initCash"));
		list.add(convertExportValue(getInitCash()));
		list.add(getPropMappingName("cashPutIn"));
		list.add(convertExportValue(getCashPutIn()));
		list.add(getPropMappingName("cashTakeOut"));
		list.add(convertExportValue(getCashTakeOut()));
		list.add(getPropMappingName("cashShouldHave"));
		list.add(convertExportValue(getCashShouldHave()));
		list.add(getPropMappingName("cardShouldHave"));
		list.add(convertExportValue(getCardShouldHave()));
		list.add(getPropMappingName("difference"));
		list.add(convertExportValue(getDifference()));
		list.add(getPropMappingName("cashRealHave"));
		list.add(convertExportValue(getCashRealHave()));
		list.add(getPropMappingName("cardRealHave"));
		list.add(convertExportValue(getCardRealHave()));
		
		return list;
	}
	
	/**
	 * used for print
	 * @return Map
	 */	
	public Map getFopPrintMap(){
		// Keys are the field names the print layout expects. Amounts are formatted as currency,
		// with null printed as zero. Cashier and notes go in as raw strings and may be null.
		Map map = new HashMap();
		
		// convertDate hands the value to Calendar.setTime, so the creation date must be set before
		// printing.
		map.put("MONEY_BOX_DATE",convertDate(getCreationDate()));
		map.put("CASHIER",getCashier());
		map.put("CASH_SALE",convertCurrencyDouble(getTotalCashSale()));
		map.put("CARD_SALE",convertCurrencyDouble(getTotalCardSale()));
		map.put("INIT_CASH",convertCurrencyDouble(getInitCash()));
		map.put("CASH_PUT_IN",convertCurrencyDouble(getCashPutIn()));
		map.put("CASH_TAKE_OUT",convertCurrencyDouble(getCashTakeOut()));
		map.put("CASH_SHOULD_HAVE",convertCurrencyDouble(getCashShouldHave()));
		map.put("CARD_SHOULD_HAVE",convertCurrencyDouble(getCardShouldHave()));
		map.put("DIFFERENCE",convertCurrencyDouble(getDifference()));
		map.put("CASH_REAL_HAVE",convertCurrencyDouble(getCashRealHave()));
		map.put("CARD_REAL_HAVE",convertCurrencyDouble(getCardRealHave()));
		map.put("MONEY_BOX_NOTES",getNotes());

		return map;
	}
	
	private Object convertExportValue(Object obj){
		if(obj == null) return ExportTable2Excel.EMTPY_CELL;		
		return obj;
	}
	private String convertCurrencyDouble(Double d){
		
		// A missing amount is formatted as zero rather than left blank.
		if(d == null) d = new Double(0);
		
		// The same digit count is used as both minimum and maximum, so every amount shows exactly
		// that many decimals. With 2 digits, 12.5 is shown as 12.50 with the Chinese-locale
		// currency symbol.
		int fractionDigit = LookFeelPreference.getFractionDigit();
		NumberFormat displayFormat = 
		NumberFormat.getCurrencyInstance(new Locale("zh","cn"));
		displayFormat.setMinimumFractionDigits(fractionDigit);
		displayFormat.setMaximumFractionDigits(fractionDigit);
		String result = displayFormat.format(d.doubleValue());
		
		return result;
	}
	
	/**
	 * Builds a year/month/day string with the 年, 月 and 日 characters. For example, month index 2
	 * and day 7 give "03月07日".
	 */
	private String convertDate(Date d){
		String year = "年";
		String month = "月";
		String date = "日";
		
		Calendar calendar = Calendar.getInstance(new Locale("zh","cn"));
		calendar.setTime(d);
		int yearInt = calendar.get(Calendar.YEAR);
		int monthInt = calendar.get(Calendar.MONTH) + 1;
		int dateInt = calendar.get(Calendar.DAY_OF_MONTH);
		
		String dateSec = null;
		String monthSec = null;
		String yearSec = null;
		
		// Day and month are zero-padded to two digits.
		if(dateInt < 10){
			dateSec = (new StringBuilder("0")).append(dateInt).toString();
		}else{
			dateSec = (new StringBuilder()).append(dateInt).toString();
		}
		
		if(monthInt < 10){
			monthSec = (new StringBuilder("0")).append(monthInt).toString();
		}else{
			monthSec = (new StringBuilder()).append(monthInt).toString();
		}
		
		// yearSec is set only for years above 2000, and then keeps the digits after the first two.
		if(yearInt > 2000){
			yearSec = (new StringBuilder(String.valueOf(yearInt))).toString();
			yearSec = yearSec.substring(2);
		}

		String result = (new StringBuilder(String.valueOf(yearSec)))
			.append(year).append(monthSec).append(month).append(dateSec)
				.append(date).toString();
				
		return result;
	}
	
	/**
	 * 构造一个RecordChange对象
	 * @return RecordChange 返回的RecordChange对象UserDefine1属性存储的是boxRecordID
	 */	
	public RecordChange getRecordChange() {
		// Only the id is carried over; no other field of this record is copied into the
		// RecordChange.
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setUserDefine1(getBoxRecordID());
		return recordChange;
	}
	
	public String getSelfOrderNumber() {
		return selfOrderNumber;
	}
	public void setSelfOrderNumber(String selfOrderNumber) {
		this.selfOrderNumber = selfOrderNumber;
	}

	/**
	 * Returns a property name, not a value; buildCorrectingInfo uses it as the key column in its
	 * IN clause.
	 */
	public String getPrimaryID(){return "boxRecordID";}

	public String getIdentityQuery()
	{
		// The id goes through quoteLiteral, so embedded single quotes are doubled.
		return "from MoneyBoxRecord o where o." + "boxRecordID" + "=" + quoteLiteral(getBoxRecordID());
	}

	public String buildCompareRecSelectQuery(Date startDate, String branchID, boolean local)
	{
		// The fully qualified class name is used as the entity name. A branch filter is added only
		// when branchID is non-null, and its value is trimmed first.
		String query = "SELECT " + "boxRecordID" + "," + "copyVersion" +
				" FROM " + getClass().getName();
		if(null != branchID)
		{
			query += " WHERE branchID =" + quoteLiteral(branchID.trim());
		}
		return query;
	}

	public Object buildCorrectingInfo(List list, boolean localStandard)
	{
		// Returns null for a null or empty list; otherwise builds an IN clause over the ids in the
		// list.
		if(null != list && list.size() != 0)
		{
			String query = "FROM " + getClass().getName() + " WHERE " + getPrimaryID() + " IN";
			String where = "";
			int size = list.size();
			for(int i = 0; i < size; ++i)
			{
				CompareRecord rec = (CompareRecord)list.get(i);
				// Prefers the key value returned by getKeyValue(true) and falls back to
				// getKeyValue(false) when that is null.
				String value = (String)rec.getKeyValue(true);
				if(null == value)
					value = (String)rec.getKeyValue(false);
				where += quoteLiteral(value.trim()) + ",";
			}
			where = where.substring(0,where.length() - 1);
			// The trailing comma has just been removed, so the ids A and B produce "IN('A','B')".
			query += "(" + where + ")";
			return query;
		}
		else
			return null;
	}

	private static String quoteLiteral(Object value)
	{
		// Doubles each single quote and wraps the result in quotes, so O'Neil becomes 'O''Neil'.
		// Because of String.valueOf, a null value becomes the literal 'null'.
		return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
	}
}
