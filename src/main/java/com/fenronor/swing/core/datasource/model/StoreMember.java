package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.core.datasource.reuse.Client;

import java.util.Date;
import java.util.Map;

/**
 * @hibernate.joined-subclass table="StoreMember"
 * @hibernate.joined-subclass-key column="STORE_MEMBER_ID" type="string"
 */
public class StoreMember extends Client{

	private static final long serialVersionUID = 1;

	/**
	 * The guard lets any Client through; a plain Client template only gets the superclass copy,
	 * the member fields below are taken from a StoreMember only.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// only copy from a client record
		if (null == template || !(template instanceof Client))
			return;

		super.copyFromIdenticalRecord(template);
		if (!(template instanceof StoreMember))
			return;

		StoreMember cl = (StoreMember) template;
		this.endDate=cl.endDate;
		this.joinDate=cl.joinDate;
		this.levelAutoSet=cl.levelAutoSet;

		this.initPoints=cl.initPoints;
		this.birthDay=cl.birthDay;

		this.rentalDiscount=cl.rentalDiscount;
		this.deposit=cl.deposit;

		this.cardNumber=cl.cardNumber;
		this.memberPassword=cl.memberPassword;
		this.birthDateNorm=cl.birthDateNorm;
		this.lifeMember=cl.lifeMember;

		// When levelAutoSet is true the level ID, name and discount rate are kept as they are, not
		// copied from the template. Unboxing a null levelAutoSet would throw, though its setter
		// refuses null.
		if(!this.levelAutoSet){
			// level is set by hand, so take it over from the template
			this.memberLevelID=cl.memberLevelID;
			this.memberLevelName=cl.memberLevelName;
			this.discountRate=cl.discountRate;
		}
	}

	public String getIdentityQuery() {
		// Doubles single quotes so the client ID stays inside its HQL literal.
		String query = "from StoreMember o where o.clientID='"
				+ String.valueOf(getClientID()).replace("'", "''") + "'";
		return query;
	}

	public String getPrimaryID() {
		return "clientID";
	}

	public RecordChange getRecordChange() {
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setUserDefine1(getClientID());
		recordChange.setUserDefine2(getBranchID());
		return recordChange;
	}

	/**
	 * Shared by all instances and loaded once, by the first populateMapping call that finds it
	 * null.
	 */
	private static Map m_propMap=null;
	/**
	 * Names from the StoreMember mapping win; a name missing there, or any name before the map is
	 * loaded, goes to the superclass.
	 */
	public String getPropMappingName(String propName){
		String result=null;
		if(null != m_propMap)
			result=(String)m_propMap.get(propName);

		if(null == result)
			result= super.getPropMappingName(propName);

		return result;
	}

	/**
	 * The superclass mapping is loaded first on every call, and the StoreMember map only when it
	 * is still null.
	 */
	public void populateMapping(IMappingPopulator visitor){
		super.populateMapping(visitor);
		if(null == m_propMap){
			m_propMap= visitor.getMapping("StoreMember");		
		}
	}

	private Long totalPoints=new Long(0l);
	/**
	 * A null argument is ignored and the old total kept, so the not-null column never gets a null
	 * from here.
	 */
	public void setTotalPoints(Long p){
		if(null == p)
			return;

		totalPoints=p;
	}

	/**
	 * @return Returns the totalPoints.
	 * @hibernate.property column="totalPoints"  type="long" not-null="true" index="MRPT_TOT_PT_INDX"
	 */
	public Long getTotalPoints() {
		return totalPoints;
	}

	private Long availablePoints=new Long(0l);
	/**
	 * A null argument is ignored, as for totalPoints.
	 */
	public void setAvailablePoints(Long p){
		if(null == p)
			return;

		availablePoints=p;
	}

	/**
	 * @return Returns the availablePoints.
	 * @hibernate.property column="availablePoints"  type="long" not-null="true" index="MRPT_VAI_PT_INDX"
	 */
	public Long getAvailablePoints() {
		return availablePoints;
	}

	private String memberLevelName=null;
	public void setMemberLevelName(String n){
		memberLevelName=n;
	}

	/**
	 * @return Returns the memberLevelName.
	 * @hibernate.property column="memberLevelName" length="40" type="string" not-null="true" index="MRPT_LEVEL_NAME_INDX"
	 */
	public String getMemberLevelName() {
		return memberLevelName;
	}

	private String memberLevelID=null;
	public void setMemberLevelID(String id){
		memberLevelID=id;
	}

	/**
	 * @return Returns the memberLevelID.
	 * @hibernate.property column="memberLevelID" length="40" type="string" not-null="true" index="MRPT_LEVEL_INDX"
	 */
	public String getMemberLevelID() {
		return memberLevelID;
	}

	/**
	 * 1.0 is the starting rate; copyFromIdenticalRecord replaces it only when the level is set by
	 * hand.
	 */
	private Double discountRate=new Double(1.0d);
	public void setDiscountRate(Double r){
		discountRate=r;
	}
	/**
	 * @return Returns the discountRate.
	 * @hibernate.property column="discountRate"  type="double" not-null="true" index="MRPT_DSC_RATE_INDX"
	 */
	public Double getDiscountRate() {
		return discountRate;
	}

	/**
	 * Starts true, so a new member keeps its own level fields when copied from a template until
	 * this is turned off.
	 */
	private Boolean levelAutoSet=new Boolean(true);
	/**
	 * @return Returns the levelAutoSet.
	 * @hibernate.property column="levelAutoSet" type="boolean" not-null="false"
	 */
	public Boolean getLevelAutoSet(){
		return this.levelAutoSet;
	}

	/**
	 * @param levelAutoSet The levelAutoSet to set.
	 */
	public void setLevelAutoSet(Boolean levelAutoSet) {
		// A null argument is ignored, so the field never becomes null through this setter.
		if (null == levelAutoSet)
			return;

		this.levelAutoSet = levelAutoSet;
	}


	/**
	 * The joinDate, endDate, birthDay, memberLevelID and memberLevelName fields start null
	 * although their columns are not-null, so each must be set before saving.
	 */
	private Date joinDate=null;
	public void setJoinDate(Date d){
		joinDate=d;
	}
	/**
	 * @return Returns the joinDate.
	 * @hibernate.property column="joindate" type="date" not-null="true" index="JOINDATE_INDX"
	 */
	public Date getJoinDate() {
		return joinDate;
	}

	private Date endDate=null;
	public void setEndDate(Date d){
		endDate=d;
	}
	/**
	 * @return Returns the endDate.
	 * @hibernate.property column="endDate" type="date" not-null="true" index="ENDDATE_INDX"
	 */
	public Date getEndDate() {
		return endDate;
	}

	private Date birthDay=null; 
	private Long initPoints=new Long(0l);
	/**
	 * @return Returns the birthDay.
	 * @hibernate.property column="birthDay" type="date" not-null="true" index="BIRTHDAY_INDX"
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
	 * @hibernate.property column="initPoints" type="long" not-null="true" index="INITPTS_INDX"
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

	private Double balance=new Double(0.0d);
	/**
	 * @return Returns the balance.
	 * @hibernate.property column="balance" type="double" not-null="true"
	 */
	public Double getBalance() {
		return balance;
	}
	/**
	 * @param balance The balance to set.
	 */
	public void setBalance(Double balance) {
		// A null balance is stored as 0.0 instead of being refused.
		if(null == balance)
			balance=new Double (0.0d);

		this.balance = balance;
	}

	private String cardNumber=null;
	/**
	 * @return Returns the cardNumber.
	 * @hibernate.property column="cardNumber" length="40" type="string" not-null="false" unique="true" index="CN_INDX"
	 */
	public String getCardNumber() {
		return cardNumber;
	}
	/**
	 * @param cardNumber The cardNumber to set.
	 */
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	private Double rentalDiscount=new Double(1.0d);
	/**
	 * @return Returns the rentalDiscount.
	 * @hibernate.property column="rentalDiscount" type="double" not-null="true"
	 */
	public Double getRentalDiscount() {
		return rentalDiscount;
	}
	/**
	 * @param rentalDiscount The rentalDiscount to set.
	 */
	public void setRentalDiscount(Double rentalDiscount) {
		this.rentalDiscount = rentalDiscount;
	}


	private Double deposit=new Double(0.0d);
	/**
	 * @return Returns the deposit.
	 * @hibernate.property column="deposit" type="double" not-null="true"
	 */
	public Double getDeposit() {
		return deposit;
	}
	/**
	 * @param deposit The deposit to set.
	 */
	public void setDeposit(Double deposit) {
		this.deposit = deposit;
	}


	/**
	 * The column holds at most 32 characters.
	 */
	private String memberPassword=null;
	/**
	 * @return Returns the memberPassword.
	 * @hibernate.property column="memberPassword" length="32" type="string" not-null="false" 
	 */
	public String getMemberPassword() {
		return memberPassword;
	}
	/**
	 * @param memberPassword The memberPassword to set.
	 */
	public void setMemberPassword(String memberPassword) {
		this.memberPassword = memberPassword;
	}

	private Date birthDateNorm=null;

	/**
	 * @return Returns the birthDateNorm.
	 * @hibernate.property column="birthDateNorm" type="date" not-null="false"
	 */
	public Date getBirthDateNorm() {
		return birthDateNorm;
	}
	/**
	 * @param birthDateNorm The birthDateNorm to set.
	 */
	public void setBirthDateNorm(Date birthDateNorm) {
		this.birthDateNorm = birthDateNorm;
	}

	private Boolean lifeMember=new Boolean(true);
	/**
	 * @return Returns the lifeMember.
	 * @hibernate.property column="lifeMember" type="boolean" not-null="false"
	 */
	public Boolean getLifeMember() {
		return lifeMember;
	}
	/**
	 * @param lifeMember The lifeMember to set.
	 */
	public void setLifeMember(Boolean lifeMember) {
		this.lifeMember = lifeMember;
	}
}
