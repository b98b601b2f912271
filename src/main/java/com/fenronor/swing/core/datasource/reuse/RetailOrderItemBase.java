/*
 * Prices one retail order line and exposes order-level fields through it. addRetailDiscount and
 * recompute keep the retail price and the retail discount consistent with the product price.
 * getMemberDiscountRate picks the member rate, and getMemberPrice and getSubTotal derive the line
 * total from it. Member, discount, payment and points accessors forward to the owning
 * RetailOrderBase and return null or do nothing when no order is set.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.core.datasource.model.RetailDiscountRecord;

import java.util.Map;

public class RetailOrderItemBase extends BusinessOrderItem {
	/**
	 * 
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The retail price and discount saved when the first discount is applied, so
	 * restoreOrignalPrice can undo discounts.
	 */
	private Double origRetailPrice = null;
	private Double origRetailDiscount = null;

	/**
	 * Sum-up rows use the superclass total. Other lines multiply the member price by the quantity,
	 * truncated to an int, and return null when either value is missing.
	 */
	public Double getSubTotal() {
		if (this.isSumupRow())
			return super.getSubTotal();

		// this must be a retail order item
		if (getMemberPrice() != null && getAmount() != null) {
			double price = this.getMemberPrice().doubleValue();
			int quantity = this.getAmount().intValue();
			price = LookFeelPreference.removeFractionDigit(price);
			return new Double(price * quantity);
		}

		return null;
	}
	protected boolean causeIncrease(){
		return false;
	}

	/**
	 * Throws for a line that already has a database ID. The price and discount are restored only
	 * when both originals were saved, but the discount items name is always set.
	 */
	public void restoreOrignalPrice(String recordName) {
		if (this.getDatabaseID() != null) throw new RuntimeException("should not be when editing retail order");
		if (origRetailPrice != null && origRetailDiscount != null) {
			this.setRetailPrice(origRetailPrice);
			this.setRetailDiscount(origRetailDiscount);
		}
		this.setDiscountItems(recordName);
	}
	
	/**
	 * New prices start from the product price, so repeated discounts do not compound. An amount is
	 * subtracted and the result floored at 0: price 100 with amount 30 gives 70 and discount 0.7,
	 * and amount 120 gives 0 and 0. A rate of 0.8 gives 80.
	 */
	public void addRetailDiscount(RetailDiscountRecord record) {
		if (record == null) return;
		if (this.origRetailPrice == null) {//first time
			this.origRetailPrice = this.getRetailPrice();
			this.origRetailDiscount = this.getRetailDiscount();
		}
		if (record.getDiscountAmount() != null) { //按金额
			double l_newRetailPrice = this.getProductPrice().doubleValue() - record.getDiscountAmount().doubleValue();
			if (l_newRetailPrice < 0) l_newRetailPrice = 0;
			//如果大眼优惠了, 给定一个最低价格
			double l_newDiscount =l_newRetailPrice / this.getProductPrice().doubleValue();
			this.setRetailDiscount(new Double(l_newDiscount));
			this.setRetailPrice(new Double(l_newRetailPrice));
		}
		else {
			double l_newRetailPrice = this.getProductPrice().doubleValue() * record.getDiscountRate().doubleValue();
			this.setRetailDiscount(record.getDiscountRate());
			this.setRetailPrice(new Double(l_newRetailPrice));			
		}
		this.setDiscountItems(record.getDiscountName());
	}
	
	
	/**
	 * Acts only on a Boolean and a positive product price. true keeps the discount and recomputes
	 * the price (product 50, discount 0.9 gives 45). false keeps the price and recomputes the
	 * discount (price 40 gives 0.8).
	 */
	public void recompute(Object userObj){
		if (userObj == null) return;
		if (!(userObj instanceof Boolean)) return;
		//锁定折扣
		Double productPrice = getProductPrice();
		if (productPrice == null || productPrice.doubleValue() <= 0) return;
		Boolean discountType = (Boolean)userObj;
		if (discountType.booleanValue()) { //折扣
			Double discount = getRetailDiscount(); //计算新价格
			if (discount != null) 
				this.setRetailPrice(new Double(productPrice.doubleValue() * discount.doubleValue()));
		}
		else{//锁价格
			Double price = getRetailPrice(); //计算新折扣
			if (price != null) 
				this.setRetailDiscount(new Double(price.doubleValue() / productPrice.doubleValue()));
		}
	}

	private Double memberDiscountRate = new Double(1);
	/**
	 * An IntegerField1 of 1 forces rate 1. Otherwise the order's own-defined discount beats this
	 * line's rate, which defaults to 1 and becomes null on sum-up rows.
	 */
	public Double getMemberDiscountRate() {
		Integer flag = getIntegerField1(); //是否可以打折
		if (flag != null && flag.intValue() == 1) return new Double(1);
		RetailOrderBase order = (RetailOrderBase)this.getOrder();
		if (order != null) {
			if (order.getOwnDefinedDiscount() != null) return order.getOwnDefinedDiscount();
		}
		return memberDiscountRate;
	}
	public void setMemberDiscountRate(Double memberDiscountRate) {
		this.memberDiscountRate = memberDiscountRate;
	}
	/**
	 * The retail price times the member rate, with null counting as 1, passed through
	 * removeFractionDigit. The setter ignores its argument, so this value is always derived.
	 */
	public Double getMemberPrice() {
		Double retailPrice = getRetailPrice(); //零售价
		if (retailPrice == null) return null;
		Double rate = getMemberDiscountRate(); //会员折扣
		if (rate == null) rate = new Double(1);
		double price = LookFeelPreference.removeFractionDigit(retailPrice.doubleValue()*rate.doubleValue());
		return new Double(price);
	}
	public void setMemberPrice(Double memberPrice) {
		//setReadOnly
	}
	
	public void makeSumupRow() {
		super.makeSumupRow();
		memberDiscountRate = null;
	}
	
	private static Map m_propMap = null;
	public String getPropMappingName(String propName){
		String result = null;
		if (m_propMap != null) 
			result = (String)m_propMap.get(propName);
		if (result == null) 
			result = super.getPropMappingName(propName);
		return result;
	}	
	
	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("RetailOrderItem");
	}

	private RetailOrderBase getRetailOrder (){
		if (this.getOrder() == null)
			throw new RuntimeException("no RetailOrder in retailOrderItem");
		return (RetailOrderBase)getOrder();
	}

	public Double getMemberDiscount(){
		if (this.getOrder() == null) return null;
		return getRetailOrder().getOwnDefinedDiscount();
	}
	public void setMemberDiscount(Double memberDiscount){
		if (this.getOrder() == null) return;
		getRetailOrder().setOwnDefinedDiscount(memberDiscount);
	}
	/**
	 * The partner name is parsed like 'C001(Name)': the ID is the text before '(', or the whole
	 * name when '(' is absent or first. getMemberName gives 'Name' and getCardNumber gives 'C001';
	 * both return null when no ')' follows the first character.
	 */
	public String getMemberID(){
		if (this.getOrder() == null) return null;
		String partnerName = getRetailOrder().getPartnerName();
		if (partnerName == null) return null;
		int index1 = partnerName.indexOf('(');
		if (index1 > 0) return partnerName.substring(0,index1);
		if (partnerName.length() > 0) return partnerName;
		return null;
	}
	public void setMemberID(String memberID){
		//nothing
	}
	public String getMemberName(){
		if (this.getOrder() == null) return null;
		String partnerName = getRetailOrder().getPartnerName();
		if (partnerName == null) return null;
		int index1 = partnerName.indexOf('(');
		int index2 = partnerName.indexOf(')');
		
		if (index1 >=0 && index2 > 0) return partnerName.substring(index1+1, index2);
		return null;
	}
	public String getMemberLevel(){
		return null;

	}

	public String getCardNumber(){
		if (this.getOrder() == null) return null;
		String partnerName = getRetailOrder().getPartnerName(); 
		if (partnerName == null) return null;
		int index1 = partnerName.indexOf('(');
		int index2 = partnerName.indexOf(')');
		if (index1 >=0 && index2 > 0) return partnerName.substring(0, index1);
		return null;
	}
	public void setMemberName(String memberName){
		//nothing
	}
	public String getOrderDiscount(){
		if (this.getOrder() == null) return null;
		return getRetailOrder().getOrderDiscountItem();
	}	
	public void setOrderDiscount(String  orderDiscount){
		if (this.getOrder() == null) return;
		getRetailOrder().setOrderDiscountItem(orderDiscount);
	}

	public String getPayMethod(){
		if (this.getOrder() == null) return null;
		return getRetailOrder().getPaymentMethod();
	}	
	public void setPayMethod(String  paymentMethod){
		if (this.getOrder() == null) return;
		getRetailOrder().setPaymentMethod(paymentMethod);
	}

	public Integer getUsedPoints(){
		if (this.getOrder() == null) return null;
		return getRetailOrder().getIntegerField1();
	}	
	public void setUsedPoints(Integer  usedPoints){
		if (this.getOrder() == null) return;
		getRetailOrder().setIntegerField1(usedPoints);
	}

	/**
	 * Maps onto the order's unpaid value, not its paymentAmount field.
	 */
	public void setPaymentAmount(Double paymentAmount){
		if (this.getOrder() == null) return;
		getRetailOrder().setUnpaid(paymentAmount);
	}
	public Double getPaymentAmount(){
		if (this.getOrder() == null) return null;
		return getRetailOrder().getUnpaid();
	}
	
}
