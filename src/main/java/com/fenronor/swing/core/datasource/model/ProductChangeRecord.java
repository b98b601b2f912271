/*
 * Stock change record that also drives comparison of stock between a local and a remote side. The
 * select and count queries read ProductStockView for one branch. buildCompareRecord turns each row
 * into a CompareRecord keyed by product, branch and warehouse and compared on amountInstock.
 * buildCorrectingInfo then turns compared records into DELETE statements or new
 * ProductChangeRecord rows whose amount brings one side's stock to the other's. Rows are handed
 * around as Object arrays, so the column order of the select query and the indexes read in
 * buildCompareRecord must stay in step.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.CompareRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductChangeRecord extends AbstractModel {
    private static final long serialVersionUID = 1L;

    /**
     * Record type codes stored in recordType. New instances start as NORMAL_TYPE, and corrections
     * built here use DATA_PLATFORM_TYPE.
     */
    static final public Integer NO_COMMIT_TYPE = new Integer(0);
    static final public Integer RECORD_SUM_UP_TYPE = new Integer(1);
    static final public Integer IMPORT_SUM_UP_TYPE = new Integer(2);
    static final public Integer NORMAL_TYPE = new Integer(6);
    static final public Integer ITEM_DELETE_TYPE = new Integer(7);
    static final public Integer ITEM_UPDATE_TYPE = new Integer(8);
    static final public Integer DATA_PLATFORM_TYPE = new Integer(9);
    static final public String SUM_UP_BUSINESS_TYPE = "sum up";

    /**
     * Rental stock codes 11 to 16, in a range apart from the plain stock codes 0 to 9.
     */
    static final public Integer RENT_AVAILABLE_TYPE = new Integer(11);
	static final public Integer RENT_RESERVE_TYPE = new Integer(12);
	static final public Integer RENT_ONROAD_TYPE = new Integer(13);
    static final public Integer RENT_AVAILABLE_PLATFORM_TYPE = new Integer(14);
	static final public Integer RENT_RESERVE_PLATFORM_TYPE = new Integer(15);
	static final public Integer RENT_ONROAD_PLATFORM_TYPE = new Integer(16);


    private String productID = null;
    private String businessType = null;
    private Integer recordType = NORMAL_TYPE;
    /**
     * Stock delta; corrections built in buildCompareRecord's counterpart can make it negative when
     * the standard side holds less.
     */
    private Integer stockChangeAmount = null;
    
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public Integer getRecordType() {
		return recordType;
	}
	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}
	public Integer getStockChangeAmount() {
		return stockChangeAmount;
	}
	public void setStockChangeAmount(Integer stockChangeAmount) {
		this.stockChangeAmount = stockChangeAmount;
	}

	private String warehouse = null;

	public String getWarehouse() {
		return warehouse;
	}
	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	private Date orderDate = null;
	public Date getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}


	/**
	 * Plain in-memory flag with its own getter and setter, false by default.
	 */
	private boolean m_change2Record3 = false;
	public boolean needChangeRecord3()
	{
		return m_change2Record3;
	}

	public void setNeedChangeRecord3(boolean b)
	{
		m_change2Record3 = b;
	}

	/**
	 * STOCK_KEY names a composite product:branch:warehouse string. The other keys are field names
	 * used both in row maps and in query text.
	 */
	private static final String STOCK_KEY  = "STOCK_KEY";
	private static final String STOCK_QUANITTY_KEY = "amountInstock";
	private static final String PRODUCT_NAME_KEY ="productName";
	private static final String PRODUCT_NUMBER_KEY ="productID";
    private static final String STOCK_BRANCH_KEY ="branchID";
    private static final String STOCK_WAREHOUSE_KEY ="warehouse";
	
	/**
	 * Rows come from buildCompareRecSelectQuery, with the extra product columns first, then
	 * productID, productName, branchID, warehouse and amountInstock. With two extra columns, index
	 * 2 is the ID and index 6 the amount. An empty or null list gives an empty list.
	 */
	public List buildCompareRecord(List dataList, boolean localStandard)
	{
		if(null == dataList ||dataList.size() == 0)
			return  new ArrayList();

		List resultList = new ArrayList();
		List extralColList =  CompareRecord.getProductColList();
		int start = extralColList.size();
        for(int i=0;i<dataList.size(); i++)
        {
           Object[] objs = (Object[])dataList.get(i);
           String productID = (String)objs[start];
           String productName = (String)objs[start +1];
           String branchID = (String)objs[start +2];
           String warehouse = (String)objs[start +3];
           Integer amountInStock = (Integer)objs[start +4];
           CompareRecord rec = new CompareRecord();
           rec.setNullEqTrue(true);
           rec.setClassName(this.getClass().getName());

		   rec.setPrimaryKey(STOCK_KEY);
		   rec.setCompareKey(STOCK_QUANITTY_KEY);
			
		   Map dataMap = new HashMap();
		   dataMap.put(STOCK_BRANCH_KEY,branchID);
			
		   dataMap.put(STOCK_WAREHOUSE_KEY,warehouse);
		   // Composite key such as P1:B1:W1.
		   String key = buildPrimaryKey(branchID, warehouse, productID);

		   // rows without branch or warehouse cannot be keyed and are skipped
		   if(null == key)
		   	  continue;

		   dataMap.put(STOCK_KEY,key);
		   dataMap.put(PRODUCT_NAME_KEY,productName);
		   dataMap.put(PRODUCT_NUMBER_KEY,productID);
		   dataMap.put(STOCK_QUANITTY_KEY,amountInStock);

		   List colList = new ArrayList();
           colList.add(STOCK_BRANCH_KEY);
           colList.add(STOCK_WAREHOUSE_KEY);
           colList.add(PRODUCT_NUMBER_KEY);
           colList.add(PRODUCT_NAME_KEY);

		   for(int j =0;j<extralColList.size();j++)
		   {
			  String colName = (String )extralColList.get(j);
			  // Extra column values sit at the same index as their names in the extra column list.
			  String colValue = (String)objs[j];
			  dataMap.put(colName,colValue);
			  colList.add(colName);
		   }
		   

		   // Local and remote quantity columns plus a state column close the display list.
		   colList.add(STOCK_QUANITTY_KEY+":local");
		   colList.add(STOCK_QUANITTY_KEY+":remote");
		   colList.add("STATE_COLUMN");
		   rec.setColumnList(colList);
		   if(localStandard)
		   {
		   	   rec.setLocalRecord(dataMap);
		   }
		   else
		   {
		   	   rec.setRemoteRecord(dataMap);
		   }
		   resultList.add(rec);
        }
		return resultList;
	
	}

	/**
	 * Blank means null or whitespace only. The product ID is not checked, so a null ID gives
	 * null:B1:W1.
	 */
	private String buildPrimaryKey(String branchID,String warehouse,String productID)
	{
		if(null == branchID || branchID.trim().length() == 0)
			return null;

		if(null == warehouse || warehouse.trim().length() == 0)
			return null;

		StringBuffer buffer = new StringBuffer();
		buffer.append(productID).append(":").append(branchID).append(":").append(warehouse);		
		return buffer.toString();		
	}

	private static String escapeLiteral(String value)
	{
		return null == value ? null : value.replaceAll("'", "''");
	}

	/**
	 * Reads ProductStockView for one branch, or for rows with no branch when branchID is null,
	 * ordered by databaseID. The column order matches what buildCompareRecord reads by index.
	 */
	public String buildCompareRecSelectQuery(java.util.Date startDate,String branchID, boolean local)
	{		
		List colList = CompareRecord.getProductColList();
		String query = "SELECT " ;
		for(int i=0;i<colList.size();i++)
		{
	      query += colList.get(i) + ",";
		}

	   query +=" "   + PRODUCT_NUMBER_KEY+","+PRODUCT_NAME_KEY + ","+STOCK_BRANCH_KEY+","
	   +STOCK_WAREHOUSE_KEY+","+STOCK_QUANITTY_KEY ;	

       query += " FROM " +" ProductStockView WHERE";		
		
	   if(null == branchID)
	   {
		   query +=" branchID IS NULL";
	   }
	   else
	   {	
		   query +=" branchID ='"+escapeLiteral(branchID.trim())+"'";
	   }	
	   query +=" ORDER  BY databaseID";

		return query;
		
	}
	
	/**
	 * Uses the same branch filter as the select query, so the count covers the same rows.
	 */
	public String buildCompareRecCountQuery(java.util.Date startDate,String branchID, boolean local)
	{
        String query = "SELECT COUNT(*) FROM " +" ProductStockView WHERE";	
		if(null == branchID)
		{
			query +=" branchID IS NULL";
		}
	    else
	    {
			query +=" branchID ='"+escapeLiteral(branchID.trim())+"'";
	    }
	    return query;
	}	

    /**
     * Returns null for empty input, otherwise a list mixing DELETE strings and new
     * ProductChangeRecord objects, at most one per record. Values come from the local map when
     * localStandard is true, else from the remote map. Records missing product, branch or
     * warehouse are skipped.
     */
    public Object buildCorrectingInfo(List recList, boolean localStandard)
    {
      if(null == recList|| recList.size() == 0)
        return null;
      List resultList = new ArrayList();

      for(int i=0; i<recList.size(); i++)
      {
	  	CompareRecord rec = (CompareRecord) recList.get(i);

	  	Map valueMap = null;
        if(localStandard)
           valueMap = rec.getLocalRecord();
        else
		   valueMap = rec.getRemoteRecord();

        String product= (String)valueMap.get(PRODUCT_NUMBER_KEY);
        String branchID= (String)valueMap.get(STOCK_BRANCH_KEY);
        String warehouse= (String)valueMap.get(STOCK_WAREHOUSE_KEY);
        Integer amount = (Integer)valueMap.get(STOCK_QUANITTY_KEY);

        if(null == product || null == branchID || null == warehouse)
        	continue;

        // A deletion record removes every change row for that product, branch and warehouse.
        if(rec.isDeletionType())
        {
          String deleteSql = "DELETE FROM ProductChangeRecord"
          +" "+" WHERE "+PRODUCT_NUMBER_KEY+"='"+escapeLiteral(product)+"' AND "+STOCK_BRANCH_KEY
          +"='"+escapeLiteral(branchID)+"' AND "+STOCK_WAREHOUSE_KEY
          +"='"+escapeLiteral(warehouse)+"'";
          resultList.add(deleteSql);
        }
        else
        {
          // Missing records keep their full amount as the change. Other records get the standard
          // amount minus the other side's, with null counted as 0. Example: local 10, remote 7 and
          // localStandard true give 3; remote as standard gives -3.
          if(!rec.isMissingType())
          {
            //update: the change row carries the difference to the other side's total
            Map otherMap = localStandard ? rec.getRemoteRecord() : rec.getLocalRecord();
            Integer current = null == otherMap ? null : (Integer)otherMap.get(STOCK_QUANITTY_KEY);
            amount = new Integer((null == amount ? 0 : amount.intValue())
                - (null == current ? 0 : current.intValue()));
          }
        	ProductChangeRecord changeRec = new ProductChangeRecord();
        	changeRec.setProductID(product);
        	changeRec.setBranchID(branchID);
        	changeRec.setWarehouse(warehouse);
        	// Fixed business-type label for every generated row.
        	changeRec.setBusinessType("数据传输");
        	// Rows added for missing stock or a difference are marked with the data platform type.
        	changeRec.setRecordType(ProductChangeRecord.DATA_PLATFORM_TYPE);
        	changeRec.setStockChangeAmount(amount);
        	resultList.add(changeRec);
        }
      }
      return resultList;

    }
}
