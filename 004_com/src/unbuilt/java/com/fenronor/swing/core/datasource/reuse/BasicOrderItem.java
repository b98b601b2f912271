/*
 * Order line record built on ProductAttribute that repeats its order's header values, such as
 * number, date, partner, payment method, business type and handler, alongside line-level fields.
 * BasicOrder.updateItemInfo fills those repeated values, the back-reference and the branch fields
 * before saving, and BasicOrder.populateData groups loaded lines by orderNumber. Apart from
 * copyFromIdenticalRecord, the members are plain accessors that store values without checks.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.reuse.BasicPersistObject;

import java.util.Date;

public class BasicOrderItem  extends ProductAttribute{
	
	private static final long serialVersionUID = 1L;
	
	private String stationNumber = null;

	/**
	 * Set from the header by BasicOrder.updateItemInfo, where it is already upper-cased; this
	 * setter stores any value as it is, and populateData compares on it exactly.
	 */
	private String orderNumber = null;
	private String selfOrderNumber = null;
	private String partnerName = null;  
	private String paymentMethod = null;
	private String businessType = null;
	private String orderYear = null;
	private String orderMonth = null;
	private Date orderDate = null;
	private String referOrderNum = null;
	private Date referOrderDate = null;
	private String statusE = null;
	private Double orderTotal = null;
	private String handlePerson = null;
	private String creator = null;
	/**
	 * Starts true; updateItemInfo does not set it and copyFromIdenticalRecord does not copy it.
	 */
	private Boolean commited = new Boolean(true);   //单据是否已提交
	private String warehouse = null;
	private String partnerID;
	private Integer referItemNumber;
	private Integer itemNumber;
	/**
	 * 指向父类的指针，即对应的Order对象
	 */
	private BasicOrder order = null;
	private Long foreignKey = null;

	public Long getForeignKey() {
		return foreignKey;
	}
	public void setForeignKey(Long foreignKey) {
		this.foreignKey = foreignKey;
	}
	
	public String getStationNumber() {
		return stationNumber;
	}
	public void setStationNumber(String stationNumber) {
		this.stationNumber = stationNumber;
	}
	
	/**
	 * @param orderNumber the orderNumber to set
	 */
	public void setOrderNumber(String str) {
		orderNumber = str;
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
	
	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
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

	public String getPaymentMethod() {
		return paymentMethod;
	}
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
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
	
	public String getReferOrderNum() {
		return referOrderNum;
	}
	public void setReferOrderNum(String referOrderNum) {
		this.referOrderNum = referOrderNum;
	}
	public Date getReferOrderDate() {
		return referOrderDate;
	}
	public void setReferOrderDate(Date referOrderDate) {
		this.referOrderDate = referOrderDate;
	}


	/**
	 * 设置父order
	 * @param o
	 */
	public void setOrder(BasicOrder o){
		// Back-reference set by BasicOrder.updateItemInfo; copyFromIdenticalRecord does not copy
		// it, so a copied line keeps its own link.
		order = o;
	}
	
	public BasicOrder getOrder(){
		return order;
	}
	
	

	public String getStatusE() {
		return statusE;
	}

	public void setStatusE(String status) {
		this.statusE = status;
	}

	public Double getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(Double orderTotal) {
		this.orderTotal = orderTotal;
	}

	public String getHandlePerson() {
		return handlePerson;
	}

	public void setHandlePerson(String handlePerson) {
		this.handlePerson = handlePerson;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
	
	public Boolean getCommited() {
		return commited;
	}
	
	public void setCommited(Boolean commited) {
		this.commited = commited;
	}
	
	public String getWarehouse() {
		return warehouse;
	}
	
	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}
	
	public String getPartnerID() {
		return partnerID;
	}
	
	public void setPartnerID(String partnerID) {
		this.partnerID = partnerID;
	}	

	
	/**
	 * 退货该退货数据的所属进货单数据编号
	 * @return the referItemNumber
	 */
	public Integer getReferItemNumber() {
		return referItemNumber;
	}

	/**
	 * 退货该退货数据的所属进货单数据编号
	 * @param referItemNumber the referItemNumber to set
	 */
	public void setReferItemNumber(Integer referItemNumber) {
		this.referItemNumber = referItemNumber;
	}

	/**
	 * 本条数据在整个中间表的编号
	 * @return the itemNumber
	 */
	public Integer getItemNumber() {
		return itemNumber;
	}

	/**
	 * 本条数据在整个中间表的编号
	 * @param itemNumber the itemNumber to set
	 */
	public void setItemNumber(Integer itemNumber) {
		this.itemNumber = itemNumber;
	}


	@Override
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Null and non-item templates are ignored; after the inherited copy, every field declared
		// here is copied except order, foreignKey and commited.
		if (null==template || !(template instanceof BasicOrderItem))
			return;
		super.copyFromIdenticalRecord(template);
		BasicOrderItem i=(BasicOrderItem)template;
		this.businessType = i.businessType;
		this.handlePerson = i.handlePerson;
		this.orderDate = i.orderDate;
		this.orderMonth = i.orderMonth;
		this.orderNumber = i.orderNumber;
		this.selfOrderNumber = i.selfOrderNumber;
		this.orderTotal = i.orderTotal;
		this.orderYear = i.orderYear;
		this.partnerName = i.partnerName;
		this.paymentMethod = i.paymentMethod;
		this.referOrderDate = i.referOrderDate;
		this.referOrderNum = i.referOrderNum;
		this.stationNumber = i.stationNumber;
		this.statusE = i.statusE;
		this.warehouse = i.warehouse;
		this.creator = i.creator;
		this.referItemNumber = i.referItemNumber;
		this.itemNumber = i.itemNumber;
		this.partnerID = i.partnerID;
	}
}
