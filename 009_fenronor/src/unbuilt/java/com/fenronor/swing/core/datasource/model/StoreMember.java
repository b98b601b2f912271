/*
 * Store member record extending Client with points, level, discount rates, dates, balance,
 * deposit, card and password fields, each held in a plain field with a getter and setter. Mapping
 * names resolve through a class-wide map that the first populateMapping call loads, with Client as
 * the fallback. copyFromIdenticalRecord runs the Client-level copy and then copies the member
 * fields, but only when the template is a StoreMember. Some setters ignore null, one maps it to
 * zero, and the rest store it as given.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.reuse.BasicPersistObject;
import com.fenronor.swing.common.reuse.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.Client;

import java.util.Date;
import java.util.Map;

public class StoreMember extends Client {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The map is shared by all instances and set only once, so later populateMapping calls keep
	 * the first map. Before that call, every lookup goes to the superclass.
	 */
	private static Map m_propMap = null;
	public String getPropMappingName(String propName) {
		String result = null;
		if (null != m_propMap)
			result = (String)m_propMap.get(propName);
		
		if (null == result)
			result = super.getPropMappingName(propName);
		
		return result;
	}

	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		if (null == m_propMap)
			m_propMap = visitor.getMapping("StoreMember");
	}
	
	private Long totalPoints = new Long(0); // 总享有积分
	/**
	 * Null is ignored, so total points keep their last value, which starts at 0.
	 */
	public void setTotalPoints(Long p){
		if (null == p)
			return;
		totalPoints = p;
	}
	public Long getTotalPoints(){
		return totalPoints;
	}

	private Long availablePoints = new Long(0); // 可用积分
	/**
	 * Follows the same null rule as setTotalPoints.
	 */
	public void setAvailablePoints(Long p){
		if (null == p)
			return;
		availablePoints = p;
	}
	public Long getAvailablePoints(){
		return availablePoints;
	}
	
	private String memberLevelName = null; // 会员等级名称
	public void setMemberLevelName(String n){
		memberLevelName = n;
	}
	public String getMemberLevelName(){
		return memberLevelName;
	}

	private String memberLevelID = null; // 会员等级的ID
	public void setMemberLevelID(String id){
		memberLevelID = id;
	}
	public String getMemberLevelID(){
		return memberLevelID;
	}

	/**
	 * Starts at 1 and, unlike the points setters, accepts null.
	 */
	private Double discountRate = new Double(1); // 折扣率
	public void setDiscountRate(Double r){
		discountRate = r;
	}
	public Double getDiscountRate(){
		return discountRate;
	}
	
	/**
	 * Defaults to true, and setLevelAutoSet ignores null so it can never become null through the
	 * setter.
	 */
	private Boolean levelAutoSet = new Boolean(true);
	/**
	 * @return the levelAutoSet
	 */
	public Boolean getLevelAutoSet() {
		return levelAutoSet;
	}
	/**
	 * @param levelAutoSet the levelAutoSet to set
	 */
	public void setLevelAutoSet(Boolean levelAutoSet) {
		if (null == levelAutoSet)
			return;
		this.levelAutoSet = levelAutoSet;
	}
	
	private Date joinDate = null;
	public void setJoinDate(Date d){
		joinDate = d;
	}
	public Date getJoinDate(){
		return joinDate;
	}
	private Date endDate = null;
	public void setEndDate(Date d){
		endDate = d;
	}
	public Date getEndDate(){
		return endDate;
	}
	
	private Date 	birthDay;
	/**
	 * initPoints starts at 0, but unlike the other point fields its setter stores null as given.
	 */
	private Long	initPoints = new Long(0);
	/**
	 * @return Returns the birthDay.
	 */
	public Date getBirthDay() {
		return birthDay;
	}
	/** 
	 * @param birthDay The birthDay to set.
	 */
	public void setBirthDay(Date birthDay) {
		this.birthDay = birthDay;
	}
	/**
	 * @return Returns the initPoints.
	 */
	public Long getInitPoints() {
		return initPoints;
	}
	/**
	 * @param initPoints The initPoints to set.
	 */
	public void setInitPoints(Long initPoints) {
		this.initPoints = initPoints;
	}
	
	private Double balance = new Double(0);
	public Double getBalance() {
		return balance;
	}
	/**
	 * Null is replaced by 0 rather than ignored, so passing null clears the balance.
	 */
	public void setBalance(Double balance) {
		if (null == balance)
			balance = new Double(0);
		this.balance = balance;
	}
	
	private String cardNumber = null;
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	
	/**
	 * Starts at 1, and its setter, like the one for deposit, accepts null.
	 */
	private Double rentalDiscount = new Double(1);
	public Double getRentalDiscount() {
		return rentalDiscount;
	}
	public void setRentalDiscount(Double rentalDiscount) {
		this.rentalDiscount = rentalDiscount;
	}
	
	private Double deposit = new Double(0); // 押金余额
	public Double getDeposit() {
		return deposit;
	}
	public void setDeposit(Double deposit) {
		this.deposit = deposit;
	}
	
	private String memberPassword = null;
	public String getMemberPassword() {
		return memberPassword;
	}
	public void setMemberPassword(String memberPassword) {
		this.memberPassword = memberPassword;
	}
	
	private Date birthDateNorm = null;
	public Date getBirthDateNorm() {
		return birthDateNorm;
	}
	public void setBirthDateNorm(Date birthDateNorm) {
		this.birthDateNorm = birthDateNorm;
	}
	
	/**
	 * Defaults to true, and setLifeMember ignores null.
	 */
	private Boolean lifeMember = new Boolean(true); // 是否永久会员
	/**
	 * @return the lifeMember
	 */
	public Boolean getLifeMember() {
		return lifeMember;
	}
	/**
	 * @param lifeMember the lifeMember to set
	 */
	public void setLifeMember(Boolean lifeMember) {
		if (null == lifeMember)
			return;
		this.lifeMember = lifeMember;
	}
	
	private String sex; // 性别

	/**
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}
	/**
	 * @param sex the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}
	/**
	 * Fields are assigned by reference, so the Date fields share the template's Date objects.
	 * totalPoints, availablePoints and balance are not among the fields copied here.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		if (null == template)	return;
		// Any Client gets the superclass copy; the member fields only come from a StoreMember.
		if (!(template instanceof Client))
			return;
		
		super.copyFromIdenticalRecord(template);
		if (!(template instanceof StoreMember))
			return;
		StoreMember cl = (StoreMember)template;
		endDate				= cl.endDate;
		joinDate			= cl.joinDate;
		levelAutoSet		= cl.levelAutoSet;
		initPoints			= cl.initPoints;
		birthDay			= cl.birthDay;
		rentalDiscount		= cl.rentalDiscount;
		deposit				= cl.deposit;
		cardNumber			= cl.cardNumber;
		memberPassword      = cl.memberPassword;
		memberLevelID		= cl.memberLevelID;
		memberLevelName		= cl.memberLevelName;
		discountRate		= cl.discountRate;
		birthDateNorm		= cl.birthDateNorm;
		lifeMember          = cl.lifeMember;
		sex                 = cl.sex;
	}	
}
