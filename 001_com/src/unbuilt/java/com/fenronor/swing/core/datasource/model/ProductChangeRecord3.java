/*
 * Holds one stock-change record (product, branch, warehouse, change amount, record type, business
 * type and order date), and turns stock-view rows into comparison records and comparison results
 * into corrective actions. The SQL from buildCompareRecSelectQuery lists its columns in the order
 * that buildCompareRecord indexes: the CompareRecord product columns first, then five fixed
 * columns. buildCompareRecord wraps each row as a CompareRecord keyed by product, branch and
 * warehouse, on the local or remote side. buildCorrectingInfo reads one side of the differing
 * records and yields DELETE or UPDATE statements, or new data-platform records for missing
 * entries.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.CompareRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * The class for product changing record.
 */
public class ProductChangeRecord3 extends AbstractModel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes stored in recordType. New instances start as NORMAL_TYPE, and buildCorrectingInfo
	 * gives DATA_PLATFORM_TYPE to the records it creates.
	 */
	public final static Integer NO_COMMIT_TYPE = new Integer(0);
	public final static Integer RECORD_SUM_UP_TYPE = new Integer(1);
	public final static Integer IMPORT_SUM_UP_TYPE = new Integer(2);
	public final static Integer NORMAL_TYPE = new Integer(6);
	public final static Integer ITEM_DELETE_TYPE = new Integer(7);
	public final static Integer ITEM_UPDATE_TYPE = new Integer(8);
	public final static Integer DATA_PLATFORM_TYPE = new Integer(9);



	private Integer stockChangeAmount = null;
	private String warehouse = null;
	public void setStockChangeAmount(Integer n)
	{
		stockChangeAmount=n;
	}
	public Integer getStockChangeAmount()
	{
		return stockChangeAmount;
	}
	
	private String businessType = null;
	private Integer recordType = NORMAL_TYPE; 
	private String productID = null;
	public String getBusinessType()
	{
		return businessType;
	}
	public void setBusinessType(String t)
	{
		businessType=t;
	}
	public String getProductID()
	{
		return productID;
	}
	public void setProductID(String id)
	{
		productID=id;
	}
	
	public Integer getRecordType()
	{
		return recordType;
	}
	public void setRecordType(Integer t)
	{
		recordType=t;
	}
	public void setWarehouse(String w)
	{
		warehouse=w;
	}
	public String getWarehouse()
	{
		return warehouse;
	}
	
	private Date orderDate = null;
	public Date getOrderDate()
	{
		return orderDate;
	}
	public void setOrderDate(Date d)
	{
		orderDate=d;
	}

	/**
	 * Keys of the per-row maps built in buildCompareRecord and read back in buildCorrectingInfo;
	 * the value under amountInstock is the one the CompareRecord compares.
	 */
	private final static String STOCK_KEY = "STOCK_KEY";
	private final static String STOCK_QUANITTY_KEY = "amountInstock";
	private final static String PRODUCT_NAME_KEY = "productName";
	private final static String PRODUCT_NUMBER_KEY = "productID";
	private final static String STOCK_BRANCH_KEY = "branchID";
	private final static String STOCK_WAREHOUSE_KEY = "warehouse";

	/**
	 * Each row must be an Object[] holding the product columns at 0..colSize-1, then productID,
	 * productName, branchID, warehouse and an Integer amount at colSize..colSize+4. Other types
	 * throw ClassCastException. A null or empty input gives a new empty list, and rows with a
	 * blank branch or warehouse are dropped, so the result can be shorter than the input.
	 */
	public List buildCompareRecord(List initialRecordList,boolean local)
	{
		if (null==initialRecordList||initialRecordList.size()==0)
			return new ArrayList();
		List compareRecordList = new ArrayList();
		List col = CompareRecord.getProductColList();
		int colSize = col.size() ;
		
		for (int i=0;i<initialRecordList.size();i++)
		{
			Object[] temp = (Object[])initialRecordList.get(i);
			
			// With 3 product columns, productID is read from index 3 and the amount from index 7.
			String productID = (String)temp[colSize];
			String productName = (String)temp[colSize+1];
			String branchID = (String)temp[colSize+2];
			String warehouse = (String)temp[colSize+3];
			Integer amountInStock=(Integer)temp[colSize+4];
			
			CompareRecord compareRecord = new CompareRecord();
			compareRecord.setClassName(this.getClass().getName());
			compareRecord.setPrimaryKey(STOCK_KEY);
			compareRecord.setCompareKey(STOCK_QUANITTY_KEY);
			Map record = new HashMap();
			record.put(STOCK_BRANCH_KEY,branchID);
			record.put(STOCK_WAREHOUSE_KEY,warehouse);
			String primaryKey = this.buildPrimaryKey(branchID,warehouse,productID);
			if (null==primaryKey)	continue;
			record.put(STOCK_KEY,primaryKey);
			record.put(PRODUCT_NAME_KEY,productName);
			record.put(PRODUCT_NUMBER_KEY,productID);
			record.put(STOCK_QUANITTY_KEY,amountInStock);
			// Column order is branch, warehouse, number, name, the product columns, then the local
			// and remote quantity columns and STATE_COLUMN.
			List colList = new ArrayList();
			colList.add(STOCK_BRANCH_KEY);
			colList.add(STOCK_WAREHOUSE_KEY);
			colList.add(PRODUCT_NUMBER_KEY);
			colList.add(PRODUCT_NAME_KEY);
			for (int j=0;j<col.size();j++)
			{
				String key = (String)col.get(j);
				// Product column values are cast to String, so a non-string value in those
				// positions throws.
				String value = (String)temp[j];
				record.put(key,value);
				colList.add(key);
			}
			colList.add(STOCK_QUANITTY_KEY+":local");
			colList.add(STOCK_QUANITTY_KEY+":remote");
			colList.add("STATE_COLUMN");
			compareRecord.setColumnList(colList);
			// Only one side of the record is filled; the other side is expected to come from a
			// second call with the opposite flag.
			if (local)
				compareRecord.setLocalRecord(record);
			else 
				compareRecord.setRemoteRecord(record);
			compareRecordList.add(compareRecord);
		}
		return compareRecordList;
	}
	/**
	 * Returns null when the branch or warehouse is null or blank after trimming; the number is not
	 * checked. The key uses the untrimmed values, e.g. ("B1","W1","P9") gives "P9:B1:W1".
	 */
	private String buildPrimaryKey(String branchID,String warehouse, String number)
	{
		if (null==branchID||branchID.trim().length()==0)
			return null;
		if (null==warehouse||warehouse.trim().length()==0)
			return null;
		return new StringBuffer().append(number).append(":").append(branchID).append(":").append(warehouse).toString();
		
	}
	/**
	 * Doubling single quotes lets the value sit inside a quoted SQL literal: O'Neil becomes
	 * O''Neil.
	 */
	private static String escapeLiteral(String value)
	{
		return null==value ? null : value.replace("'", "''");
	}
	/**
	 * This select query carries out one and only condition filter which is paramter branchID. 
	 */
	public String buildCompareRecSelectQuery(Date date,String branchID,boolean local)
	{
		// Each product column is followed by a comma, so the fixed column list can follow directly
		// and the row layout matches what buildCompareRecord expects.
		List list = CompareRecord.getProductColList();
		String query="SELECT ";
		for (int i=0;i<list.size();i++)
		{
			query = new StringBuffer().append(query).append(list.get(i)).append(",").toString();
		}
		query = new StringBuffer().append(query).append(" productID,productName,branchID,warehouse,amountInstock FROM ")
		.append(" ProductStockView WHERE").toString();
		
		// A null branch needs IS NULL, because "= NULL" matches no rows in SQL; a non-null branch
		// is trimmed and escaped.
		if (null==branchID)
			query = new StringBuffer().append(query).append(" branchID IS NULL").toString();
		else
			query =new StringBuffer().append(query).append(" branchID ='").append(escapeLiteral(branchID.trim())).append("'").toString();
		// Ordering by databaseID keeps the row order stable between runs.
		query =new StringBuffer().append(query).append(" ORDER  BY databaseID").toString();
		return query;
	}
	/**
	 * This select query carries out one and only condition filter which is paramter branchID. 
	 */
	public String buildCompareRecCountQuery(Date date,String branchID)
	{
		// Uses the same branch filter as the select query, so the count matches the rows that the
		// select returns.
		String query = "SELECT COUNT(*) FROM  ProductStockView WHERE";
		if (null==branchID)
			query = new StringBuffer().append(query).append(" branchID IS NULL").toString();
		else
			query =new StringBuffer().append(query).append(" branchID ='").append(escapeLiteral(branchID.trim())).append("'").toString();
		return query;
	}
	/**
	 * Returns null for null or empty input. Otherwise the list mixes String SQL statements with
	 * ProductChangeRecord3 objects, so callers must check each element's type. Entries missing a
	 * product, branch or warehouse are skipped.
	 */
	public Object buildCorrectingInfo(List differentList,boolean localStandard)
	{
		if (null==differentList||differentList.size()==0)
			return null;
		List result = new ArrayList();
		for (int i=0;i<differentList.size();i++)
		{
			CompareRecord compareRec = (CompareRecord)differentList.get(i);
			Map record = null;
			// localStandard picks which side is taken as correct; that side's map must be set, or
			// record.get throws NullPointerException.
			if (localStandard)
				record = compareRec.getLocalRecord();
			else
				record = compareRec.getRemoteRecord();
			String productID = (String)record.get(PRODUCT_NUMBER_KEY);
			String branchID= (String)record.get(STOCK_BRANCH_KEY);
			String warehouse = (String)record.get(STOCK_WAREHOUSE_KEY);
			Integer quantity = (Integer)record.get(STOCK_QUANITTY_KEY);
			if (null==productID||null==branchID||null==warehouse)
				continue;
			// The delete matches on product, branch and warehouse only, so every change record for
			// that stock location is removed.
			if (compareRec.isDeletionType())
			{
				String query = new StringBuffer().append("DELETE FROM ProductChangeRecord ")
				.append(" WHERE productID='").append(escapeLiteral(productID)).append("' AND branchID='")
				.append(escapeLiteral(branchID)).append("' AND warehouse='").append(escapeLiteral(warehouse)).append("'").toString();
				result.add(query);
			}
			else if (compareRec.isMissingType())
			{
				// A missing entry becomes a new change record of the data-platform type that
				// carries the correct side's quantity.
				ProductChangeRecord3 changeRec = new ProductChangeRecord3();
				changeRec.setProductID(productID);
				changeRec.setBranchID(branchID);
				changeRec.setWarehouse(warehouse);
				changeRec.setBusinessType("数据传输");
				changeRec.setRecordType(DATA_PLATFORM_TYPE);
				changeRec.setStockChangeAmount(quantity);
				result.add(changeRec);
			}
			else
			{
				// The update sets stockChangeAmount to the correct side's quantity on every
				// matching row; a null quantity is written as the SQL keyword null.
				String query = new StringBuffer().append("UPDATE ProductChangeRecord SET stockChangeAmount=")
				.append(quantity).append(" WHERE productID='").append(escapeLiteral(productID)).append("' AND branchID='").append(escapeLiteral(branchID))
				.append("' AND warehouse='").append(escapeLiteral(warehouse)).append("'").toString();
				result.add(query);
				
			}
				
		}
		return result;
	}
}
