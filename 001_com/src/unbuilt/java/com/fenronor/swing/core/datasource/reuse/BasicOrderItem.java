/*
 * Holds one line of an order together with copies of its order's header values, so an item carries
 * the order number, date, partner, payment method, order total and handling person itself.
 * BasicOrder.updateItemInfo fills those copies and the back-reference before saving.
 * BasicOrder.getTransform uses copyFromIdenticalRecord and then setOrder to rebuild items under a
 * new order. Fields of ProductAttribute are copied through the superclass call.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.BasicPersistObject;

import java.util.Date;

public class BasicOrderItem extends ProductAttribute {

    private static final long serialVersionUID = 1L;

    private java.lang.String stationNumber = null;

    public java.lang.String getStationNumber() {
        return stationNumber;
    }

    public void setStationNumber(java.lang.String stationNumber) {
        this.stationNumber = stationNumber;
    }

    /**
     * Stored as given, without the upper-casing that BasicOrder.setOrderNumber applies. Through
     * updateItemInfo it receives whatever number the order holds.
     */
    private java.lang.String orderNumber = null;

    public void setOrderNumber(java.lang.String str) {
        orderNumber = str;
    }

    public java.lang.String getOrderNumber() {
        return orderNumber;
    }

    private String selfOrderNumber = null;

    public String getSelfOrderNumber() {
        return this.selfOrderNumber;
    }

    public void setSelfOrderNumber(String selfOrderNumber) {
        this.selfOrderNumber = selfOrderNumber;
    }

    private java.lang.String partnerName = null;

    public java.lang.String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(java.lang.String partnerName) {
        this.partnerName = partnerName;
    }

    private java.lang.String businessType = null;

    public void setBusinessType(java.lang.String str) {
        businessType = str;
    }

    public java.lang.String getBusinessType() {
        return businessType;
    }

    private java.lang.String paymentMethod = null;

    public void setPaymentMethod(java.lang.String str) {
        paymentMethod = str;
    }

    public java.lang.String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * updateItemInfo does not push the order's year or month into the item, so these only change
     * through their setters or a copy.
     */
    private java.lang.String orderYear = null;

    public void setOrderYear(java.lang.String str) {
        orderYear = str;
    }

    public java.lang.String getOrderYear() {
        return orderYear;
    }

    private java.lang.String orderMonth = null;

    public void setOrderMonth(java.lang.String str) {
        orderMonth = str;
    }

    public java.lang.String getOrderMonth() {
        return orderMonth;
    }

    private Date orderDate = null;

    public void setOrderDate(Date d) {
        orderDate = d;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    /**
     * Together with referOrderDate and referItemNumber this points at a line of another order. All
     * three are copied by copyFromIdenticalRecord, and none is filled from the header.
     */
    private java.lang.String referOrderNum = null;

    public java.lang.String getReferOrderNum() {
        return referOrderNum;
    }

    public void setReferOrderNum(java.lang.String referOrderNum) {
        this.referOrderNum = referOrderNum;
    }

    private Date referOrderDate = null;

    public Date getReferOrderDate() {
        return referOrderDate;
    }

    public void setReferOrderDate(Date referOrderDate) {
        this.referOrderDate = referOrderDate;
    }

    /**
     * Back-reference to the owning order. copyFromIdenticalRecord leaves it alone, so a copied
     * item has to be linked with setOrder.
     */
    private BasicOrder order = null;

    public void setOrder(BasicOrder o) {
        order = o;
    }

    public BasicOrder getOrder() {
        return order;
    }

    /**
     * 采购商/销售商ID
     */
    private String partnerID;

    public String getPartnerID() {
        return partnerID;
    }

    public void setPartnerID(String partnerID) {
        this.partnerID = partnerID;
    }

    /**
     * 订单项的状态
     */
    private String statusE = null;

    public String getStatusE() {
        return statusE;
    }

    public void setStatusE(final String status) {
        statusE = status;
    }

    /**
     * 所属订单的合计金额
     */
    private Double orderTotal = null;

    public Double getOrderTotal() {
        return orderTotal;
    }

    /**
     * updateItemInfo fills this from the order's amount, so every item of an order carries the
     * same whole-order total, not its own line value.
     */
    public void setOrderTotal(Double orderTotal) {
        this.orderTotal = orderTotal;
    }

    /**
     * 经办人员
     */
    private String handlePerson = null;

    public String getHandlePerson() {
        return handlePerson;
    }

    public void setHandlePerson(String handlePerson) {
        this.handlePerson = handlePerson;
    }

    /**
     * @return Returns the creator.
     **************************************************************************/
    public String getCreator() {
        return creator;
    }

    /***************************************************************************
     * @param creator
     *            The creator to set.
     **************************************************************************/
    public void setCreator(String creator) {
        this.creator = creator;
    }

    private String creator = null;

    /**
     * 是否已提交
     */
    private Boolean commited = new Boolean(
        true);

    /**
     * Defaults to true. It is neither copied by copyFromIdenticalRecord nor set by updateItemInfo.
     */
    public Boolean getCommited() {
        return commited;
    }

    public void setCommited(Boolean commited) {
        this.commited = commited;
    }

    /**
     * 仓库名称
     */
    private String warehouse;

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    /**
     * 引用的订单条目号
     */
    private Integer referItemNumber;

    /**
     * 当前条目号
     */
    private Integer itemNumber;

    public Integer getReferItemNumber() {
        return referItemNumber;
    }

    public void setReferItemNumber(Integer referItemNumber) {
        this.referItemNumber = referItemNumber;
    }

    /**
     * No shown code numbers items; the value is whatever was set or copied.
     */
    public Integer getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(Integer itemNumber) {
        this.itemNumber = itemNumber;
    }

    /**
     * 订单的跟踪状态
     */
    private String traceStatus = null;

    public String getTraceStatus() {
        return this.traceStatus;
    }

    public void setTraceStatus(String traceStatus) {
        this.traceStatus = traceStatus;
    }

    /***************************************************************************
     * @param template
     **************************************************************************/
    public void copyFromIdenticalRecord(final BasicPersistObject template) {
        // A null template, or one that is not a BasicOrderItem, leaves this item unchanged.
        if (null == template) {
            return;
        }

        if (template instanceof BasicOrderItem) {
            // Inherited fields, ProductAttribute's included, are copied first. Then every field of
            // this class is copied except the order back-reference and commited.
            super.copyFromIdenticalRecord(template);

            final BasicOrderItem item = (BasicOrderItem) template;

            this.businessType = item.businessType;
            this.handlePerson = item.handlePerson;
            this.orderDate = item.orderDate;
            this.orderMonth = item.orderMonth;
            this.orderNumber = item.orderNumber;
            this.selfOrderNumber = item.selfOrderNumber;
            this.orderTotal = item.orderTotal;
            this.orderYear = item.orderYear;
            this.partnerName = item.partnerName;
            this.paymentMethod = item.paymentMethod;
            this.referOrderDate = item.referOrderDate;
            this.referOrderNum = item.referOrderNum;
            this.stationNumber = item.stationNumber;
            this.statusE = item.statusE;

            this.warehouse = item.warehouse;
            this.creator = item.creator;

            this.referItemNumber = item.referItemNumber;
            this.itemNumber = item.itemNumber;

            this.traceStatus = item.traceStatus;

            this.partnerID = item.partnerID;
        }
    }
}
