/*
 * Retail order line that reprices itself when a discount record is applied, can go back to the
 * prices it had before the first discount, and writes cost and profit into two generic numeric
 * fields. Its member, payment and points properties keep no state of their own. Each one reads or
 * writes a field of the owning RetailOrder, so setOrder must come first. Member ID and member name
 * share that order's partner name.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public class RetailOrderItem extends BusinessOrderItem {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Answers false for every retail line.
	 */
	protected boolean causeIncrease() {
		return false;
	}
	
	/**
	 * These hold the price and discount from before the first discount. They stay null until then,
	 * and restoreOrignalPrice restores only when both are set.
	 */
	private Double origRetailPrice = null;
	private Double origRetailDiscount = null;
	
	public void restoreOrignalPrice(String recordName){
		// A line that has a database ID makes this throw, so restoring applies only to lines
		// without one.
		if (null != getDatabaseID())
			throw new RuntimeException("should not be when editing retail order");
		
		if (null != origRetailPrice && null != origRetailDiscount){
			this.setRetailPrice(origRetailPrice);
			this.setRetailDiscount(origRetailDiscount);
		}
		// The discount items label becomes recordName even when there was nothing to restore.
		this.setDiscountItems(recordName);
	}
	
	public void addRetailDiscount(RetailDiscountRecord record){
		if (null == record)
			return;
		
		// The snapshot is taken on the first discount only, so later discounts never move the
		// restore point.
		if (null == origRetailPrice) {
			origRetailPrice = getRetailPrice();
			origRetailDiscount = getRetailDiscount();
		}
		
		double l_newRetailPrice = 0;
		// For the fixed amount, take product price 100: an amount of 30 gives price 70 and
		// discount 70/100 = 0.7, while an amount of 150 is clamped to price 0 and discount 0.
		if (null != record.getDiscountAmount()){
			l_newRetailPrice = getProductPrice() - record.getDiscountAmount();
			if (l_newRetailPrice < 0)
				l_newRetailPrice = 0;
			
			double l_newDiscount = l_newRetailPrice / getProductPrice();
			this.setRetailDiscount(new Double(l_newDiscount));
		
			this.setRetailPrice(new Double(l_newRetailPrice));
		}else{
			// A rate of 0.8 on product price 100 gives price 80. Both branches start from the
			// product price, so a second discount replaces the first instead of compounding on it.
			l_newRetailPrice = getProductPrice() * record.getDiscountRate();
			
			this.setRetailDiscount(record.getDiscountRate());
			this.setRetailPrice(new Double(l_newRetailPrice));			
		}
		this.setDiscountItems(record.getDiscountName());
	}
	
	/**
	 * Cost goes to doubleField1 and profit to doubleField2. For example, retail 50, discount 0.9,
	 * amount 3 and buying price 30 give unit price 45, cost 90, sales 135 and profit 45.
	 */
	public void calculateProfit(Double discount){
		if (getAvgBuyingPrice() == null || null == getRetailPrice() || null == getAmount()){
			setDoubleField1(new Double(0));
			setDoubleField2(new Double(0));
			return;
		}
		
		double finalPrice = getRetailPrice().doubleValue();
		if (null != discount)
			finalPrice *= discount.doubleValue();
		
		this.setUnitPrice(new Double(finalPrice));
		
		if (null != this.getProductPrice())
			this.setUnitDiscount(new Double(finalPrice / this.getProductPrice().doubleValue()));
		
		double cost = getAvgBuyingPrice().doubleValue() * getAmount().intValue();
		double sales = finalPrice * getAmount().intValue();
		setDoubleField1(new Double(cost));
		setDoubleField2(new Double(sales-cost));
	}
	
	/**
	 * This map is shared by all instances and is replaced on every populateMapping call. Until
	 * that call runs, every lookup falls back to the superclass.
	 */
	private static Map m_propMap = null;
	public String getPropMappingName(String propName) {
		String result = null;
		if (null != m_propMap)
			result = (String)m_propMap.get(propName);
		
		if (null == result)
			result = super.getPropMappingName(propName);
		
		return result;
	}

	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("RetailOrderItem");
	}
	
	/**
	 * Throws when no order is set and casts the order to RetailOrder. The public accessors check
	 * for null themselves before calling it.
	 */
	private RetailOrder getRetailOrder(){
		if (null == getOrder())
			throw new RuntimeException("no RetailOrder in retailOrderItem");
		
		return (RetailOrder)getOrder();
	}
	
	/**
	 * The member discount is kept in the order's paid field.
	 */
	public Double getMemberDiscount(){
		if (null == getOrder())
			return null;
		
		return this.getRetailOrder().getPaid();
	}
	public void setMemberDiscount(Double memberDiscount){
		if (null == getOrder())
			return;
		
		getRetailOrder().setPaid(memberDiscount);
	}
	
	// the order's partner name is stored as "memberID(memberName)"
	public String getMemberID(){
		if (null == getOrder())
			return null;
		
		String partnerName = this.getRetailOrder().getPartnerName();
		if (null == partnerName)
			return null;
		// "1111(Sample Member)" gives "1111" and "1111" gives "1111", while "(Sample Member)",
		// with the parenthesis at index 0, gives null.
		int index1 = partnerName.indexOf('(');
		if (index1 > 0)
			return partnerName.substring(0,index1);
		
		if (index1 < 0 && partnerName.length() > 0)
			return partnerName;
		return null;
	}
	/**
	 * Reads the current name before rewriting, so it is kept: a blank ID gives "(name)", and with
	 * no name the result is the bare ID or null.
	 */
	public void setMemberID(String memberID){
		if (null == getOrder())
			return;
		
		if (null == memberID || memberID.trim().equalsIgnoreCase("")){
			String memberName = this.getMemberName();
			if (null != memberName)
				this.getRetailOrder().setPartnerName("("+memberName+")");
			else
				this.getRetailOrder().setPartnerName(null);
		}
		else{
			String memberName = this.getMemberName();
			if (null != memberName)
				this.getRetailOrder().setPartnerName(memberID+"("+memberName+")");
			else
				this.getRetailOrder().setPartnerName(memberID);
		}
	}
	
	/**
	 * Returns the text between the first "(" and the first ")", for example "Sample Member".
	 */
	public String getMemberName(){
		if (null == getOrder())
			return null;
		
		String partnerName = this.getRetailOrder().getPartnerName();
		if (null == partnerName)
			return null;
		
		int index1 = partnerName.indexOf('(');
		int index2 = partnerName.indexOf(')');

		if (index1>=0 && index2>0)
			return partnerName.substring(index1+1,index2);
		return null;
	}
	/**
	 * Mirrors setMemberID by keeping the current ID, so the result is "ID(name)", "(name)", the
	 * bare ID or null.
	 */
	public void setMemberName(String memberName){
		if (null == getOrder())
			return;
		
		if (null == memberName || memberName.trim().equalsIgnoreCase("")){
			String memberID = this.getMemberID();
			if (null != memberID)
				this.getRetailOrder().setPartnerName(memberID);
			else
				this.getRetailOrder().setPartnerName(null);
		}
		else{
			String memberID = this.getMemberID();
			if (null != memberID)
				this.getRetailOrder().setPartnerName(memberID+"("+memberName+")");
			else
				this.getRetailOrder().setPartnerName("("+memberName+")");
		}
	}
		
	public String getOrderDiscount(){
		if (null == getOrder())
			return null;
			
		return this.getRetailOrder().getOrderDiscountItem();
	}
	public void setOrderDiscount(String orderDiscount){
		if (null == getOrder())
			return;
		
		this.getRetailOrder().setOrderDiscountItem(orderDiscount);
	}
	
	public String getPayMethod(){
		if (null == getOrder())
			return null;
		
		return this.getRetailOrder().getPaymentMethod();
	}
	public void setPayMethod(String paymentMethod){
		if (null == getOrder())
			return;
		
		getRetailOrder().setPaymentMethod(paymentMethod);
	}
	
	/**
	 * Used points are kept in the order's integerField1.
	 */
	public Integer getUsedPoints(){
		if (null == getOrder())
			return null;
			
		return this.getRetailOrder().getIntegerField1();
	}
	public void setUsedPoints(Integer usedPoints){
		if (null == getOrder())
			return;
		
		this.getRetailOrder().setIntegerField1(usedPoints);
	}
	
	/**
	 * The payment amount is kept in the order's unpaid field.
	 */
	public void setPaymentAmount(Double d){
		if (null == getOrder())
			return;
		
		this.getRetailOrder().setUnpaid(d);
	}
	
	public Double getPaymentAmount(){
		if (null == getOrder())
			return null;
		
		return this.getRetailOrder().getUnpaid();
	}
	
	/**
	 * Sets the ID and then the name on a new order, so it prints "1111(Sample Member)".
	 */
	public static void main(String[] args) {
		RetailOrder order = new RetailOrder();
		RetailOrderItem item = new RetailOrderItem();
		item.setOrder(order);
		
		item.setMemberID("1111");
		item.setMemberName("Sample Member");
		System.out.println("supplier Name="+order.getPartnerName());
	}
}
