/*
 * Records one payment against an order (method, amount, time, station, business type and order
 * date) keyed by paymentID. getPrimaryID and getIdentityQuery both use that key.
 * copyFromIdenticalRecord refreshes the other fields from a matching instance, and getRecordChange
 * wraps the key in a data transfer change.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;

import java.sql.Timestamp;
import java.util.Date;

public class PaymentRecord extends AbstractModel {
	private static final long serialVersionUID = 1L;

	private String paymentID = null;

	private String orderNumber = null;

	private String paymentMethod = null;

	private String stationNumber = null;

	private Timestamp paymentTime = null;

	private Double paymentAmount = null;

	private String businessType = null;

	private Date orderDate = null;

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getPaymentID() {
		return paymentID;
	}

	public void setPaymentID(String paymentID) {
		this.paymentID = paymentID;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getStationNumber() {
		return stationNumber;
	}

	public void setStationNumber(String stationNumber) {
		this.stationNumber = stationNumber;
	}

	public Timestamp getPaymentTime() {
		return paymentTime;
	}

	public void setPaymentTime(Timestamp paymentTime) {
		this.paymentTime = paymentTime;
	}

	public Double getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(Double paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	/**
	 * @see AbstractModel#getPrimaryID()
	 */
	public String getPrimaryID() {
		return "paymentID";
	}

	/**
	 * 
	 * 主键识别查询语句
	 */
	public String getIdentityQuery() {
		// getPaymentID supplies the key with its quotes doubled, so P'7 gives where
		// o.paymentID='P''7'. A null ID is appended as the text null.
		String query = new StringBuffer().append("from PaymentRecord o where o.paymentID='").append(escapeLiteral(getPaymentID()))
				.append("'").toString();
		return query;
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}

	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Returns quietly on null or on a template of another class, so the cast below only ever
		// sees a PaymentRecord.
		if (null == template)
			return;

		if (!(template instanceof PaymentRecord)) {
			return;
		}
		// Inherited fields are copied first by the superclass. paymentID is not among the fields
		// copied below, so this record keeps its own key.
		super.copyFromIdenticalRecord(template);
		PaymentRecord in = (PaymentRecord) template;
		this.businessType = in.businessType;
		this.orderDate = in.orderDate;

		this.orderNumber = in.orderNumber;
		this.paymentAmount = in.paymentAmount;
		this.paymentMethod = in.paymentMethod;
		// The Timestamp and Date objects are shared with the template, not duplicated.
		this.paymentTime = in.paymentTime;
		this.stationNumber = in.stationNumber;
	}

	/**
	 * Builds and returns a data-transfer change keyed by paymentID.
	 */
	public RecordChange getRecordChange() {
		// Business type, record type 1 and change type 7 are the same for every payment; only the
		// owner, target branch and ID vary.
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(this.getDataOwner());
		recordChange.setTargetBranch(this.getTargetBranch());
		recordChange.setUserDefine1(this.getPaymentID());
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));
		recordChange.setClassName(this.getClass().getName());
		return recordChange;
	}
}
