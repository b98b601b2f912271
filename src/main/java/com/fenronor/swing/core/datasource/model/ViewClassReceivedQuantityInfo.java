/*
 * Plain holder for one row of received quantities, keyed by database ID, order number and item
 * number, with a class name and two quantity fields. It has no mapping or change tracking. All
 * fields are boxed, so null stands for an absent value.
 */
package com.fenronor.swing.core.datasource.model;

public class ViewClassReceivedQuantityInfo {

	private Long databaseID;
	private String orderNumber;
	private Integer itemNumber;
	private String className;
	/**
	 * The two received quantities are kept side by side; nothing here relates one to the other.
	 */
	private Integer receivedQuantityReal;
	private Integer receivedQuantity;

	public Long getDatabaseID() {
		return databaseID;
	}

	public void setDatabaseID(Long databaseID) {
		this.databaseID = databaseID;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public Integer getItemNumber() {
		return itemNumber;
	}

	public void setItemNumber(Integer itemNumber) {
		this.itemNumber = itemNumber;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Integer getReceivedQuantityReal() {
		return receivedQuantityReal;
	}

	public void setReceivedQuantityReal(Integer receivedQuantityReal) {
		this.receivedQuantityReal = receivedQuantityReal;
	}

	public Integer getReceivedQuantity() {
		return receivedQuantity;
	}

	public void setReceivedQuantity(Integer receivedQuantity) {
		this.receivedQuantity = receivedQuantity;
	}

}
