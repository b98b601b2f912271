package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.util.Date;

/**
 * @hibernate.class  table="ReturnableItem" 
 */
public class ReturnableItem extends ProductAttribute{

	/**
	 * Identity is the pair of product ID and inbound order number, matched in the query; quotes in
	 * either value are doubled first.
	 */
	public String getIdentityQuery() {
		String query;
		query = "from ReturnableItem o where o.productID='"
				+ escapeLiteral(this.getProductID()) + "'"+" AND "+"o.inboundOrderNum='"+escapeLiteral(getInboundOrderNum())+"'";
		return query;
	}

	/**
	 * Doubles single quotes so a value such as O'Neil stays inside its quoted query literal as
	 * O''Neil; null passes through as null.
	 */
	private static String escapeLiteral(String value) {
		return null == value ? null : value.replaceAll("'", "''");
	}

	/**
	 * Copies only from another ReturnableItem; a null or foreign template leaves this record
	 * untouched.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// only copy from a record of this type
		if (null == template || !(template instanceof ReturnableItem))
			return;

		// The superclass copies its own fields before the fields declared here are taken over.
		super.copyFromIdenticalRecord(template);

		ReturnableItem in = (ReturnableItem) template;

this. advancedDays = in.advancedDays;
this. amountInStock = in.amountInStock;
this. dueDate = in.dueDate;
this. inboundOrderNum = in.inboundOrderNum;
this. orderQuantity = in.orderQuantity;
this. returnableQuantity = in.returnableQuantity;
this. shipinDate = in.shipinDate;
this. supplier = in.supplier;
	
	}
	
	/**
	 * Mapped not-null and unique, and also part of the identity query, so a record needs it before
	 * it is stored or looked up.
	 */
	private String inboundOrderNum=null;

	/**
	 * @return Returns the inboundOrderNum.
	 * @hibernate.property column="INBOUND_ORDER_NUM" length="40" type="string" not-null="true" unique="true"
	 */
	public String getInboundOrderNum() {
		return inboundOrderNum;
	}
	/**
	 * @param inboundOrderNum The inboundOrderNum to set.
	 */
	public void setInboundOrderNum(String inboundOrderNum) {
		this.inboundOrderNum = inboundOrderNum;
	}
	private String supplier=null;
	/**
	 * @return Returns the supplier.
	 * @hibernate.property column="SUPPLIER" length="40" type="string" not-null="false" unique="false"
	 */
	public String getSupplier() {
		return supplier;
	}
	/**
	 * @param supplier The supplier to set.
	 */
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	private Integer orderQuantity=new Integer(0);
	/**
	 * @return Returns the orderQuantity.
	 * @hibernate.property column="ORDER_QUANTITY" length="10" type="integer" not-null="true" unique="false"
	 */
	public Integer getOrderQuantity() {
		return orderQuantity;
	}
	/**
	 * @param orderQuantity The orderQuantity to set.
	 */
	public void setOrderQuantity(Integer orderQuantity) {
		this.orderQuantity = orderQuantity;
	}
	
	
	
	
	private Integer returnableQuantity=new Integer(0);
	/**
	 * @return Returns the returnableQuantity.
	 * @hibernate.property column="RETURNABLE_QUANTITY" length="10" type="integer" not-null="true" unique="false"
	 */
	public Integer getReturnableQuantity() {
		return returnableQuantity;
	}
	/**
	 * @param returnableQuantity The returnableQuantity to set.
	 */
	public void setReturnableQuantity(Integer returnableQuantity) {
		this.returnableQuantity = returnableQuantity;
	}
	private Date shipinDate=null;
	/**
	 * @return Returns the shipinDate.
	 * @hibernate.property column="SHIPIN_DATE" type="date" not-null="false" unique="false"
	 */
	public Date getShipinDate() {
		return shipinDate;
	}
	/**
	 * @param shipinDate The shipinDate to set.
	 */
	public void setShipinDate(Date shipinDate) {
		this.shipinDate = shipinDate;
	}
	/**
	 * Starts as the creation time of the object, not null, unlike the other optional fields here.
	 */
	private Date dueDate=new Date();
	/**
	 * @return Returns the dueDate.
	 * @hibernate.property column="DUE_DATE" type="date" not-null="false" unique="false"
	 */
	public Date getDueDate() {
		return dueDate;
	}
	/**
	 * @param dueDate The dueDate to set.
	 */
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}
	private Integer advancedDays=null;
	/**
	 * @return Returns the advancedDays.
	 * @hibernate.property column="ADVANCED_DAYS" length="10" type="integer" not-null="false" unique="false"
	 */
	public Integer getAdvancedDays() {
		return advancedDays;
	}
	/**
	 * @param advancedDays The advancedDays to set.
	 */
	public void setAdvancedDays(Integer advancedDays) {
		this.advancedDays = advancedDays;
	}
	/**
	 * Starts null although its column is not-null, so it must be set before the record is saved.
	 */
	private Integer amountInStock=null;
	/**
	 * @return Returns the amountInStock.
	 * @hibernate.property column="AMOUNT_IN_STOCK" length="10" type="integer" not-null="true" unique="false"
	 */
	public Integer getAmountInStock() {
		return amountInStock;
	}
	/**
	 * @param amountInStock The amountInStock to set.
	 */
	public void setAmountInStock(Integer amountInStock) {
		this.amountInStock = amountInStock;
	}
}
