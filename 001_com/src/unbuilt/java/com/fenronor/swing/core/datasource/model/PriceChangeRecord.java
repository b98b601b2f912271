/*
 * Describes one price change entry on top of inherited product attributes, adding a creator, notes
 * and start and end dates, keyed by priceChangeID. It also supports comparing copies by
 * copyVersion. buildCompareRecSelectQuery produces a query whose seven columns, in order, fill the
 * Object arrays that buildCompareRecord turns into CompareRecord rows. buildCorrectingInfo turns
 * chosen CompareRecords back into a query that selects those entries by ID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceChangeRecord extends ProductAttribute {
	private static final long serialVersionUID = 1L;

	/**
	 * Set at construction, so a new record is dated even if setCreationDate is never called.
	 * copyFromIdenticalRecord overwrites it.
	 */
	private Date creationDate = new Date();

	private String creator = null;

	private Date startDate = null;

	private String notes = null;

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	private Date endDate = null;

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * 单据ID
	 */
	private String priceChangeID = null;

	/**
	 * These property names serve as map keys and column names in the comparison methods.
	 * VERSION_KEY names the value compared between the two sides.
	 */
	private static final String PRICE_ID_KEY = "priceChangeID";

	private static final String PRODUCT_NUMBER_KEY = "productID";
	

	private static final String PRODUCT_MODEL_KEY = "productModelID";

	private static final String VERSION_KEY = "copyVersion";

	private static final String START_DATE ="startDate";
	
	private static final String END_DATE ="endDate";
	
	private static final String CREATOR ="creator";
	
	public String getPriceChangeID() {
		return priceChangeID;
	}

	public void setPriceChangeID(String priceChangeID) {
		this.priceChangeID = priceChangeID;
	}

	/**
	 * @see AbstractModel#getPrimaryID()
	 */
	public String getPrimaryID() {
		return "priceChangeID";
	}

	/**
	 * 
	 * 主键识别查询语句
	 */
	public String getIdentityQuery() {
		String query = new StringBuffer().append("from PriceChangeRecord o where o.priceChangeID='").append(escapeLiteral(getPriceChangeID()))
				.append("'").toString();
		return query;
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}

	public void copyFromIdenticalRecord(BasicPersistObject template) {
		if (null == template)
			return;

		if (!(template instanceof PriceChangeRecord)) {
			return;
		}
		// The superclass copies the inherited product attributes. priceChangeID is not assigned
		// below, so this record keeps its own key.
		super.copyFromIdenticalRecord(template);

		PriceChangeRecord in = (PriceChangeRecord) template;
		this.creationDate = in.creationDate;
		this.creator = in.creator;
		this.notes = in.notes;
		this.startDate = in.startDate;
		this.endDate = in.endDate;
		
	}

	/**
	 * Each element must be an Object[] of at least seven values in the order of
	 * buildCompareRecSelectQuery: ID, product, model, version as a Long, start date, end date and
	 * creator. Any other types fail on the casts. A null or empty list gives an empty list.
	 */
	public List buildCompareRecord(List remoteRecord, boolean isLocalStandard) {	
		if (null == remoteRecord || remoteRecord.size() == 0)
			return new ArrayList();

		List endList = new ArrayList();

		Map map;
		String priceID;
		String productID;
		String modelID;
		Long dataCopy;
		Date startDate;
		Date endDate;
		String creator;
		for (int i = 0; i < remoteRecord.size(); i++) {
			Object objs[] = (Object[]) remoteRecord.get(i);

			priceID = (String) objs[0];
			productID = (String) objs[1];
			modelID = (String) objs[2];
			dataCopy = (Long) objs[3];
			startDate =(Date) objs[4];
			endDate=(Date) objs[5];
			creator=(String)objs[6];
			
			
			CompareRecord compRecord = new CompareRecord();
			// Every CompareRecord names this class, uses priceChangeID as its key and copyVersion
			// as the value to compare.
			compRecord.setClassName(getClass().getName());
			compRecord.setPrimaryKey(PRICE_ID_KEY);
			compRecord.setCompareKey(VERSION_KEY);

			map = new HashMap();
			map.put(PRICE_ID_KEY, priceID);
			map.put(PRODUCT_NUMBER_KEY, productID);
			map.put(PRODUCT_MODEL_KEY, modelID);
			map.put(VERSION_KEY, dataCopy);
			map.put(START_DATE, startDate);
			map.put(END_DATE, endDate);
			map.put(CREATOR, creator);

			// A fresh list is built for each row. It adds copyVersion:local, copyVersion:remote
			// and STATE_COLUMN, none of which are keys in the map.
			List columnList = new ArrayList();
			columnList.add(PRICE_ID_KEY);
			columnList.add(PRODUCT_NUMBER_KEY);
			columnList.add(PRODUCT_MODEL_KEY);
			columnList.add(START_DATE);
			columnList.add(END_DATE);
			columnList.add(CREATOR);
			columnList.add(VERSION_KEY + ":local");
			columnList.add(VERSION_KEY + ":remote");
			columnList.add("STATE_COLUMN");
			
			compRecord.setColumnList(columnList);

			// The map becomes the local side when isLocalStandard is true and the remote side
			// otherwise. The other side is not set here.
			if (isLocalStandard) {
				compRecord.setLocalRecord(map);

			}
			else {
				compRecord.setRemoteRecord(map);

			}
			endList.add(compRecord);
		}

		return endList;
	}

	public String buildCompareRecSelectQuery(Date curDate, String targetBranchID, boolean isLocalStandard) {
		StringBuffer buffer = new StringBuffer();
		// Produces SELECT priceChangeID , productID,productModelID, copyVersion, startDate,
		// endDate, creator  FROM followed by the full class name. The date, branch and flag
		// parameters do not change the text.
		buffer.append("SELECT ").append(PRICE_ID_KEY).append(" , ").append(PRODUCT_NUMBER_KEY).append(",").append(
				PRODUCT_MODEL_KEY).append(", ").append(VERSION_KEY).append(", ").append(
				START_DATE+", "+END_DATE+", "+CREATOR+"  FROM ").append(getClass().getName());

		return buffer.toString();
	}

	public Object buildCorrectingInfo(List records, boolean isLocalStandard) {
		// Returns null, not an empty query, when there is nothing to correct.
		if (null == records || records.size() == 0)
			return null;

		StringBuffer buffer = new StringBuffer();
		buffer.append("FROM ").append(getClass().getName()).append(
				" WHERE ").append(PRICE_ID_KEY).append(" IN");

		String partID = "";
		CompareRecord rec;
		String id;
		for (int i = 0; i < records.size(); i++) {
			rec = (CompareRecord) records.get(i);
			id = (String) rec.getKeyValue(true);
            // Falls back to getKeyValue(false) when getKeyValue(true) yields null, so a record
            // holding only the second value still contributes an ID.
            if (null == id) {
				id = (String) rec.getKeyValue(false);
			}
			
			// Each ID is trimmed, has its quotes doubled, and is appended in single quotes
			// followed by a comma.
			partID = new StringBuffer().append(partID).append("'").append(escapeLiteral(id.trim())).append("',").toString();
		}
		partID = partID.substring(0, partID.length() - 1);//去掉逗号
		
		// IDs A and B give FROM followed by the class name, then WHERE priceChangeID IN('A','B'),
		// with no space before the parenthesis.
		buffer.append("(").append(partID).append(")");
		
		return buffer.toString();
	}
	
	public RecordChange getRecordChange()
	{
		// Same change layout as the other models here, with priceChangeID in userDefine1 and fixed
		// business type, record type 1 and change type 7.
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(getDataOwner());
		recordChange.setTargetBranch(getTargetBranch());
		recordChange.setUserDefine1(priceChangeID);

		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));

		recordChange.setClassName(this.getClass().getName());
		return recordChange;
	}


}
