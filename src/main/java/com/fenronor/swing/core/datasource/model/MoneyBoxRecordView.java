package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.util.ResourceUtil;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * View model for the cash box record. It holds the same amounts and calculations as
 * MoneyBoxRecord, plus a view ID and a flag for whether wholesale is counted.
 */
public class MoneyBoxRecordView extends AbstractModel {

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
		if(result == null) result = super.getPropMappingName(propName);
		
		return result;
   	}
    
   	/**
	 * populate mapping according 2 modelName
	 * @param visitor
	 */
   	public void populateMapping(IMappingPopulator visitor){
		super.populateMapping(visitor);
		// Loads the "MoneyBoxRecord" mapping rather than a mapping of its own, so the labels match
		// the record class.
		m_propMap = visitor.getMapping("MoneyBoxRecord");
   	}
   	
   	/** 视图id*/
   	private String viewID = null;	
   	/**
   	 * 工作站编号
   	 */
   	private String stationNumber = null;
	/** 日期*/
	private Date creationDate = null;		
	/** 日期 中间查询条件***/
	private String creationYear = null;
	private String creationMonth = null;
	/** 收银员*/
	private String cashier = null;
    /** 是否统计批发*/
	private Boolean includeWholesale = new Boolean(true);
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

	public String getViewID() {
		return viewID;
	}
	public void setViewID(String viewID) {
		this.viewID = viewID;
	}

	public String getStationNumber() {
		return stationNumber;
	}
	public void setStationNumber(String stationNumber) {
		this.stationNumber = stationNumber;
	}
	public MoneyBoxRecordView() {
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
		// A null date is ignored, so the earlier date, year and month are all kept.
		if(creationDate == null) return;
		//convert date
		this.creationDate = ResourceUtil.convertDate(creationDate);
		//date info summary
		Calendar calendar = Calendar.getInstance(new Locale("zh","cn"));
		calendar.setTime(creationDate);
		// Field 1 is YEAR and field 2 is MONTH, which counts from zero. A March date gives
		// "2023-3", with no zero padding.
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
	 *	@return Boolean	是否统计批发
	 */
	public Boolean getIncludeWholesale() {
		return includeWholesale;
	}
	/**
	 *	Java Bean Method 
	 *	@param includeWholesale	是否统计批发
	 */
	public void setIncludeWholesale(Boolean includeWholesale) {
		this.includeWholesale = includeWholesale;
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
		// Null amounts count as zero.
		Double l_cashShould = new Double(0.0);
		if(getCashShouldHave() != null) l_cashShould = getCashShouldHave();

		Double l_cardShould = new Double(0.0);
		if(getCardShouldHave() != null) l_cardShould = getCardShouldHave();

		Double l_cashReal = new Double(0.0);
		if(getCashRealHave() != null) l_cashReal = getCashRealHave();

		Double l_cardReal = new Double(0.0);
		if(getCardRealHave() != null) l_cardReal = getCardRealHave();

		// Result is total received minus total due, and a positive value means a surplus.
		double l_difference = l_cardReal.doubleValue() 
			+ l_cashReal.doubleValue() - l_cardShould.doubleValue() - l_cashShould.doubleValue();
		setDifference(new Double(l_difference));
		
	}

	/**
	 * total value from total sale
	 */
	public void calculate() {		
		// Null inputs count as zero.
		double l_initCash = 0;
		if(getInitCash() != null) l_initCash = getInitCash().doubleValue();
		
		double l_putinCash = 0;
		if(getCashPutIn() != null) l_putinCash = getCashPutIn().doubleValue();
		
		double l_takeoutCash = 0;
		if(getCashTakeOut() != null) l_takeoutCash = getCashTakeOut().doubleValue();
		
		double l_cashSale = 0;
		if(getTotalCashSale() != null) l_cashSale = getTotalCashSale().doubleValue();
		
		// Cash due = cash sales + opening float + cash added - cash taken out.
		double l_cashShouldHave = l_cashSale
			+ l_initCash + l_putinCash - l_takeoutCash;
		setCashShouldHave(new Double(l_cashShouldHave));
		
		// The card amount due is taken directly from card sales and may be null.
		setCardShouldHave(getTotalCardSale());
	}  	
   	
	private Timestamp startTime = null;	
	private Timestamp endTime = null;	
	/**
	 *	Java Bean Method 
	 *	@return Timestamp
	 */
	public Timestamp getStartTime() {
		return startTime;
	}
	/**
	 *	Java Bean Method 
	 *	@param startTime
	 */
	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}
	/**
	 *	Java Bean Method 
	 *	@return Timestamp
	 */
	public Timestamp getEndTime() {
		return endTime;
	}
	/**
	 *	Java Bean Method 
	 *	@param endTime
	 */
	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}
	private String boxRecordID = null;
	private String selfOrderNumber;
	
	
	/**
	 *	Java Bean Method 
	 *	@return String
	 */
	public String getBoxRecordID() {
		return boxRecordID;
	}
	/**
	 *	Java Bean Method 
	 *	@param boxRecordID
	 */
	public void setBoxRecordID(String boxRecordID) {
		this.boxRecordID = boxRecordID;
	}
	
	public String getSelfOrderNumber() {
		return selfOrderNumber;
	}
	public void setSelfOrderNumber(String selfOrderNumber) {
		this.selfOrderNumber = selfOrderNumber;
	}
}
