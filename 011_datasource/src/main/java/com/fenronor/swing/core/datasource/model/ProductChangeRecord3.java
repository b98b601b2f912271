package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.util.ResourceUtil;

import java.util.Date;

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
	
	/**
	 * Copies every business field plus the shared base data and target branch. A null record fails
	 * on the first getter.
	 */
	public void makeFrom(ProductChangeRecord record){
		// The base-class copy runs before the field copies, so these field values win over
		// anything it sets.
		copyFromIdenticalRecord(record);
		businessType = record.getBusinessType();
		orderDate = record.getOrderDate();
		productID = record.getProductID();
		recordType = record.getRecordType();
		stockChangeAmount = record.getStockChangeAmount();
		warehouse = record.getWarehouse();
		this.setTargetBranch(record.getTargetBranch());
	}
}
