/*
 * Holds one reconciliation row: an order's date, number, business type, partner, amount and notes,
 * plus its payable, paid, receivable, received and unreceived figures. A static list of
 * business-type labels is filled once when the class loads. isFeeRecord checks a row's type
 * against that list to split order-backed rows from all other rows.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.AbstractModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BasicCheck extends AbstractModel {
	private static final long serialVersionUID = 1L;

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	private Date orderDate = null; // 制单日期
	private String orderNumber = null;
	private String businessType = null; // 业务类型
	private String partnerName = null; // 业务伙伴
	private Double amount = null; // 金额
	private String orderNote=null;

	/**
	 * @return Returns the orderNote.
	 */
	public String getOrderNote() {
		return orderNote;
	}
	/**
	 * @param orderNote The orderNote to set.
	 */
	public void setOrderNote(String orderNote) {
		this.orderNote = orderNote;
	}
	private Double unReceived;
	/**
	 * @return Returns the unReceived.
	 */
	public Double getUnReceived() {
		return unReceived;
	}
	/**
	 * @param unReceived The unReceived to set.
	 */
	public void setUnReceived(Double unReceived) {
		this.unReceived = unReceived;
	}
	/**
	 * Shared by all instances and filled only by the static block below; isFeeRecord is its only
	 * reader in this class.
	 */
	private static List m_checkList=new ArrayList();
	
	static
	{
		m_checkList.add(BasicOrder.INBOUND_ORDER);//进货单
		m_checkList.add(BasicOrder.INBOUND_PAYMENT_ORDER);//采购付款单
		m_checkList.add(BasicOrder.OUTBOUND_ORDER);//采购退货单
		m_checkList.add(BasicOrder.WHOLESALE_RETURN_ORDER);//批发退货单
		m_checkList.add(BasicOrder.WHOLESALE_ORDER);//批发单
		m_checkList.add(BasicOrder.WHOLESALE_RECIEVE_ORDER);//批发收款单
		// Besides six order-type constants from BasicOrder, a plain literal label is added, so a
		// row carrying that label is also treated as a listed type rather than a fee record.
		m_checkList.add("结存");//结存
		
	}
	/**
	 * @return Returns the viewID.
	 */
	public String getViewID() {
		return viewID;
	}
	/**
	 * @param viewID The viewID to set.
	 */
	public void setViewID(String viewID) {
		this.viewID = viewID;
	}
	private String viewID=null;
	private Double payable = null;

	public void setPayable(Double value) {
		payable = value;
	}

	public Double getPayable() {
		return payable;
	}

	private Double paid = null;

	public void setPaid(Double value) {
		paid = value;
	}

	public Double getPaid() {
		return paid;
	}

	private Double recieveable = null;

	public void setRecieveable(Double value) {
		recieveable = value;
	}

	public Double getRecieveable() {
		return recieveable;
	}

	private Double recieved = null;

	public void setRecieved(Double value) {
		recieved = value;
	}

	public Double getRecieved() {
		return recieved;
	}

	/**
	 * Returns true when the business type is none of the seven labels in m_checkList. For example,
	 * a row typed BasicOrder.WHOLESALE_ORDER gives false, while one typed
	 * BasicOrder.PAYMENT_ORDER, which is not listed, gives true.
	 */
	protected boolean isFeeRecord()
	{
		
		String type=getBusinessType();
		
		// A missing type becomes the empty string, which is not in the list, so rows without a
		// type always count as fee records.
		if(type==null)type="";
		
		
		return !m_checkList.contains(type);
	}
	
}
