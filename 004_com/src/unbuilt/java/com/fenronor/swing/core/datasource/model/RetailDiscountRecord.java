/*
 * Persistent discount record holding an ID, name, type, rate, amount, validity dates, notes and
 * creator, plus hooks for lookup, copying, change entries and store comparison.
 * buildCompareRecSelectQuery selects only discountID and copyVersion over the whole table.
 * buildCompareRecord reads exactly those two values from each row into CompareRecord objects.
 * buildCorrectingInfo turns chosen CompareRecords into a query that fetches the full discount
 * rows.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.reuse.AbstractModel;
import com.fenronor.swing.common.reuse.BasicPersistObject;
import com.fenronor.swing.common.reuse.CompareRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetailDiscountRecord extends AbstractModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as the literal "NOT USED" until it is set or copied over.
	 */
	private String creator = "NOT USED";

	private String discountID = null;

	private String discountName = null;

	private String discountType = null;

	private Double discountRate = null;

	private Double discountAmount = null;

	/**
	 * Defaults to the moment the object is created.
	 */
	private Date startDate = new Date();

	private Date endDate = null;

	private String notes = null;

	private static final String DISCOUNT_ID_KEY = "discountID";

	private static final String VERSION_KEY = "copyVersion";

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(Double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getDiscountID() {
		return discountID;
	}

	public void setDiscountID(String discountID) {
		this.discountID = discountID;
	}

	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public Double getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(Double discountRate) {
		this.discountRate = discountRate;
	}

	public String getDiscountType() {
		return discountType;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Returns the name of the identifying property, which is also used as the CompareRecord
	 * primary key below.
	 */
	public String getPrimaryID() {
		return DISCOUNT_ID_KEY;
	}

	/**
	 * Single quotes in the ID are doubled so the value stays inside the quoted literal.
	 */
	public String getIdentityQuery() {
		String query = "from RetailDiscountRecord o where o." + DISCOUNT_ID_KEY
				+ "='" + String.valueOf(getDiscountID()).replace("'", "''") + "'";
		return query;
	}

	/**
	 * Ignores null or input of another type. Otherwise the superclass copies its part first, and
	 * then all nine fields declared here are taken over by reference.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		if (null == template || !(template instanceof RetailDiscountRecord)) {
			return;
		}
		super.copyFromIdenticalRecord(template);
		RetailDiscountRecord record = (RetailDiscountRecord) template;
		this.creator = record.creator;
		this.discountAmount = record.discountAmount;
		this.discountID = record.discountID;
		this.discountName = record.discountName;
		this.discountRate = record.discountRate;
		this.discountType = record.discountType;
		this.endDate = record.endDate;
		this.notes = record.notes;
		this.startDate = record.startDate;
	}
	
	public RecordChange getRecordChange() {
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(getDataOwner());
		recordChange.setTargetBranch(getTargetBranch());
		// userDefine1 carries the discountID. Record type 1 and change type 7 are the same values
		// the other models here set.
		recordChange.setUserDefine1(this.discountID);

		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));
		recordChange.setClassName(this.getClass().getName());

		return recordChange;
	}
	
	public List buildCompareRecord(List list, boolean local) {
		// Returns an empty list, not null, for a null or empty input.
		if (null == list || list.size() == 0) {
			return new ArrayList();
		}

		// One column list is built per call and shared by every record in the result, so changing
		// it through one record changes it for all.
		List columList = new ArrayList();
		columList.add(DISCOUNT_ID_KEY);
		columList.add(VERSION_KEY + ":local");
		columList.add(VERSION_KEY + ":remote");
		columList.add("STATE_COLUMN");

		List result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			// The row layout is [discountID, copyVersion], as selected by
			// buildCompareRecSelectQuery. A row holding other types fails the casts with a
			// ClassCastException.
			Object[] data = (Object[]) list.get(i);
			String id = (String) data[0];
			Long version = (Long) data[1];

			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(DISCOUNT_ID_KEY);
			record.setCompareKey(VERSION_KEY);

			// build record
			Map map = new HashMap();
			map.put(DISCOUNT_ID_KEY, id);
			map.put(VERSION_KEY, version);
			
			// Each call fills only one side of every record, chosen by local.
			if (local) {
				record.setLocalRecord(map);
			} else {
				record.setRemoteRecord(map);
			}

			record.setColumnList(columList);
			result.add(record);
		}

		return result;
	}

	public String buildCompareRecSelectQuery(Date startDate,
			String branchID, boolean local) {
		// startDate, branchID and local are ignored: every row is selected, with no ordering.
		return "SELECT " + DISCOUNT_ID_KEY + "," + VERSION_KEY + " FROM " + this.getClass().getName();
	}

	/**
	 * Returns null for a null or empty list, and otherwise an IN query over the discount keys.
	 */
	public Object buildCorrectingInfo(List list, boolean localStandard) {
		if (null == list || list.size() == 0) {
			return null;
		}

		String query = "FROM " + this.getClass().getName()
				+ " WHERE " + DISCOUNT_ID_KEY + " IN";

		String where = "";
		for (int i = 0; i < list.size(); i++) {
			CompareRecord rec = (CompareRecord) list.get(i);
			// The local key is used, or the remote key when the local one is null. Keys are
			// trimmed and their quotes doubled, and the last comma is cut off before the list is
			// closed.
			String value = (String) rec.getKeyValue(true);
			if (null == value) {
				value = (String) rec.getKeyValue(false);
			}
			where += "'" + value.trim().replace("'", "''") + "'" + ",";
		}

		where = where.substring(0, where.length() - 1);
		query += "(" + where + ")";

		return query;
	}

}
