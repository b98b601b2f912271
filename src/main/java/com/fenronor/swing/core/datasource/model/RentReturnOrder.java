/*
 * Models a rental return order: it totals its item lines, spreads the resulting discount ratio
 * back onto each line, and prepares payment and member-card account records for saving.
 * computeOrderTotalAmount fills the order amount and the per-line prices. needCallBeforeSave then
 * rewrites m_paymentRecord into negated, fully stamped payment records. loadMemberCardPayAmount
 * fills memberCardPayAmount, which createAccountChangeRecord reads, so it must run first.
 * Property-name lookups go to a static map shared by every instance and filled by populateMapping,
 * falling back to the superclass.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.ui.dialog.setup.SystemNameSetup;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.hibernate.Session;

public class RentReturnOrder extends BusinessOrder{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all instances and null until populateMapping runs; each later call replaces it for
	 * every order.
	 */
	private static Map m_propMap = null;
	/**
	 * Looks the name up in the loaded map first; a miss or an unloaded map falls back to the
	 * superclass mapping.
	 */
	public String getPropMappingName(String propName){
		String result = null;
		if(m_propMap != null){
			result = (String)m_propMap.get(propName);
		}
		if(result == null){
			result = super.getPropMappingName(propName);
		}
		return result;
	}
	public void populateMapping(IMappingPopulator visitor){
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("RentReturnOrder");
	}
	
	public RentReturnOrder(){
		super();
		this.setBusinessType( "还书单" );
		this.setStatusE( "normal" );
	}
	
	/**
	 * Only a "trashed" order forwards to the superclass; for any other status the call does
	 * nothing.
	 */
	public void synchronizeStatusE(){
		if(this.getStatusE().equals( "trashed" )){
			super.synchronizeStatusE();
		}
	}
	
	/**
	 * An empty list returns 0 and leaves the order amount unchanged. Otherwise it sums the
	 * non-null item subtotals, applies the order discount, stores the result as the amount, and
	 * sets each item's unit price and unit discount from the effective ratio. Every item needs a
	 * non-null retail price.
	 */
	public Double computeOrderTotalAmount(List list){
		if(list.size() == 0){ 
			return new Double( 0 );
		}
		double total = 0;
		for(int i=0; i<list.size(); i++){
			RentReturnOrderItem item = (RentReturnOrderItem)list.get( i );
			if(item.getSubTotal() != null){
				total = total + item.getSubTotal().doubleValue();
			}
		}
		double l_discount = 1d;
		double l_amount = total;
		l_amount = l_amount * l_discount;	
		
		Double userDefine = this.getOrderDiscount();
		// A positive discount is a multiplier; zero or negative is added as a flat amount.
		// Example: subtotals 10 and 20 give 30; discount 0.8 gives 24 and ratio 0.8; discount -5
		// gives 25 and ratio 25/30, about 0.833.
		if(userDefine != null){ 			
			if(userDefine.doubleValue() > 0){
				l_amount *= userDefine.doubleValue();
			}else{
				l_amount += userDefine.doubleValue();
			}
			// When the result or the subtotal sum is zero the ratio stays 1, so item unit prices
			// equal their retail prices.
			if(l_amount!=0 && total!=0){
				l_discount = l_amount/total; 
			}
		}
		
		this.setAmount( new Double(l_amount) );

		for(int i=0; i<list.size(); i++){
			RentReturnOrderItem item = (RentReturnOrderItem)list.get( i );			
			item.setUnitPrice( new Double( item.getRetailPrice().doubleValue() * l_discount));
			item.setUnitDiscount( new Double( l_discount ) ); 
			
			// The order's doubleField1 is scaled by the same ratio into doubleField2; the value
			// written is the same on every pass.
			Double overDueRate = this.getDoubleField1();
			if(overDueRate != null){
				double newRate = overDueRate.doubleValue() * l_discount;
				this.setDoubleField2( new Double( newRate ) );
			}
			
			// Lines turned into sales scale their stored real subtotal by the ratio;
			// makeRealSubTotal multiplies again on every call.
			if(item.isIntoSale()){
				item.makeRealSubTotal( new Double( l_discount ) );
			}
		}
		return new Double(l_amount);
	}
	
	/**
	 * Rewrites m_paymentRecord into the records to be saved, after the superclass check whose
	 * result is returned unchanged.
	 */
	public boolean needCallBeforeSave(List list) {
		boolean result = super.needCallBeforeSave( list );
		if("混合支付".equals( this.getPaymentMethod() )){
			// Walking backwards lets entries be removed without shifting the ones not yet visited.
			// The ID suffix is the record's position in the list as passed in: for amounts 5, 0, 3
			// the zero row is dropped and the others get _0 and _2.
			for(int i=m_paymentRecord.size()-1; i>=0; i--){
				PaymentRecord record = (PaymentRecord)m_paymentRecord.get( i );
				Double amount = record.getPaymentAmount();
				if(amount==null || amount.doubleValue()==0){
					m_paymentRecord.remove( i );
					continue;
				}
				
				//补上paymentRecord中缺失的但是在这个时候可以确定的信息
				record.setPaymentID( this.getOrderNumber()+ "_" +i );
				record.setOrderNumber( this.getOrderNumber() );
				record.setPaymentTime( new Timestamp( System.currentTimeMillis() ) );
				record.setStationNumber( SystemNameSetup.getPosName() );
				record.setBusinessType( "还书单" );
				record.setOrderDate( this.getOrderDate() );
				record.setBranchID( this.getBranchID() );
				
				// Amounts are stored negated, so 5 becomes -5.
				record.setPaymentAmount( new Double(0-amount.doubleValue()) );
			}
		}else{
			// Any other payment method discards the existing records and saves a single one for
			// the unpaid amount.
			m_paymentRecord = new ArrayList();
			PaymentRecord record = new PaymentRecord();
			
			//补上paymentRecord中缺失的但是在这个时候可以确定的信息
			record.setPaymentID( this.getOrderNumber() + "_1" );
			record.setOrderNumber( this.getOrderNumber() );
			record.setBusinessType( "还书单" );
			record.setPaymentMethod( this.getPaymentMethod() );
			record.setPaymentTime( new Timestamp( System.currentTimeMillis() ) );
			record.setStationNumber( SystemNameSetup.getPosName() );
			record.setPaymentAmount( this.getUnpaid() );
			record.setOrderDate( this.getOrderDate() );
			record.setBranchID( this.getBranchID() );
			
			Double amount = record.getPaymentAmount();
			// A null or zero unpaid amount is kept as is; any other value is negated.
			if(amount!=null && amount.doubleValue()!=0){
				record.setPaymentAmount( new Double(0 - amount.doubleValue()) );
			}
			m_paymentRecord.add( record );
		}
		return result;
	}
	
	
	/**
	 * Returns null unless the partner name is non-blank and memberCardPayAmount, filled by
	 * loadMemberCardPayAmount, is non-zero. setStoreMember must have supplied a member, since its
	 * ID and name are read. Both branches use the same action type and differ only in sign:
	 * deleting records the card amount as is, saving records it negated.
	 */
	public AccountChangeRecord createAccountChangeRecord(boolean delete, String user){
		String partnerName = this.getPartnerName();
		if(partnerName!=null && partnerName.trim().length()!=0
				&& memberCardPayAmount != 0){
			AccountChangeRecord record = new AccountChangeRecord();
			record.setBranchID( this.getBranchID() );
			record.setDataCreator( user );
			record.setReferOrderNumber( this.getOrderNumber() );
			record.setBusinessType( "还书单" );
			record.setMemberID( m_member.getClientID() );
			record.setMemberName( m_member.getClientName() );
			if(delete){
				record.setActionType( "租书消费" );
				record.setChangeAmount( new Double(memberCardPayAmount) );
			}else{
				record.setActionType( "租书消费" );
				record.setChangeAmount( new Double(0.00000 - memberCardPayAmount) );
			}
			return record;
		}else{
			return null;
		}
	}
	
	/**
	 * For members, shows paid minus order amount as currency, with nulls counting as 0; paid 100
	 * and amount 30 shows 70. Non-members get null.
	 */
	public String getVipBalance(){
		if(this.isMember()){
			double prev = 0.00000;
			if(this.getPaid()!=null){
				prev = this.getPaid().doubleValue();
			}
			double total = 0.00000;
			if(this.getAmount()!=null){
				total = this.getAmount().doubleValue();
			}
			prev -= total;
			return "账上金额：" + convertCurrencyDouble( new Double(prev));
		}else{
			return null;
		}
	}
	
	public String getVipNo(){
		if(this.isMember()){
			return "VIP No：" + this.getPartnerName();
		}else{
			return null;
		}
	}
	
	/**
	 * A member's partner name has '(' after its first character and a ')' later on: "Li(7)"
	 * passes, while "(7)" and "Li" do not.
	 */
	private boolean isMember(){
		String partne = this.getPartnerName();
		if(partne==null){
			return false;
		}else{
			int index1 = partne.indexOf('(');
			int index2 = partne.indexOf(')', index1+1);
			if(index1>0 && index2>0){
				return true;
			}else{
				return false;
			}
		}
	}

	/**
	 * Formats the order discount as a percentage; null when there is no discount or it is above 1.
	 */
	public String getMemberDiscountString(){
		if(this.getOrderDiscount() != null){
			return convertPercent( this.getOrderDiscount() );
		}
		return null;
	}
	/**
	 * A positive own-defined discount is shown as a percentage; zero or negative is shown as a
	 * currency amount.
	 */
	public String getOrderDiscountString(){
		Double orderDiscount = this.getOwnDefinedDiscount();
		if(orderDiscount != null){
			if(orderDiscount.doubleValue() > 0d){
				return convertPercent( orderDiscount );
			}else{
				return convertDiscount( orderDiscount );
			}
		}
		return null;
	}
	
	private String convertDiscount(Double discount){
		NumberFormat displayFormat = NumberFormat.getCurrencyInstance(new Locale("zh","cn")); 
		displayFormat.setMinimumFractionDigits( LookFeelPreference.getFractionDigit() );
		displayFormat.setMaximumFractionDigits( LookFeelPreference.getFractionDigit() );
		return displayFormat.format( discount.doubleValue() );
	}
	
	/**
	 * Values up to 1 are scaled by 100 and get a '%' sign, so 0.85 at two fraction digits shows
	 * 85.00%; values above 1 give null.
	 */
	private String convertPercent(Double percent){
		NumberFormat displayFormat = NumberFormat.getNumberInstance(new Locale("zh","cn")); 
		displayFormat.setMinimumFractionDigits( LookFeelPreference.getFractionDigit() );
		displayFormat.setMaximumFractionDigits( LookFeelPreference.getFractionDigit() );
		if(percent.doubleValue() <= 1){
			return displayFormat.format(percent.doubleValue() * 100) + "%";
		}else{
			return null;
		}
	}

	/**
	 * Null gives an empty string; otherwise the value is formatted as zh-CN currency with exactly
	 * the configured number of fraction digits.
	 */
	private String convertCurrencyDouble(Double value) {
		if (value == null){
			return "";
		}

		int fractionDigit = LookFeelPreference.getFractionDigit();
		NumberFormat displayFormat = NumberFormat.getCurrencyInstance(new Locale("zh","cn"));
		displayFormat.setMinimumFractionDigits(fractionDigit);
		displayFormat.setMaximumFractionDigits(fractionDigit);
		return displayFormat.format(value.doubleValue());
	}

	private Double paymentAmount = null;
	private Double changeAmount = null;
	public Double getChangeAmount() {
		return changeAmount;
	}
	public void setChangeAmount(Double changeAmount) {
		this.changeAmount = changeAmount;
	}
	public Double getPaymentAmount() {
		return paymentAmount;
	}
	public void setPaymentAmount(Double paymentAmount) {
		this.paymentAmount = paymentAmount;
	}
	
	private StoreMember m_member = null;
	public void setStoreMember(StoreMember storeMember){
		m_member = storeMember;
	}
	
	public StoreMember getStoreMember(){
		return m_member;
	}
	
	/**
	 * Sum of "储值卡" payments; 0 until loadMemberCardPayAmount runs.
	 */
	private double memberCardPayAmount = 0.00000;
	/**
	 * The getter returns this live list; changePaymentRecord and needCallBeforeSave replace it.
	 */
	private List m_paymentRecord = new ArrayList();
	public List getPaymentRecord(){
		return m_paymentRecord;
	}
	
	/**
	 * Records already in memory win. The database is queried only when the list is empty, so a
	 * list holding no card records gives 0 without a query. A query failure is printed and passed
	 * on to the caller.
	 */
	public void loadMemberCardPayAmount(Session session){
		memberCardPayAmount = 0.00000;
		if(m_paymentRecord.size()>0){
			for(int i=0; i<m_paymentRecord.size(); i++){
				PaymentRecord rec = (PaymentRecord)m_paymentRecord.get( i );
				// Each in-memory record needs a non-null payment method here.
				if(rec.getPaymentMethod().equals( "储值卡" ) && rec.getPaymentAmount()!=null){
					memberCardPayAmount += rec.getPaymentAmount().doubleValue();
				}
			}
		}else{
			String query = "SELECT sum(paymentAmount) FROM PaymentRecord WHERE orderNumber=:orderNumber" +
					" AND paymentMethod='" +"储值卡" + "'";
			try {
				List list = session.createQuery( query )
						.setParameter( "orderNumber", String.valueOf( this.getOrderNumber() ) )
						.list();
				// The aggregate yields one row whose value is null when no records match, which
				// leaves the amount at 0.
				if(list!=null && list.size()>0){
					Double val = (Double)list.get( 0 );
					if(val != null){
						memberCardPayAmount = val.doubleValue();
					}
				}
			}catch(Exception ex){
			 ex.printStackTrace();
			 throw new RuntimeException( ex );
			}
		}
	}
	/**
	 * Replaces the list with fresh records carrying only method and amount; needCallBeforeSave
	 * fills the other fields later. Null or empty input leaves an empty list.
	 */
	public void changePaymentRecord(List paymentRecords){
		m_paymentRecord = new ArrayList();
		if(paymentRecords == null|| paymentRecords.size()<=0){
			return;
		}
		for(int i=0; i<paymentRecords.size(); i++){
			PaymentRecord rec = new PaymentRecord();
			PaymentRecord old = (PaymentRecord)paymentRecords.get( i );
			rec.setPaymentMethod( old.getPaymentMethod() );
			rec.setPaymentAmount( old.getPaymentAmount() );
			m_paymentRecord.add( rec );
		}
	}
	/**
	 * Sums the non-null amounts; amounts 50 and null give 50.
	 */
	public Double getMixedPaymentAmount(){
		double total =0;
		for(int i=0; i< m_paymentRecord.size(); i++){
			PaymentRecord old = (PaymentRecord)m_paymentRecord.get( i );
			Double amount = old.getPaymentAmount();
			if(amount==null|| amount.doubleValue()==0){
				continue;
			}
			total += amount.doubleValue();
		}
		return new Double( total );
	}
	
	/**
	 * Always starts with a "现金" row; a "储值卡" row is added only when the order has a store member.
	 */
	public static List createEmptyPaymentList(RentReturnOrder order){
		List list = new ArrayList();
		PaymentRecord record = new PaymentRecord();
		record.setPaymentMethod( "现金" );
		list.add( record );
		if(order.m_member!=null){
			PaymentRecord record3 = new PaymentRecord();
			record3.setPaymentMethod( "储值卡" );
			list.add( record3 );
		}
		return list;
	}

	/**
	 * needCallBeforeSave reads this as the amount of the single payment record when the payment is
	 * not mixed.
	 */
	private Double unpaid = null;
	public Double getUnpaid() {
		return unpaid;
	}
	public void setUnpaid(Double unpaid) {
		this.unpaid = unpaid;
	}
	private Double tempTotal = null;
	public Double getTempTotal() {
		return tempTotal;
	}
	public void setTempTotal(Double tempTotal) {
		this.tempTotal = tempTotal;
	}
}
