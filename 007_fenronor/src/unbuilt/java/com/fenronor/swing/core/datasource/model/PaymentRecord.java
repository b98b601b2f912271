/*
 * Stores one payment tied to an order: its ID, order number, method, station, time, amount,
 * business type and order date. Sync support follows the same pattern as the other models. A
 * select returns paymentID and version for rows whose orderDate is on or after a given day, and a
 * count query uses the same condition. buildCompareRecord turns the rows into CompareRecord
 * entries, and buildCorrectingInfo builds an IN query that reloads the chosen keys.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentRecord extends AbstractModel {
	private static final long serialVersionUID = 1L;

	public PaymentRecord() {
		super();
	}

	private String paymentID = null;
	private String orderNumber = null;
	private String paymentMethod = null;
	private String stationNumber = null;
	private Timestamp paymentTime = null;
	private Double paymentAmount = null;
	private String businessType = null;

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
	 * Reads the field directly; a null paymentID is appended as the text null.
	 */
	public String getIdentityQuery() {
		String query = new StringBuffer().append("from ").append("PaymentRecord o where o.").append(PAYMENT_ID_KEY)
				.append("='").append(escapeLiteral(paymentID)).append("'").toString();
		return query;
	}

	/**
	 * Doubles single quotes for use inside a quoted literal; null passes through unchanged.
	 */
	private static String escapeLiteral(String value) {
		if (null == value)
			return value;
		return value.replaceAll("'", "''");
	}

	private static final String PAYMENT_ID_KEY = "paymentID";
	private static final String VERSION_KEY = "copyVersion";
	/**
	 * This date, not paymentTime, sets the sync window in the select and count queries.
	 */
	private Date orderDate = null;

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Null or a non-PaymentRecord argument leaves this object untouched; paymentID is never
		// copied, so the target keeps its own key.
		if (null == template || !(template instanceof PaymentRecord))
			return;
		super.copyFromIdenticalRecord(template);
		PaymentRecord record = (PaymentRecord) template;
		this.orderNumber = record.orderNumber;
		this.paymentMethod = record.paymentMethod;
		this.stationNumber = record.stationNumber;
		this.paymentTime = record.paymentTime;
		this.paymentAmount = record.paymentAmount;
		this.businessType = record.businessType;
		this.orderDate = record.orderDate;
	}

	public List buildCompareRecord(List list, boolean local) {
		// Null or empty input gives an empty list.
		if (null == list || list.size() == 0)
			return new ArrayList();
		List result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			// Each row is {paymentID String, version Long}, matching the select's column order.
			Object data[] = (Object[]) list.get(i);
			String paymentID = (String) data[0];
			Long version = (Long) data[1];
			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(PAYMENT_ID_KEY);
			record.setCompareKey(VERSION_KEY);
			Map map = new HashMap();
			map.put(PAYMENT_ID_KEY, paymentID);
			map.put(VERSION_KEY, version);
			// Unlike MoneyBoxRecord, each record gets its own column list: the key, local and
			// remote version, and state.
			List columList = new ArrayList();
			columList.add(PAYMENT_ID_KEY);
			columList.add(VERSION_KEY + ":local");
			columList.add(VERSION_KEY + ":remote");
			columList.add("STATE_COLUMN");
			record.setColumnList(columList);
			if (local)
				record.setLocalRecord(map);
			else
				record.setRemoteRecord(map);
			result.add(record);
		}
		return result;
	}

	public String buildCompareRecSelectQuery(Date startDate, String branchID, boolean local) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = format.format(startDate);
		// Rows are sorted by paymentID; the start day is formatted as a quoted yyyy-MM-dd literal
		// compared with orderDate.
		String query = new StringBuffer().append("SELECT ").append(" ").append(PAYMENT_ID_KEY).append(" , ").append(
				VERSION_KEY).append(" FROM ").append(this.getClass().getName()).append(" WHERE ").append("orderDate")
				.append(" >=").append("'").append(dateStr).append("'").append(" ORDER BY ").append(PAYMENT_ID_KEY)
				.toString();
		return query;
	}

	public String buildCompareRecCountQuery(Date startDate, String branchID, boolean local) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = format.format(startDate);
		// Uses the same condition as the select, minus the ORDER BY, so the count matches the rows
		// it returns.
		return new StringBuffer().append("SELECT COUNT(*) FROM ").append(this.getClass().getName()).append(" WHERE ")
				.append("orderDate >=").append("'").append(dateStr).append("'").toString();
	}

	public boolean hasSynStartDate() {
		return true;
	}

	public Object buildCorrectingInfo(List list, boolean localStandard) {
		// Null or empty input gives null.
		if (null == list || list.size() == 0)
			return null;
		String query = new StringBuffer().append("FROM ").append(this.getClass().getName()).append(" WHERE ").append(
				PAYMENT_ID_KEY).append(" IN").toString();
		String where = "";
		for (int i = 0; i < list.size(); i++) {
			CompareRecord rec = (CompareRecord) list.get(i);
			// Prefers the true-side key and falls back to the false side when it is null.
			String value = (String) rec.getKeyValue(true);
			if (null == value)
				value = (String) rec.getKeyValue(false);
			where = new StringBuffer().append(where).append("'").append(escapeLiteral(value.trim())).append("',").toString();
		}
		where = where.substring(0, where.length() - 1);
		// Values are trimmed, escaped, quoted and comma-joined, e.g. P1 and P2 give "WHERE
		// paymentID IN('P1','P2')".
		query = new StringBuffer().append(query).append("(").append(where).append(")").toString();
		return query;
	}
}
