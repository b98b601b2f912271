/*
 * Cash-box reconciliation record for a cashier and station over a start-to-end span. It holds cash
 * and card sales, opening cash, cash put in and taken out, expected and counted cash and card, and
 * their difference. calculate derives the expected amounts from the inputs, and
 * calculateDifference compares the counted amounts against them, so calculate must run first for
 * the difference to reflect the current inputs. Setting the creation date also fills the year and
 * month strings. Column names resolve through the class-wide "MoneyBoxRecord" mapping, then
 * through AbstractModel.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 实现钱箱的记账功能
 */
public class MoneyBoxRecordView extends AbstractModel {
	
    private static final long serialVersionUID = 1L;

    /**
     * 该类的默认构造函数
     */
    public MoneyBoxRecordView() {
        super();
    }
    
    /**
     * Class-wide and null until populateMapping loads the "MoneyBoxRecord" mapping. Until then
     * every lookup falls back to the superclass.
     */
    private static Map m_propMap = null;

    /**
     * 返回字段对应的映射名称
     * 
     * @param propName
     */
    public String getPropMappingName(String propName) {
        String result = null;
        if (null != m_propMap) {
            result = (String) m_propMap.get(propName);
        }
        if (null == result) {
            result = super.getPropMappingName(propName);
        }
        return result;
    }

    /**
     * 初始化该类的字段映射关系
     * 
     * @param visitor
     */
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("MoneyBoxRecord");
    }

    /**
     * Assigned only through setCreationDate, which also fills creationYear and creationMonth.
     */
    private Date creationDate = null;

    private String creationYear = null;

    private String creationMonth = null;
    
    private String cashier = null;
    
    /**
     * New records start with wholesale included.
     */
    private Boolean includeWholesale = new Boolean(true);
    
    private Double totalCashSale = null;
    
    private Double totalCardSale = null;

    private Double initCash = null;
    
    private Double cashPutIn = null;
    
    private Double cashTakeOut = null;
    
    /**
     * Written by calculate as cash sales plus opening cash plus cash put in minus cash taken out.
     */
    private Double cashShouldHave = null;
    
    /**
     * Written by calculate as a direct copy of totalCardSale, so it stays null when card sales are
     * null.
     */
    private Double cardShouldHave = null;
    
    private Double cashRealHave = null;
    
    private Double cardRealHave = null;
    
    /**
     * Written by calculateDifference as counted minus expected. It is positive when more money is
     * present than expected and negative when less.
     */
    private Double difference = null;
    
    private String notes = null;
    
    private String viewID = null;
    
    
    
	public String getViewID() {
		return viewID;
	}
	public void setViewID(String viewID) {
		this.viewID = viewID;
	}
	private String stationNumber = null;

    
    
    /**
	 * @return 返回 stationNumber。
	 */
	public String getStationNumber() {
		return stationNumber;
	}
	/**
	 * @param stationNumber 要设置的 stationNumber。
	 */
	public void setStationNumber(String stationNumber) {
		this.stationNumber = stationNumber;
	}
	/**
	 * @return 返回 cardRealHave。
	 */
	public Double getCardRealHave() {
		return cardRealHave;
	}
	/**
	 * @param cardReadHave 要设置的 cardReadHave。
	 */
	public void setCardRealHave(Double cardReadHave) {
		this.cardRealHave = cardReadHave;
	}
	/**
	 * @return 返回 cardShouldHave。
	 */
	public Double getCardShouldHave() {
		return cardShouldHave;
	}
	/**
	 * @param cardShouldHave 要设置的 cardShouldHave。
	 */
	public void setCardShouldHave(Double cardShouldHave) {
		this.cardShouldHave = cardShouldHave;
	}
	/**
	 * @return 返回 cashier。
	 */
	public String getCashier() {
		return cashier;
	}
	/**
	 * @param cashier 要设置的 cashier。
	 */
	public void setCashier(String cashier) {
		this.cashier = cashier;
	}
	/**
	 * @return 返回 cashPutIn。
	 */
	public Double getCashPutIn() {
		return cashPutIn;
	}
	/**
	 * @param cashPutIn 要设置的 cashPutIn。
	 */
	public void setCashPutIn(Double cashPutIn) {
		this.cashPutIn = cashPutIn;
	}
	/**
	 * @return 返回 cashRealHave。
	 */
	public Double getCashRealHave() {
		return cashRealHave;
	}
	/**
	 * @param cashRealHave 要设置的 cashRealHave。
	 */
	public void setCashRealHave(Double cashRealHave) {
		this.cashRealHave = cashRealHave;
	}
	/**
	 * @return 返回 cashShouldHave。
	 */
	public Double getCashShouldHave() {
		return cashShouldHave;
	}
	/**
	 * @param cashShouldHave 要设置的 cashShouldHave。
	 */
	public void setCashShouldHave(Double cashShouldHave) {
		this.cashShouldHave = cashShouldHave;
	}
	/**
	 * @return 返回 cashTakeOut。
	 */
	public Double getCashTakeOut() {
		return cashTakeOut;
	}
	/**
	 * @param cashTakeOut 要设置的 cashTakeOut。
	 */
	public void setCashTakeOut(Double cashTakeOut) {
		this.cashTakeOut = cashTakeOut;
	}
	/**
	 * @return 返回 creationDate。
	 */
	public Date getCreationDate() {
		return creationDate;
	}
	/**
	 * @param creationDate 要设置的 creationDate。
	 */
	public void setCreationDate(Date creationDate) {
		// A null date is ignored, so the previous date, year and month stay in place.
		if(null == creationDate)return;
		this.creationDate = com.fenronor.swing.common.util.ResourceUtil.convertDate(creationDate);
        // Year and month are read from the argument as passed, not from the converted value stored
        // above.
        Calendar calendar = Calendar.getInstance(new Locale("zh","cn"));
        calendar.setTime(creationDate);
        String year = "" + calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. The month is not zero-padded, so the third
        // month gives the year followed by "-3".
        String month = year + "-" + (calendar.get(Calendar.MONTH)+1);
        setCreationYear(year);
        setCreationMonth(month);
	}
	/**
	 * @return 返回 creationMonth。
	 */
	public String getCreationMonth() {
		return creationMonth;
	}
	/**
	 * @param creationMonth 要设置的 creationMonth。
	 */
	public void setCreationMonth(String creationMonth) {
		this.creationMonth = creationMonth;
	}
	/**
	 * @return 返回 creationYear。
	 */
	public String getCreationYear() {
		return creationYear;
	}
	/**
	 * @param creationYear 要设置的 creationYear。
	 */
	public void setCreationYear(String creationYear) {
		this.creationYear = creationYear;
	}
	/**
	 * @return 返回 difference。
	 */
	public Double getDifference() {
		return difference;
	}
	/**
	 * @param difference 要设置的 difference。
	 */
	public void setDifference(Double difference) {
		this.difference = difference;
	}
	/**
	 * @return 返回 includeWholesale。
	 */
	public Boolean getIncludeWholesale() {
		return includeWholesale;
	}
	/**
	 * @param includeWholesale 要设置的 includeWholesale。
	 */
	public void setIncludeWholesale(Boolean includeWholesale) {
		this.includeWholesale = includeWholesale;
	}
	/**
	 * @return 返回 initCash。
	 */
	public Double getInitCash() {
		return initCash;
	}
	/**
	 * @param initCash 要设置的 initCash。
	 */
	public void setInitCash(Double initCash) {
		this.initCash = initCash;
	}
	/**
	 * @return 返回 notes。
	 */
	public String getNotes() {
		return notes;
	}
	/**
	 * @param notes 要设置的 notes。
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}
	/**
	 * @return 返回 totalCardSale。
	 */
	public Double getTotalCardSale() {
		return totalCardSale;
	}
	/**
	 * @param totalCardSale 要设置的 totalCardSale。
	 */
	public void setTotalCardSale(Double totalCardSale) {
		this.totalCardSale = totalCardSale;
	}
	/**
	 * @return 返回 totalCashSale。
	 */
	public Double getTotalCashSale() {
		return totalCashSale;
	}
	/**
	 * @param totalCashSale 要设置的 totalCashSale。
	 */
	public void setTotalCashSale(Double totalCashSale) {
		this.totalCashSale = totalCashSale;
	}
	
	/**
	 * Every null amount counts as zero. Counted cash 100 and card 50 against expected cash 120 and
	 * card 50 give a difference of -20.0.
	 */
	public void calculateDifference(){
		Double l_cashShould = new Double(0.0);
		if(this.getCashShouldHave() != null){
			l_cashShould = this.getCashShouldHave();
		}
		Double l_cardShould = new Double(0.0);
		if(this.getCardShouldHave() != null){
			l_cardShould = this.getCardShouldHave();
		}
		Double l_cashReal = new Double(0.0);
		if(this.getCashRealHave() != null){
			l_cashReal = this.getCashRealHave();
		}
		Double l_cardReal = new Double(0.0);
		if(this.getCardRealHave() != null){
			l_cardReal = this.getCardRealHave();
		}
		// Uses the expected amounts last stored, so it gives stale results unless calculate has
		// run after the inputs changed.
		double l_difference = l_cardReal + l_cashReal - l_cardShould - l_cashShould;
		this.setDifference(new Double(l_difference));		
	}
	
	/**
	 * Every null input counts as zero. Cash sales 500, opening cash 100, cash put in 50 and cash
	 * taken out 30 give cashShouldHave 620.0.
	 */
	public void calculate(){
		//cashShouldHave = totalCashSale + initCash + cashPutIn - cashTakeOut
		double l_initCash = 0.0;
		if(this.getInitCash() != null){
			l_initCash = this.getInitCash();
		}
		double l_putinCash = 0.0;
		if(this.getCashPutIn() != null){
			l_putinCash = this.getCashPutIn();
		}
		double l_takeoutCash = 0.0;
		if(this.getCashTakeOut() != null){
			l_takeoutCash = this.getCashTakeOut();
		}
		double l_cashSale = 0.0;
		if(this.getTotalCashSale() != null){
			l_cashSale = this.getTotalCashSale();
		}
		double l_cashShouldHave = l_cashSale + l_initCash + l_putinCash - l_takeoutCash;
		// Always stores a non-null value, even when every input was null, in which case it stores
		// 0.0.
		this.setCashShouldHave(new Double(l_cashShouldHave));
		//cardShouldHave = totalCardSale
		this.setCardShouldHave(this.getTotalCardSale());
	}
    
	/**
	 * The start and end of the span this record covers, stored as given.
	 */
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
    
	private String boxRecordID = null;
	/**
	 * @return the boxRecordID
	 */
	public String getBoxRecordID() {
		return boxRecordID;
	}
	/**
	 * @param boxRecordID the boxRecordID to set
	 */
	public void setBoxRecordID(String boxRecordID) {
		this.boxRecordID = boxRecordID;
	}
	private String selfOrderNumber;

	public String getSelfOrderNumber() {
	    return selfOrderNumber;
	}

	public void setSelfOrderNumber(String selfOrderNumber) {
	    this.selfOrderNumber = selfOrderNumber;
	}
	
	
}
