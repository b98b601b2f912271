/*
 * Holds one member points entry (member, business type, total and used points, notes and creation
 * date) as a persistent model keyed by memberPtsRecordId. The key name returned by getPrimaryID
 * and the lookup built by getIdentityQuery both refer to that same property. getRecordChange wraps
 * the key in a change record for transfer.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;

import java.util.Date;

public class MemberPtsRecord extends AbstractModel {
	private static final long serialVersionUID = 1L;


	public static final Integer RECORD_SUM_UP_TYPE = new Integer(1);
	public static final Integer NORMAL_TYPE = new Integer(6);
	
	private String memberID = null;
	private String businessType = null;

	/**
	 * New records start as ordinary entries. A summary entry needs RECORD_SUM_UP_TYPE set
	 * explicitly through setRecordType.
	 */
	private Integer recordType = MemberPtsRecord.NORMAL_TYPE;// 6-普通,1-总结
	private Integer totalPoints = null;
	private Integer usedPointes = null;

	/**
	 * Business type text for summary entries. setRecordType does not apply it, so the type and
	 * this text must each be set separately.
	 */
	public static final String SUM_UP_BUSINESS_TYPE = "sum up";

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
	
	
	private String notes = null;
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}

	private Date createdDate = null;

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
		
	private String memberPtsRecordId = null;

	public String getMemberPtsRecordId() {
		return memberPtsRecordId;
	}

	public void setMemberPtsRecordId(String memberPtsRecordId) {
		this.memberPtsRecordId = memberPtsRecordId;
	}

	/**
	 * 取主对象的主键名
	 */
	public String getPrimaryID()
	{
		return "memberPtsRecordId";						// 返回主键名
	}
	
	/**
	 * 
	 * 主键识别查询语句
	 */
	public String getIdentityQuery()
	{
		// escapeLiteral doubles single quotes, so an ID of O'B becomes 'O''B' inside the literal.
		// A null ID makes escapeLiteral return null, which StringBuffer appends as the text null.
		return new StringBuffer().append("from MemberPtsRecord o where o.memberPtsRecordId='")
		.append(escapeLiteral(memberPtsRecordId))
		.append("'").toString();
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}
	
	public RecordChange getRecordChange()
	{
		// Every change built here carries the data owner as the source branch, the target branch
		// and the record ID in userDefine1. Business type, record type 1 and change type 7 are
		// fixed.
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(getDataOwner());
		recordChange.setTargetBranch(getTargetBranch());
		recordChange.setUserDefine1(memberPtsRecordId);

		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));
		
		// Uses the runtime class, so a subclass instance reports its own class name.
		recordChange.setClassName(this.getClass().getName());
		return recordChange;
	}

}
