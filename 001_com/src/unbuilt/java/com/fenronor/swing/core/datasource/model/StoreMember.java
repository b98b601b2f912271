/*
 * Holds a store member's record on top of the Client base: points, level, discounts, dates,
 * balance, card and rental data, each with a getter and a setter. Property aliases are resolved
 * through one map shared by every instance. populateMapping fills that map once and
 * getPropMappingName reads it, falling back to the base class for any alias the map lacks.
 * copyFromIdenticalRecord lets one member take over another's values after the base class has
 * copied its own.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.Client;

import java.util.Date;
import java.util.Map;

public class StoreMember extends Client {
	private static final long serialVersionUID = 1L;
	/** 保存别名与映射的属性的对照表 */
    private static Map m_propMap = null;
    
    /**
     * A null result, either because the map is not loaded yet or because it has no entry for the
     * alias, hands the lookup to Client, so such an alias still resolves through the base mapping.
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

	public void populateMapping(IMappingPopulator visitor) {
		// The base mapping is populated on every call, while the StoreMember map is fetched only
		// while the shared field is still null.
		super.populateMapping(visitor);
		if (null == m_propMap) {
			m_propMap = visitor.getMapping("StoreMember");
		}
	}
	
	/**
	 * 累计积分
	 */
	private Long totalPoints = new Long(0);
	public void setTotalPoints(Long p) {
		// A null argument is ignored, so the total keeps its previous value, which is 0 on a new
		// object.
		if (null == p) {
			return;
		}
		this.totalPoints = p;
	}
	public Long getTotalPoints() {
		return this.totalPoints;
	}
	/**
	 * 可用积分
	 */
	private Long availablePoints = new Long(0);
	public void setAvailablePoints(Long p) {
		// As with the total, null leaves the available points unchanged.
		if (null == p) {
			return;
		}
		this.availablePoints = p;
	}
	public Long getAvailablePoints() {
		return this.availablePoints;
	}
	/**
	 * 会员级别名称
	 */
	private String memberLevelName = null;
	public void setMemberLevelName(String n) {
		this.memberLevelName = n;
	}
	public String getMemberLevelName() {
		return this.memberLevelName;
	}
	/**
	 * 会员级别ID
	 */
	private String memberLevelID = null;
	public void setMemberLevelID(String id) {
		this.memberLevelID = id;
	}
	public String getMemberLevelID() {
		return this.memberLevelID;
	}
	/**
	 * 折扣率
	 */
	private Double discountRate = new Double(1);
	/**
	 * Unlike the points setters, null is stored as given and replaces the default rate of 1.
	 */
	public void setDiscountRate(Double r) {
	    this.discountRate = r;
	}
	public Double getDiscountRate() {
		return this.discountRate;
	}
	/**
	 * 自动设置级别
	 */
	private Boolean levelAutoSet = new Boolean(true);
	public Boolean getLevelAutoSet() {
		return levelAutoSet;
	}
	public void setLevelAutoSet(Boolean levelAutoSet) {
		// Null is ignored, so the flag keeps its current value, true by default.
		if (null != levelAutoSet) {
			this.levelAutoSet = levelAutoSet;
		}
	}
	/**
	 * 加入日期
	 */
	private Date joinDate = null;
	public void setJoinDate(Date d) {
		this.joinDate = d;
	}
	public Date getJoinDate() {
		return this.joinDate;
	}
	/**
	 * 终止日期
	 */
	private Date endDate = null;
	public void setEndDate(Date d) {
		this.endDate = d;
	}
	public Date getEndDate() {
		return this.endDate;
	}
	/**
	 * 生日
	 */
	private Date birthDay = null;
		
	private Long  initPoints = new Long(0);//初始积分
	public Date getBirthDay() {
		return this.birthDay;
	}
		
	public void setBirthDay(Date birthDay) {
		this.birthDay = birthDay;
	}
		
	public Long getInitPoints() {
		return this.initPoints;
	}
		
	public void setInitPoints(Long initPoints) {
		this.initPoints = initPoints;
	}
	
	private Double balance = new Double(0d);
	public Double getBalance() {
		return this.balance;
	}
	public void setBalance(Double balance) {
		// Null is turned into 0, so after this setter getBalance cannot return null;
		// setBalance(null) leaves a balance of 0.0.
		if (null == balance) {
			balance = new Double(0d);
		}
		this.balance = balance;
	}
	
	private String cardNumber = null;
	public String getCardNumber(){
		return cardNumber;
	}
	public void setCardNumber(String cardNumber){
		this.cardNumber = cardNumber;
	}
	
	private Double rentalDiscount = new Double(1d);  // 租书折扣率
	public Double getRentalDiscount() {
		return this.rentalDiscount;
	}
	public void setRentalDiscount(Double rentalDiscount) {
		this.rentalDiscount = rentalDiscount;
	}
	
	private Double deposit = new Double(0d);  // 租书押金
	public Double getDeposit() {
		return this.deposit;
	}
	public void setDeposit(Double deposit) {
		this.deposit = deposit;
	}
	
	private String memberPassword = null;
	public String getMemberPassword() {
		return this.memberPassword;
	}
	public void setMemberPassword(String memberPassword) {
		this.memberPassword = memberPassword;
	}

	private Date birthDateNorm=null;
	public Date getBirthDateNorm(){
		return this.birthDateNorm;
	}
	public void setBirthDateNorm(Date birthDateNorm){
		this.birthDateNorm=birthDateNorm;
	}
	/**
	 * 是否会员
	 */
	private Boolean lifeMember = new Boolean(true);  
	private String sex;
	public Boolean getLifeMember() {
		return this.lifeMember;
	}
	public void setLifeMember(Boolean lifeMember) {
		// Null is ignored, so the flag stays at its current value, true by default.
		if (null != lifeMember) {
			this.lifeMember = lifeMember;
		}
	}
	
	public String getSex() {
		return this.sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Any other type returns at once, so the base class fields are not copied either.
		if (null == template || !(template instanceof StoreMember)) {
			return;
		}
		// The base class copies its fields first; the member fields below are then assigned from
		// the template, and mutable Date objects end up shared between both instances.
		super.copyFromIdenticalRecord(template);
		StoreMember cl = (StoreMember) template;		
		this.endDate = cl.endDate;
		this.joinDate = cl.joinDate;
		this.levelAutoSet = cl.levelAutoSet;
		this.initPoints = cl.initPoints;
		this.birthDay = cl.birthDay;
		this.rentalDiscount = cl.rentalDiscount;
		this.deposit = cl.deposit;
		this.cardNumber = cl.cardNumber;
		this.memberPassword = cl.memberPassword;
		this.memberLevelID = cl.memberLevelID;
		this.memberLevelName = cl.memberLevelName;
		this.discountRate = cl.discountRate;
		this.birthDateNorm = cl.birthDateNorm;
		this.lifeMember = cl.lifeMember;
		this.sex = cl.sex;
	}
}
