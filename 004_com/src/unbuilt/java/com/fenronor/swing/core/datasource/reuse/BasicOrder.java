/*
 * Order header shared by the persistence and sync framework: it carries header fields, a set of
 * BasicOrderItem lines and a status string, and marks itself as an order class. Before saving,
 * needCallBeforeSave pushes header values down into each item so the lines carry the same number,
 * date and branches. Comparison keys on order number and date. buildCompareRecSelectQuery selects
 * non-draft orders, optionally from a start day and for one branch, and buildCompareRecord wraps
 * the returned rows. buildCorrectingInfo builds the fetch query and puts an item query before it
 * when the list is a deletion. populateData rebuilds the item set from loaded item rows.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeOrder;
import com.fenronor.swing.common.reuse.AbstractModel;
import com.fenronor.swing.common.reuse.BasicPersistObject;
import com.fenronor.swing.common.reuse.CompareRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasicOrder extends AbstractModel {
	public final static String ORDER_TRASHED_STATUS_E = "trashed";   //废单
	/**
	 * Orders with this statusE are left out of buildCompareRecSelectQuery and out of the condition
	 * returned by getInitCondition.
	 */
	public final static String ORDER_DRAFT_STATUS_E = "draft";   //草稿单
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 单据编号
	 */
	private String orderNumber = null;
	/**
	 * 记录由外部输入的订单号
	 */
	private String selfOrderNumber = null;
	/**
	 * 业务类别
	 */
	private String businessType = null;
	/**
	 * 合作方名称
	 */
	private String partnerName = null;  
	/**
	 * Copied by copyFromIdenticalRecord but not pushed down to items by updateItemInfo.
	 */
	private String partnerID;
	/**
	 * 支付方式
	 */
	private String paymentMethod = null;
	/**
	 * 年月日
	 */
	private String orderYear = null;
	private String orderMonth = null;
	/**
	 * Second column of each comparison row, the field the startDate bound filters on, and a value
	 * copied into every item before saving.
	 */
	private Date orderDate = null;
	/**
	 * 操作人
	 */
	private String handlePerson = null;
	/**
	 * 明细单
	 */
	private Set orderItems = new HashSet();   //单据详细信息
	/**
	 * 详细项目数
	 */
	private Integer numberOfItems = new Integer(0);
	/**
	 * 单据备注
	 */
	private String notes = null;
	/**
	 * 单据金额
	 */
	private Double amount = null;
	/**
	 * 单据创建者
	 */
	private String creator = null;
	/**
	 * 单据状态
	 */
	private String statusE = null;
	/**
	 * 相关单据
	 */
	private String referOrderNumber = null;
	private String warehouse = null;
	/**
	 * 订单是否已经提交
	 */
	private Boolean commited = new Boolean(true);   //单据是否已提交
	/**
	 * 已付金额
	 */
	private Double paid = null;
	/**
	 * 未付金额
	 */
	private Double unpaid = null;
	
	/**
	 * Property name returned by getPrimaryID and used as the key column in the comparison and
	 * correcting queries.
	 */
	private static final String ORDER_NUMBER_KEY = "orderNumber";
	private static final String ORDER_DATE_KEY = "orderDate";
	
	/**
	 * Version column compared between local and remote copies.
	 */
	private static final String VERSION_KEY="copyVersion";

	public BasicOrder(){
	}

	/**
	 * @param orderNumber the orderNumber to set
	 */
	public void setOrderNumber(String id) {
		// Null is ignored and other values are upper-cased, e.g. so20a becomes SO20A; populateData
		// later compares item numbers with this stored value exactly.
		if (null != id)
			this.orderNumber = id.toUpperCase();
	}

	/**
	 * @return the orderNumber
	 */
	public String getOrderNumber() {
		return orderNumber;
	}
	
	public String getSelfOrderNumber() {
		return selfOrderNumber;
	}

	public void setSelfOrderNumber(String selfOrderNumber) {
		this.selfOrderNumber = selfOrderNumber;
	}
	
	/**
	 * @param businessType the businessType to set
	 */
	public void setBusinessType(String str) {
		this.businessType = str;
	}

	/**
	 * @return the businessType
	 */
	public String getBusinessType() {
		return businessType;
	}

	/**
	 * @param partnerName the partnerName to set
	 */
	public void setPartnerName(String str) {
		this.partnerName = str;
	}

	/**
	 * @return the partnerName
	 */
	public String getPartnerName() {
		return partnerName;
	}

	/**
	 * @param paymentMethod the paymentMethod to set
	 */
	public void setPaymentMethod(String str) {
		this.paymentMethod = str;
	}

	/**
	 * @return the paymentMethod
	 */
	public String getPaymentMethod() {
		return paymentMethod;
	}

	/**
	 * @param orderYear the orderYear to set
	 */
	public void setOrderYear(String str) {
		this.orderYear = str;
	}

	/**
	 * @return the orderYear
	 */
	public String getOrderYear() {
		return orderYear;
	}

	/**
	 * @param orderMonth the orderMonth to set
	 */
	public void setOrderMonth(String str) {
		this.orderMonth = str;
	}

	/**
	 * @return the orderMonth
	 */
	public String getOrderMonth() {
		return orderMonth;
	}

	/**
	 * @param orderDate the orderDate to set
	 */
	public void setOrderDate(Date d) {
		this.orderDate = d;
	}

	/**
	 * @return the orderDate
	 */
	public Date getOrderDate() {
		return orderDate;
	}

	/**
	 * @param handlePerson the handlePerson to set
	 */
	public void setHandlePerson(String p) {
		this.handlePerson = p;
	}

	/**
	 * @return the handlePerson
	 */
	public String getHandlePerson() {
		return handlePerson;
	}

	/**
	 * Null items are skipped; duplicates collapse under the set's equality.
	 */
	public void addOrderItem(BasicOrderItem item) {
		if (null != item)
			orderItems.add(item);
	}
	
	/**
	 * Stores the given set itself, so later additions go into the caller's set.
	 */
	public void setOrderItems(Set items){
		orderItems = items;
	}

	/**
	 * @return the orderItems
	 */
	public Set getOrderItems() {
		return orderItems;
	}

	/**
	 * @param numberOfItems the numberOfItems to set
	 */
	public void setNumberOfItems(Integer i) {
		this.numberOfItems = i;
	}

	/**
	 * @return the numberOfItems
	 */
	public Integer getNumberOfItems() {
		return numberOfItems;
	}

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * @param amount the amount to set
	 */
	public void setAmount(Double m) {
		this.amount = m;
	}

	/**
	 * @return the amount
	 */
	public Double getAmount() {
		return amount;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getStatusE() {
		return statusE;
	}

	public void setStatusE(String status) {
		this.statusE = status;
	}
	
	/**
	 * 返回相关单据的单号
	 */
	public String getReferOrderNumber() {
		return referOrderNumber;
	}

	public void setReferOrderNumber(String referOrderNumber) {
		this.referOrderNumber = referOrderNumber;
	}
	
	public String getWarehouse() {
		return warehouse;
	}
	
	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}
	
	public Boolean getCommited() {
		return commited;
	}
	
	public void setCommited(Boolean commited) {
		this.commited = commited;
	}
	
	public String getPartnerID() {
		return partnerID;
	}

	public void setPartnerID(String partnerID) {
		this.partnerID = partnerID;
	}
	public Double getPaid() {
		return paid;
	}
	public void setPaid(Double paid) {
		this.paid = paid;
	}
	public Double getUnpaid() {
		return unpaid;
	}
	public void setUnpaid(Double unpaid) {
		this.unpaid = unpaid;
	}
	

	@Override
	public String getPrimaryID() {
		
		return ORDER_NUMBER_KEY;
	}
	@Override
	public String getIdentityQuery() {
		String className = this.getClass().getName();
		// Uses the runtime class name so subclasses query their own entity; order number SO'1
		// gives from <class> o where o.orderNumber='SO''1'.
		String query = "from "+className+" o where o.orderNumber='" + escapeLiteral(getOrderNumber()) + "'";
		 
		return query;
	}
	@Override
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Null and non-order templates leave this object unchanged; orderItems and commited are
		// not copied, and orderNumber is assigned as it is, without the upper-casing of
		// setOrderNumber.
		if (null==template || !(template instanceof BasicOrder))
			return;
		super.copyFromIdenticalRecord(template);
		BasicOrder i=(BasicOrder)template;
		this.amount = i.amount;
		this.businessType = i.businessType;
		this.creator = i.creator;
		this.handlePerson = i.handlePerson;
		this.notes = i.notes;
		this.numberOfItems = i.numberOfItems;
		this.orderDate = i.orderDate;
		this.orderMonth = i.orderMonth;
		this.orderNumber = i.orderNumber;
		this.selfOrderNumber = i.selfOrderNumber;
		this.orderYear = i.orderYear;
		this.partnerName = i.partnerName;
		this.paymentMethod = i.paymentMethod;
		this.referOrderNumber = i.referOrderNumber;
		this.statusE = i.statusE;
		this.warehouse = i.warehouse;
		this.partnerID = i.partnerID;
		this.paid=i.paid;
		this.unpaid=i.unpaid;
	}

	/**
	 * 标识本类为单据类
	 */
	@Override
	public boolean isOrderClass(){
		return true;
	}
	
	public void needCallBeforeSave(List persistMembers){
		// Iterates over a list copy of the set and hands each item to updateItemInfo.
		List orderItemsList = new ArrayList();
		orderItemsList.addAll(orderItems);
		for(int i = 0; i<orderItemsList.size(); i++){
			BasicOrderItem item = (BasicOrderItem)orderItemsList.get(i);
			updateItemInfo(item);
		}
	}
	
	private void updateItemInfo(BasicOrderItem item){
		// Links the item back to this order and overwrites its date, number, partner name, payment
		// method, business type, handler and both branch fields; warehouse, partnerID, statusE and
		// creator on the item stay as they are.
		item.setOrder(this);
		item.setOrderDate(this.getOrderDate());
		item.setOrderNumber(this.getOrderNumber());
		item.setPartnerName(this.getPartnerName());
		item.setPaymentMethod(this.getPaymentMethod());
		item.setBusinessType(this.getBusinessType());
		item.setHandlePerson(this.getHandlePerson());
		item.setBranchID(this.getBranchID());
		item.setTargetBranch(this.getTargetBranch());
	}

	@Override
	public List buildCompareRecord(List list, boolean local) {
		// Null or empty input gives an empty list rather than null.
		if(null==list || list.size()==0)
			return new ArrayList();
		List<String> columList = new ArrayList<String>();
		columList.add(ORDER_NUMBER_KEY);
		columList.add(ORDER_DATE_KEY);
		columList.add(VERSION_KEY+":local");
		columList.add(VERSION_KEY+":remote");
		columList.add("STATE_COLUMN");
		List<CompareRecord> result = new ArrayList<CompareRecord>();
		for(int i = 0; i<list.size(); i++){
			// Row slots follow buildCompareRecSelectQuery: 0 is the order number, 1 the order date
			// and 2 the version; the fourth selected column, statusE, is not read.
			Object[]data = (Object[])list.get(i);
			String orderNumber=(String)data[0];
			Date orderDate = (Date)data[1];
			Long version = (Long)data[2];
			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(ORDER_NUMBER_KEY);
			record.setCompareKey(VERSION_KEY);
			Map map = new HashMap();
			map.put(ORDER_NUMBER_KEY,orderNumber);
			map.put(ORDER_DATE_KEY, orderDate);
			map.put(VERSION_KEY,version);
			if(local)
				record.setLocalRecord(map);
			else record.setRemoteRecord(map);
			record.setColumnList(columList);
			result.add(record);
		}
		return result;
	}
	
	/**
	 * 订单按日期比较
	 */
	public boolean hasSynStartDate(){
		return true;
	}

	@Override
	public String buildCompareRecSelectQuery(Date startDate, String branchID,
			boolean local) {
		 // Starts from every non-draft row, and each optional filter below adds an AND clause.
		 String query ="SELECT "+ORDER_NUMBER_KEY+","+ORDER_DATE_KEY+","+VERSION_KEY+",statusE FROM "+this.getClass().getName()+" WHERE statusE!='"+ORDER_DRAFT_STATUS_E+"' ";
		 if(null!=startDate){
			 // The start date is formatted as its yyyy-MM-dd day text, so the time of day is
			 // dropped from the bound.
			 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			 String dateStr = format.format(startDate);
			 query+=" AND "+ORDER_DATE_KEY+">='"+dateStr+"'";
		 }
		 if(null!=branchID){
			 // The branch ID is trimmed and quote-escaped; a null branch adds no filter.
			 query+=" AND branchID ='"+escapeLiteral(branchID.trim())+"'";
		 }
		 return query;
	}

	@Override
	public Object buildCorrectingInfo(List list, boolean localStandard) {
		if(null==list || list.size()==0)
			return null;
		String query = "FROM "+this.getClass().getName()+" WHERE "+ORDER_NUMBER_KEY+" IN";
		String where ="";
		for(int i = 0; i<list.size(); i++){
			CompareRecord rec = (CompareRecord)list.get(i);
			// Takes the key with getKeyValue(true) and falls back to getKeyValue(false) when that
			// is null.
			String value = (String)rec.getKeyValue(true);;
			if(null==value)
				value = (String)rec.getKeyValue(false);
			where+="'"+escapeLiteral(value.trim())+"',";
		}
		where = where.substring(0,where.length()-1);
		query+="("+where+")";
		// For a deletion list, the inherited isDeletionType check routes the query through
		// processDeletion, which returns an item query and the header query in one string.
		if(isDeletionType(list))
			return processDeletion(query,this.getClass().getName());
		return query;
		
	}
	
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	protected String processDeletion(String query, String className){
		
		// replaceAll treats className as a regular expression and replaces each match with the
		// Item-suffixed name; for class x.BasicOrder, FROM x.BasicOrder WHERE orderNumber IN('A')
		// becomes FROM x.BasicOrderItem WHERE orderNumber IN('A');FROM x.BasicOrder WHERE
		// orderNumber IN('A'), items first.
		String itemQuery = query.replaceAll(className, className+"Item");
		return itemQuery+";"+query;
	}
	
	@Override
	public RecordChange getRecordChange() {
		// Same fields as other models, but built on RecordChangeOrder with the order number in the
		// first user-defined slot and record type 3.
		RecordChange recordChange = new RecordChangeOrder();

		recordChange.setBranchID(this.getDataOwner());
		recordChange.setTargetBranch(this.getTargetBranch());
		recordChange.setUserDefine1(this.getOrderNumber());
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(3));
		recordChange.setRecordChangeType(new Integer(7));
		recordChange.setClassName(this.getClass().getName());
		return recordChange;
	
	}
	
	/**
     * 在frame中的每页大小
     */
    @Override
    protected int getDBPageSize(){
    	return 10;
    }

	@Override
	protected String getInitCondition() {
		// The condition uses the alias c and leaves out draft orders.
		return "c."+"statusE!='"+BasicOrder.ORDER_DRAFT_STATUS_E+"'";
	}

	@Override
	public void populateData(List dataList) {
		// Clears the current items first, then keeps only rows whose order number equals this
		// order's exactly, case included; every element must be a BasicOrderItem with a non-null
		// order number.
		this.orderItems.clear();
		for(int i = 0; i<dataList.size(); i++){
			BasicOrderItem item = (BasicOrderItem)dataList.get(i);
			if(item.getOrderNumber().equals(orderNumber))
				this.addOrderItem(item);
		}
	}

}
