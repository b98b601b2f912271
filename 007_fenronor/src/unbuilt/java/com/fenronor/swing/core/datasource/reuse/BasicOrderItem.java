/*
 * Holds one line of an order, adding to the product attributes of ProductAttribute the header
 * values a line carries: order number and date, partner, business type, payment method, status,
 * warehouse and a related order reference. BasicOrder.updateItemInfo fills most of these from the
 * header before saving and sets the back-reference to the owning order. copyFromIdenticalRecord
 * copies the stored values from another line, as BasicOrder.getTransform does when building
 * revision lines.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.BasicPersistObject;

import java.util.Date;

/**
 * 作用：按明细项结算的单据
 */
@SuppressWarnings("serial")
public class BasicOrderItem extends ProductAttribute {
	
	private String stationNumber=null;
	
	public String getStationNumber() {
		return stationNumber;
	}
	
	public void setStationNumber(String stationNumber) {
		this.stationNumber = stationNumber;
	}



	private String orderNumber=null;//订单编号
	/**
	 * Stored as given, without the upper-casing BasicOrder.setOrderNumber applies; updateItemInfo
	 * passes the header's already converted number.
	 */
	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber=orderNumber;
	}
	public String getOrderNumber()
	{
		return orderNumber;
	}
	
	/**
     * 自定义的原始订单号
     */
    private String selfOrderNumber = null;

    public String getSelfOrderNumber() {
        return selfOrderNumber;
    }

    public void setSelfOrderNumber(String selfOrderNumber) {
        this.selfOrderNumber = selfOrderNumber;
    }

	private String partnerName=null;//主体名称
	public String getPartnerName() {
		return partnerName;
	}
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}
	private String businessType=null;//业务类型
	public void setBusinessType(String businessType)
	{
		this.businessType=businessType;
	}
	
	public String getBusinessType()
	{
		return businessType;
	}
	
	private String paymentMethod=null;//结算方式
	public void setPaymentMethod(String paymentMethod)
	{
		this.paymentMethod=paymentMethod;
	}

	public String getPaymentMethod()
	{
		return paymentMethod;
	}
	
	private String orderYear=null;//订单日期： 年
	public void setOrderYear(String orderYear)
	{
		this.orderYear=orderYear;
	}

	public String getOrderYear()
	{
		return orderYear;
	}
	
	private String orderMonth=null;//订单日期： 月
	public void setOrderMonth(String orderMonth)
	{
		this.orderMonth=orderMonth;
	}

	public String getOrderMonth()
	{
		return orderMonth;
	}
	
	private java.util.Date orderDate=null;//订单日期
	public void setOrderDate(java.util.Date orderDate)
	{
		this.orderDate=orderDate;
	}

	public java.util.Date getOrderDate()
	{
		return orderDate;
	}
	
	//关联的订单号
	private String referOrderNum=null;
	
	/**
	 * Unlike the order number and date, updateItemInfo does not fill this from the header; it
	 * comes only from its setter or a copy.
	 */
	public String getReferOrderNum() {
		return referOrderNum;
	}
	public void setReferOrderNum(String referOrderNum) {
		this.referOrderNum = referOrderNum;
	}
	
	//关联的订单日期
	private java.util.Date referOrderDate=null;

	public java.util.Date getReferOrderDate() {
		return referOrderDate;
	}
	public void setReferOrderDate(java.util.Date referOrderDate) {
		this.referOrderDate = referOrderDate;
	}
	
	
	/**
	 * Back-reference to the owning header, set by BasicOrder.updateItemInfo and getTransform; it
	 * and the header's item set refer to each other.
	 */
	private BasicOrder order=null;
	/**
	 * @param item the order to set
	 */
	public void setOrder(BasicOrder item) {
		this.order = item;
	}
  
	public BasicOrder getOrder() {
		return order;
	}
	
private String statusE=null;//状态
    
    public String getStatusE()
    {
    	return statusE;
    }
    
    public void setStatusE(String status)
    {
    	this.statusE=status;
    }
    
    private Double orderTotal=null;//合计金额
    
    public Double getOrderTotal()
    {
    	return orderTotal;
    }
    
    public void setOrderTotal(Double total)
    {
    	this.orderTotal=total;
    }
    
    private String handlePerson=null;//经办人员
    
    public String getHandlePerson()
    {
    	return handlePerson;
    }
    
    public void setHandlePerson(String handlePerson)
    {
    	this.handlePerson=handlePerson;
    }
    
    private String creator=null;//创建人
    
    public String getCreator()
    {
    	return creator;
    }
    
    public void setCreator(String creator)
    {
    	this.creator=creator;
    }
    
    /**
     * Defaults to true for a new line, as on the header; copyFromIdenticalRecord leaves it
     * unchanged.
     */
    private Boolean commited=new Boolean(true);//是否已经提交
    
    /**
	 * @return the commited
	 */
	public Boolean getCommited() {
		return commited;
	}

	/**
	 * @param commited the commited to set
	 */
	public void setCommited(Boolean commited) {
		this.commited = commited;
	}
	
	
	
	private String warehouse=null;//仓库
	public String getWarehouse()
	{
		return warehouse;
	}
	
	public void setWarehouse(String status)
	{
		this.warehouse=status;
	}
	
	
	/**
	 * Ignores null and non-BasicOrderItem input and lets ProductAttribute copy its fields first.
	 * The order back-reference and commited are not copied, so a caller putting the copy under a
	 * new header must set the order itself.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject model)
    {
    	if(null==model||!(model instanceof BasicOrderItem))
    	{
    		return ;
    	}
    	super.copyFromIdenticalRecord(model);
    	
    	
    	BasicOrderItem in=(BasicOrderItem)model;
    	businessType=in.businessType;
    	handlePerson=in.handlePerson;
    	creator=in.creator;
    	orderDate=in.orderDate;
    	orderMonth=in.orderMonth;
    	orderNumber=in.orderNumber;
    	selfOrderNumber=in.selfOrderNumber;
    	orderTotal=in.orderTotal;
    	orderYear=in.orderYear;
    	partnerName=in.partnerName;
    	paymentMethod=in.paymentMethod;
    	warehouse=in.warehouse;
    	referOrderDate=in.referOrderDate;
    	referOrderNum=in.referOrderNum;
    	stationNumber=in.stationNumber;
    	this.statusE=in.statusE;
	}
	 
 
}
