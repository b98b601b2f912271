/*
 * Extends ProductAttribute with the fields of a price-change order: creation date, creator,
 * validity start and end, notes and its own key. Sync support selects every row's key, product,
 * model, version, start, end and creator with no date window. buildCompareRecord reads those seven
 * values by position into CompareRecord maps, and buildCorrectingInfo builds an IN query that
 * reloads the chosen keys. copyFromIdenticalRecord copies the superclass state and then this
 * class's fields, except the key.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 改价单记录
 * 
 */
public class PriceChangeRecord extends ProductAttribute {
	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法
	 * 
	 */
	public PriceChangeRecord() {
		super();
	}

	/**
	 * Defaults to the moment the object is constructed instead of null.
	 */
	private Date creationDate = new Date();// 该改价单的创建日期

	/**
	 * 取该改价单的创建日期
	 * 
	 * @return 创建日期
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * 设置该改价单的创建日期
	 * 
	 * @param creationDate
	 *            创建日期
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	private String creator = null;// 改价单的创建者

	/**
	 * 取改价单的创建者
	 * 
	 * @return 创建者
	 */
	public String getCreator() {
		return creator;
	}

	/**
	 * 设置改价单的创建者
	 * 
	 * @param creator
	 *            创建者
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}

	private Date startDate = null;// 该改价单的生效开始日期

	/**
	 * 取改价单的生效开始日期
	 * 
	 * @return 开始日期
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * 设置改价单的生效开始日期
	 * 
	 * @param startDate
	 *            开始日期
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	private Date endDate = null;// 改价单的生效结束日期

	/**
	 * 取改价单的生效结束日期
	 * 
	 * @return 结束日期
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * 设置改价单的生效结束日期
	 * 
	 * @param endDate
	 *            结束日期
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	private String priceChangeID = null;
	/**
	 * These constants serve both as column names in the select and as map keys in
	 * buildCompareRecord.
	 */
	private static final String PRICE_ID_KEY = "priceChangeID";// 主键
	private static final String PRODUCT_NUMBER_KEY = "productID";
	private static final String PRODUCT_MODEL_KEY = "productModelID";
	private static final String VERSION_KEY = "copyVersion";
	private static final String START_DATE = "startDate";
	private static final String END_DATE = "endDate";
	private static final String CREATOR = "creator";

	/**
	 * 取主键
	 * 
	 * @return 主键
	 */
	public String getPriceChangeID() {
		return priceChangeID;
	}

	/**
	 * 设置主键
	 * 
	 * @param priceChangeID
	 *            主键
	 */
	public void setPriceChangeID(String priceChangeID) {
		this.priceChangeID = priceChangeID;
	}

	public String getIdentityQuery() {
		// Builds a query on priceChangeID with quotes doubled; a null key appears as the text
		// null.
		String query = new StringBuffer().append("from ").append("PriceChangeRecord o where o.")
				.append(PRICE_ID_KEY).append("='").append(escapeLiteral(getPriceChangeID())).append("'").toString();
		return query;
	}

	/**
	 * Doubles single quotes for a quoted literal; null passes through.
	 */
	private static String escapeLiteral(String value) {
		if (null == value)
			return value;
		return value.replaceAll("'", "''");
	}

	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Null or another type is ignored. priceChangeID is not copied, while notes, declared
		// further down, is included.
		if (null == template || !(template instanceof PriceChangeRecord))
			return;
		super.copyFromIdenticalRecord(template);
		PriceChangeRecord record = (PriceChangeRecord) template;
		this.creationDate = record.creationDate;
		this.creator = record.creator;
		this.notes = record.notes;
		this.startDate = record.startDate;
		this.endDate = record.endDate;
	}

	public List buildCompareRecord(List list, boolean local) {
		// Null or empty input gives an empty list.
		if (null == list || list.size() == 0)
			return new ArrayList();
		List result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			// Index order id, productID, productModelID, version, start, end, creator must match
			// the select below; the version sits at index 3 here, not last.
			Object data[] = (Object[]) list.get(i);
			String priceID = (String) data[0];
			String productID = (String) data[1];
			String modelID = (String) data[2];
			Long version = (Long) data[3];
			Date start = (Date) data[4];
			Date end = (Date) data[5];
			String creator = (String) data[6];
			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(PRICE_ID_KEY);
			record.setCompareKey(VERSION_KEY);
			Map map = new HashMap();
			map.put(PRICE_ID_KEY, priceID);
			map.put(PRODUCT_NUMBER_KEY, productID);
			map.put(PRODUCT_MODEL_KEY, modelID);
			map.put(VERSION_KEY, version);
			map.put(START_DATE, start);
			map.put(END_DATE, end);
			map.put(CREATOR, creator);
			// Each record gets its own list naming every mapped column, then the local and remote
			// versions and a state column.
			List columList = new ArrayList();
			columList.add(PRICE_ID_KEY);
			columList.add(PRODUCT_NUMBER_KEY);
			columList.add(PRODUCT_MODEL_KEY);
			columList.add(START_DATE);
			columList.add(END_DATE);
			columList.add(CREATOR);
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
		// No WHERE clause, so every row of the table is returned whatever startDate and branchID
		// are passed.
		String query = new StringBuffer().append("SELECT ").append(PRICE_ID_KEY).append(" , ").append(
				PRODUCT_NUMBER_KEY).append(",").append(PRODUCT_MODEL_KEY).append(", ").append(VERSION_KEY).append(", ")
				.append(START_DATE).append(", ").append(END_DATE).append(", ").append(CREATOR).append("  FROM ").append(
						this.getClass().getName())
				.toString();
		return query;
	}

	public Object buildCorrectingInfo(List list, boolean localStandard) {
		// Null or empty input gives null.
		if (null == list || list.size() == 0)
			return null;
		CompareRecord record = (CompareRecord) list.get(0);
		String query = new StringBuffer().append("FROM ").append(this.getClass().getName()).append(" WHERE ").append(
				PRICE_ID_KEY).append(" IN").toString();
		String where = "";
		for (int i = 0; i < list.size(); i++) {
			CompareRecord rec = (CompareRecord) list.get(i);
			// Uses the true-side key, or the false side's when that is null, then trims, escapes
			// and quotes it.
			String value = (String) rec.getKeyValue(true);
			if (null == value)
				value = (String) rec.getKeyValue(false);
			where = new StringBuffer().append(where).append("'").append(escapeLiteral(value.trim())).append("',").toString();
		}
		where = where.substring(0, where.length() - 1);
		// Wraps the comma-joined keys, e.g. "WHERE priceChangeID IN('X1','X2')".
		query = new StringBuffer().append(query).append("(").append(where).append(")").toString();
		return query;
	}

	/**
	 * Copied by copyFromIdenticalRecord but not part of the sync comparison columns.
	 */
	private String notes = null;// 改价单的备注

	/**
	 * 取改价单的备注
	 * 
	 * @return 备注
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * 设置改价单的备注
	 * 
	 * @param notes
	 *            备注
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

}
