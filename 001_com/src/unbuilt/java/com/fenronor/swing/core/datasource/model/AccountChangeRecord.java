/*
 * Persistent record of one account change for a member, identified by accountChangeId. It holds
 * the reference order, business and action types, change and payment amounts, notes and creation
 * date. Besides the accessors, it supplies what the persistence layer asks of an AbstractModel:
 * the name of its key property, an HQL query that finds the stored copy, a field copy from an
 * equal record, and a RecordChange that describes it for transfer.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;

import java.util.Date;

/**
 * ACCOUNT变更记录
 */
public class AccountChangeRecord extends AbstractModel {
	private static final long serialVersionUID = 1L;

	private String referOrderNumber = null;
	private String businessType = null;
	private String actionType = null;
	private Double changeAmount = null;
	private Double paymentAmount = null;
	private String memberID = null;
	private String memberName = null;
	private String notes = null;
	private Date createdDate = null;

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date dt) {
		createdDate = dt;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public Double getChangeAmount() {
		return changeAmount;
	}

	public void setChangeAmount(Double changeAmount) {
		this.changeAmount = changeAmount;
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public String getReferOrderNumber() {
		return referOrderNumber;
	}

	public void setReferOrderNumber(String referOrderNumber) {
		this.referOrderNumber = referOrderNumber;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public Double getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(Double paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	/**
	 * Key value; getPrimaryID names this property, and both getIdentityQuery and getRecordChange
	 * read it.
	 */
	private String accountChangeId = null;

	public void setAccountChangeId(String accountChangeId) {
		this.accountChangeId = accountChangeId;
	}

	public String getAccountChangeId() {
		return accountChangeId;
	}

	/**
	 * Returns the property name, not its value.
	 */
	public String getPrimaryID() {
		return "accountChangeId";
	}

	public String getIdentityQuery() {
		// Uses the runtime class name, so a subclass queries its own entity. For example, id A1
		// gives from ...AccountChangeRecord o where o.accountChangeId='A1'.
		String className = this.getClass().getName();
		String query = new StringBuffer().append("from ").append(className).
		    append(" o where o.accountChangeId='").append(escapeLiteral(accountChangeId)).
		    append("'").toString();
		return query;
	}

	/**
	 * Doubles each single quote so the value stays a single HQL string literal: O'Neil becomes
	 * O''Neil. A null input returns null, which StringBuffer then appends as the text null.
	 */
	private static String escapeLiteral(String value) {
		if (null == value) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			sb.append(c);
			if (c == '\'') {
				sb.append('\'');
			}
		}
		return sb.toString();
	}

	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// A null template, or one of another class, is ignored.
		if ( (null == template) || (! (template instanceof AccountChangeRecord))) {
			return;
		}
		super.copyFromIdenticalRecord(template);

		// The key accountChangeId is not copied, so this record keeps its own identity.
		AccountChangeRecord record = (AccountChangeRecord) template;
		this.actionType = record.actionType;
		this.businessType = record.businessType;
		this.changeAmount = record.changeAmount;
		this.createdDate = record.createdDate;
		this.memberID = record.memberID;
		this.memberName = record.memberName;
		this.notes = record.notes;
		this.paymentAmount = record.paymentAmount;
		this.referOrderNumber = record.referOrderNumber;
	}

	public RecordChange getRecordChange() {
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(this.getDataOwner());
		recordChange.setTargetBranch(this.getTargetBranch());
		// userDefine1 carries the record's id. BuilderQueryUtil.removeDuplicate groups change
		// records by this value and keeps the newest one per id.
		recordChange.setUserDefine1(this.accountChangeId);
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));

		String className = this.getClass().getName();
		recordChange.setClassName(className);
		return recordChange;
	}
}
