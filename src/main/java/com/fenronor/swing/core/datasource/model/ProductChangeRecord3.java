/*
 * Mirrors the stock change record's fields and type constants, and adds the steps that reconcile
 * stock between a local and a remote database. makeFrom copies a ProductChangeRecord into this
 * form. buildCompareRecSelectQuery produces the stock query whose rows are compared, and
 * buildCorrectingInfo turns the resulting differences into delete statements, update statements or
 * new records to insert. Text placed in SQL goes through escapeLiteral, which doubles single
 * quotes.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 此类对应于数据库中的一个表,作用是记录商品变更情况
 * 由于此表的内容会随着所有商品变更动作而不断增加，所以可能随时间推移做清理工作
 */
public class ProductChangeRecord3 extends AbstractModel {

	private static final long serialVersionUID = 1L;
	
 	/** 不进行提交 */    
    public static final Integer NO_COMMIT_TYPE = new Integer(0);
    /** 有变动记录汇总动作 */
    public static final Integer RECORD_SUM_UP_TYPE	= new Integer(1);
    /** 因输入数据造成的商品表与变动纪录不平衡，产生的进退货记录 */
    public static final Integer IMPORT_SUM_UP_TYPE	= new Integer(2);
    /** 普通记录：指商品出入库造成的记录 */
    public static final Integer NORMAL_TYPE	= new Integer(6);
    /** 删除商品记录 */
    public static final Integer ITEM_DELETE_TYPE	= new Integer(7);
    /** 改单记录 */
    public static final Integer ITEM_UPDATE_TYPE	= new Integer(8);
    /** Data Server 产生的破坏平衡记录 */
    public static final Integer DATA_PLATFORM_TYPE	= new Integer(9);
    
    /** 清理合并，业务类型 */
    public static final String SUM_UP_BUSINESS_TYPE	= "sum up"; 
    

    private String productID = null;

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String string) {
		businessType = string;
	}
    
    private String businessType = null;

	public String getProductID() {
		return productID;
	}

	public void setProductID(String string) {
		productID = string;
	}
	// 所代表的业务情况
    private Integer recordType = NORMAL_TYPE;
 	private Integer stockChangeAmount = null;

	public Integer getRecordType() {
		return recordType;
	}

	public void setRecordType(Integer integer) {
		recordType = integer;
	}

	public Integer getStockChangeAmount() {
		return stockChangeAmount;
	}

	public void setStockChangeAmount(Integer integer) {
		stockChangeAmount = integer;
	}
	
	private String warehouse = null;
	
	public String getWarehouse() {
		return warehouse;
	}
	public void setWarehouse(String s) {
		warehouse = s;
	}
	
	private Date orderDate = ResourceUtil.convertDate(new Date()); 
	public Date getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}
	
	public void makeFrom(ProductChangeRecord record){
		// Inherited common fields are copied first; the change-specific fields and the target
		// branch are then set from the same source record.
		copyFromIdenticalRecord(record);
		businessType = record.getBusinessType();
		orderDate = record.getOrderDate();
		productID = record.getProductID();
		recordType = record.getRecordType();
		stockChangeAmount = record.getStockChangeAmount();
		warehouse = record.getWarehouse();
		this.setTargetBranch(record.getTargetBranch());
	}

	/**
	 * This select query carries out one and only condition filter which is paramter branchID. 
	 */
	public String buildCompareRecSelectQuery(Date date,String branchID,boolean local)
	{
		List list = CompareRecord.getProductColList();
		String query="SELECT ";
		for (int i=0;i<list.size();i++)
		{
			// Every listed column gets a trailing comma, which the fixed columns appended next
			// absorb; e.g. columns a and b give SELECT a,b, productID,... FROM ProductStockView.
			query = query + list.get(i) + ",";
		}
		query = query + " productID,productName,branchID,warehouse,amountInstock FROM "
		+ " ProductStockView WHERE";

		// A null branch matches rows with no branch; otherwise the trimmed branch ID is compared
		// as a quoted literal.
		if (null==branchID)
			query = query + " branchID IS NULL";
		else
			query =query + " branchID ='" + escapeLiteral(branchID.trim()) + "'";
		query =query + " ORDER  BY databaseID";
		return query;
	}

	public Object buildCorrectingInfo(List differentList,boolean localStandard)
	{
		// Null or empty input returns null rather than an empty list.
		if (null==differentList||differentList.size()==0)
			return null;
		List result = new ArrayList();
		for (int i=0;i<differentList.size();i++)
		{
			CompareRecord compareRec = (CompareRecord)differentList.get(i);
			Map record = null;
			// The side named by localStandard is treated as correct, and its values drive the
			// correction.
			if (localStandard)
				record = compareRec.getLocalRecord();
			else
				record = compareRec.getRemoteRecord();
			String productID = (String)record.get("productID");
			String branchID= (String)record.get("branchID");
			String warehouse = (String)record.get("warehouse");
			Integer quantity = (Integer)record.get("amountInstock");
			// A row missing any of the three key values produces nothing.
			if (null==productID||null==branchID||null==warehouse)
				continue;
			if (compareRec.isDeletionType())
			{
				// Deletion differences produce DELETE statements keyed on product, branch and
				// warehouse.
				String query = "DELETE FROM ProductChangeRecord "
				+ " WHERE productID='" + escapeLiteral(productID) + "' AND branchID='"
				+ escapeLiteral(branchID) + "' AND warehouse='" + escapeLiteral(warehouse) + "'";
				result.add(query);
			}
			else if (compareRec.isMissingType())
			{
				// A missing row becomes a new record of DATA_PLATFORM_TYPE whose change amount is
				// the reference side's stock quantity.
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
				// Other differences overwrite the change amount; a null quantity is written into
				// the statement as the text null.
				String query = "UPDATE ProductChangeRecord SET stockChangeAmount="
				+ quantity + " WHERE productID='" + escapeLiteral(productID) + "' AND branchID='" + escapeLiteral(branchID)
				+ "' AND warehouse='" + escapeLiteral(warehouse) + "'";
				result.add(query);

			}

		}
		// The list mixes SQL strings and ProductChangeRecord3 objects, so callers must check each
		// element's type.
		return result;
	}

	private static String escapeLiteral(String value)
	{
		// Null comes back as null; every call above passes a value already checked for null.
		return null==value ? null : value.replace("'", "''");
	}
}
