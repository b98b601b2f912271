/*
 * Works out and persists the retail side of an order on top of the shared BusinessLogic save flow.
 * After an order loads, its member, payment records, points record and account record are
 * reattached. Before saving, adjustOrderItems prices each line from the order-level discount,
 * totals cost and profit, and builds the payment records. doSaveOrder then either writes new
 * payment, points and stored-value records or, for a trashing order, writes opposite records. It
 * then updates the member's balance and points unless this unit is the headquarters, and finally
 * saves the order itself.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.impl.helper.AbstractHelper;
import com.fenronor.swing.core.datasource.model.AccountChangeRecord;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.MemberPtsRecord;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.RetailDiscountRecord;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.RetailOrderBase;
import com.fenronor.swing.core.datasource.reuse.RetailOrderItemBase;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Session;

public class RetailOrderLogic extends BusinessLogic {

	public RetailOrderLogic(BasicOrder order) {
		super(order);
	}

	/**
	 * Runs only for orders that already have a database ID, since a new order has nothing stored
	 * to reattach; a blank or whitespace-only partner ID leaves the store member unset.
	 */
	@Override
	public void doAfterLoadOrder(){
		if (m_order.getDatabaseID() != null){
			RetailOrderBase order = (RetailOrderBase)m_order;
			String orderNumber = m_order.getOrderNumber();
			String partnerID = order.getPartnerID();

			StoreMember member;
			if (partnerID != null && partnerID.trim().length() > 0){
				member = loadStoreMember(partnerID);
				order.setStoreMember(member);
			}

			order.setMixPaymentRecord(loadPaymentList(orderNumber));

			// Only the first points record and the first account record are kept; these are what
			// the trashing branch of doSaveOrder later reverses.
			List list = loadMemberPtsList(orderNumber);
			if (list != null && list.size() > 0){
				order.setPtsRecord((MemberPtsRecord)list.get(0));
			}

			list = loadAccountRecord(orderNumber);
			if (list != null && list.size() > 0){
				order.setAcctRecord((AccountChangeRecord)list.get(0));
			}
		}
	}

	/**
	 * Sums line subtotals, skipping nulls, and applies the discount record. For example, subtotals
	 * 30 and 20 give 50; a discount amount of 60 gives -10, which is clamped to 0; with no amount
	 * and a rate of 0.8 the total is 40.
	 */
	@Override
	public Double computeOrderTotalAmount(List list){
		RetailOrderBase order = (RetailOrderBase)m_order;
		// An empty list returns 0 at once, so totalBeforeDiscount keeps its previous value.
		if (list.size() == 0)
			return new Double(0);

		double total = 0;
		for (int i=0; i<list.size(); i++){
			RetailOrderItemBase item = (RetailOrderItemBase)list.get(i);
			if (item.getSubTotal() != null){
				total = total + item.getSubTotal();
			}
		}

		// Stored before the discount so adjustOrderItems can later derive the discount ratio as
		// amount divided by this value.
		order.setTotalBeforeDiscount(total);

		RetailDiscountRecord r = order.getDiscountRecord();
		if (r != null){
			// A fixed discount amount takes precedence; the rate is used only when no amount is
			// set.
			if (r.getDiscountAmount() != null){
				total = total - r.getDiscountAmount().doubleValue();
				if (total < 0.0)
					total = 0;
			}else{
				total = total * r.getDiscountRate().doubleValue();
			}
		}
		
		// The discounted total goes through LookFeelPreference.removeFractionDigit before being
		// returned.
		total = LookFeelPreference.removeFractionDigit(total);

		return new Double(total);
	}

	/**
	 * Any status other than trashing (compared case-insensitively) writes new records; trashing
	 * writes opposite records instead. Both paths feed balChange and the two point tallies used
	 * for the member update below.
	 */
	@Override
	public void doSaveOrder(Session session) throws RuntimeException {
		RetailOrder retail = (RetailOrder)m_order;
		List paymentRecordList = retail.getMixPaymentRecord();
		String user = DataSourceFactory.getCurrentUser().getUserName();
		double balChange = 0;
		int addPtsChange = 0;
		int usePtsChange = 0;
		
		if (!retail.getStatusE().equalsIgnoreCase("trashing")){
			for (int i=0; i<paymentRecordList.size(); i++){
				PaymentRecord r = (PaymentRecord)paymentRecordList.get(i);
				// Only valid payment records are saved and change-logged; the others stay in the
				// list unsaved.
				if (r.isValidRecord()){
					r.increaseCopyVersion();
					session.save(r);
					AbstractHelper.saveRecordChange(r, false, session);
				}
			}
			
			// deal with member pts saving
			StoreMember member = retail.getStoreMember();
			if (member != null){
				// Earned points are the order amount divided by the configured rule, truncated by
				// the int cast: amount 255 with rule 10 gives 25.5, stored as 25.
				double pts = retail.getAmount()/getPtsRules();
				Integer totalPts = new Integer((int)pts);
				
				MemberPtsRecord r = new MemberPtsRecord();
				r.setMemberID(member.getClientID());
				r.setBusinessType(retail.getBusinessType());
				r.setBranchID(retail.getBranchID());
				r.setTotalPoints(totalPts);
				// Points spent on this order are read from integer field 1 of the order.
				r.setUsedPointes(retail.getIntegerField1());
				r.setOrderNumber(retail.getOrderNumber());
				r.setDataCreator(user);
				r.increaseCopyVersion();
				
				// record the change
				AbstractHelper.saveRecordChange(r, false, session);
				
				session.save(r);
				
				if (r.getTotalPoints() != null)
					addPtsChange += r.getTotalPoints().intValue();
				if (r.getUsedPointes() != null)
					usePtsChange += r.getUsedPointes().intValue();
			}
			
			// Null unless the order has a partner name and a nonzero stored-value card payment, so
			// balChange stays 0 otherwise.
			AccountChangeRecord r = createAccountChangeRecord(user);
			if (r != null){
				r.increaseCopyVersion();
				session.saveOrUpdate(r);
				AbstractHelper.saveRecordChange(r, false, session);
				
				balChange = r.getChangeAmount();
			}
		}else{
			// do trashing
			
			// deal with payment records
			if (paymentRecordList != null && paymentRecordList.size() > 0) {
				// The same ids list is passed to every getUniqueID call in this loop.
				List ids = new ArrayList();
				for (int i = 0; i < paymentRecordList.size(); i++){
					PaymentRecord r = (PaymentRecord)paymentRecordList.get(i);
					// Only payment records that were already persisted get a reversing record.
					if (r.getDatabaseID() != null){
						PaymentRecord opp = r.createOppositeRecord();
						if (opp != null) {
							opp.setOrderDate(retail.getOrderDate());
							opp.setPaymentID(OrderNumberGenerator.getUniqueID(ids));
							opp.setPaymentTime(new Timestamp(System.currentTimeMillis()));
							opp.setCashier(user);
							opp.increaseCopyVersion();
							AbstractHelper.saveRecordChange(opp, true, session);
							session.save(opp);
						}
					}
				}
			}
			
			MemberPtsRecord ptsRecord = retail.getPtsRecord();
			AccountChangeRecord acctRecord = retail.getAcctRecord();
			
			// deal with member card points reduction
			if (ptsRecord != null){
				MemberPtsRecord opp = ptsRecord.makeOppositeRecord();
				if (opp.isValidRecord()) {//avoid saving an invalid opp
					opp.setMemberPtsRecordId(OrderNumberGenerator.getUniqueID());
					opp.setDataCreator(user);
					opp.increaseCopyVersion();
					// record the change
					AbstractHelper.saveRecordChange(opp, true, session);
					session.save(opp);
					
					if (opp.getTotalPoints() != null)
						addPtsChange += opp.getTotalPoints().intValue();
					if (opp.getUsedPointes() != null)
						usePtsChange += opp.getUsedPointes().intValue();
				}
			}
			
			// deal with account balance change
			if (acctRecord != null){
				// balChange takes the opposite record's change amount, which reverses the original
				// charge on the member's balance.
				AccountChangeRecord opp = acctRecord.makeOppositeRecord(true);
				opp.setDataCreator(user);
				opp.increaseCopyVersion();
				balChange = opp.getChangeAmount();
				session.saveOrUpdate(opp);
				AbstractHelper.saveRecordChange(opp, true, session);
			}
		}
		
		
		// concern: should we update member if this is a headquarter?
		// now don't update if it is a headquarter
		if (!UnitInfoUtil.isThisHeadQuarter()){
			if (balChange != 0 || addPtsChange != 0 || usePtsChange != 0){
				StoreMember memberNeedSave = retail.getStoreMember();
				if (balChange != 0){
					Double bal = memberNeedSave.getBalance();
					double newBal = bal.doubleValue() + balChange;
					memberNeedSave.setBalance(new Double(newBal));
				}
				if (addPtsChange != 0){
					Long totalPts = memberNeedSave.getTotalPoints();
					memberNeedSave.setTotalPoints(new Long(totalPts.longValue()+addPtsChange));
				}
				if (usePtsChange != 0 || addPtsChange != 0){
					// Available points move by earned minus used: earning 25 while spending 10
					// adds 15.
					long avail = addPtsChange - usePtsChange;
					Long availPts = memberNeedSave.getAvailablePoints();
					memberNeedSave.setAvailablePoints(new Long(availPts.longValue()+avail));
				}
				session.saveOrUpdate(memberNeedSave);
			}
		}
		
		// save the order and order items
		super.doSaveOrder(session);
	}

	@Override
	protected void adjustOrderItems(List list){
		super.adjustOrderItems(list);

		List itemsList = new ArrayList(m_order.getOrderItems());
		RetailOrder order = (RetailOrder)m_order;
		List paymentRecordList = order.getMixPaymentRecord();
		RetailDiscountRecord discountRecord = order.getDiscountRecord();
		if (discountRecord != null){
			if (discountRecord.getDiscountAmount() != null){
				// The same orderDiscount field holds a negated fixed amount or a positive rate,
				// depending on which one the discount record carries.
				order.setOrderDiscount(new Double(0.0-discountRecord.getDiscountAmount().doubleValue()));
			}else{
				order.setOrderDiscount(new Double(discountRecord.getDiscountRate().doubleValue()));
			}
		}

		double profit = 0;
		double cost = 0;
		Date salesTime = new Date();

		for (int i=0; i<itemsList.size(); i++){
			RetailOrderItem line = (RetailOrderItem)itemsList.get(i);

			Double discount = null;
			// The ratio is the same for every line, for example amount 40 over total 50 gives 0.8;
			// a zero total uses 1, so prices stay at the member price.
			double due = order.getAmount();
			double totalBeforeDiscount = order.getTotalBeforeDiscount();
			if (totalBeforeDiscount != 0){
				discount = new Double(due/totalBeforeDiscount);
			}else{
				discount = new Double(1);
			}
			// A negative ratio is made positive before lines are priced.
			if (discount != null && discount.doubleValue() < 0.0){
				discount = new Double(0.0 - discount.doubleValue());
			}
			calculateProfit(line, discount);
			// Cost and profit come from the double fields that calculateProfit has just set on the
			// line, and they are summed into the order's own double fields.
			cost += line.getDoubleField1();
			profit += line.getDoubleField2();

			line.setReferOrderDate(salesTime);
		}

		order.setDoubleField1(new Double(cost));
		order.setDoubleField2(new Double(profit));

		List ids = new ArrayList();

		if (paymentRecordList == null)
			paymentRecordList = new ArrayList();
		
		// For the mixed-payment method, the records the cashier entered are kept; only valid
		// records not yet stored get an ID and order details.
		if ("混合支付".equals(order.getPaymentMethod())){
			// assign ids to the new valid payment records
			Iterator it = paymentRecordList.iterator();
			while (it.hasNext()){
				PaymentRecord r = (PaymentRecord)it.next();
				if (r.isValidRecord() && r.getDatabaseID() == null){
					r.setPaymentID(OrderNumberGenerator.getUniqueID(ids));
					populatePaymentRecord(r);
				}
			}
		}else{
			// Any other method discards the existing list and replaces it with a single record for
			// the full order amount.
			paymentRecordList.clear();
			// append the payment record into this order
			PaymentRecord r = new PaymentRecord();
			r.setPaymentID(OrderNumberGenerator.getUniqueID());
			r.setPaymentAmount(order.getAmount());
			r.setPaymentMethod(order.getPaymentMethod());
			populatePaymentRecord(r);
			paymentRecordList.add(r);
		}
	}

	/**
	 * Copies order details onto a payment record; the station number comes from the first order
	 * item, so the order must have at least one item.
	 */
	private void populatePaymentRecord(PaymentRecord record){
		RetailOrder order = (RetailOrder)m_order;
		List itemsList = new ArrayList(m_order.getOrderItems());
		record.setOrderNumber(order.getOrderNumber());
		record.setBusinessType("前台零售单");
		record.setPaymentTime(new Timestamp(System.currentTimeMillis()));
		RetailOrderItem item = (RetailOrderItem)itemsList.get(0);
		record.setStationNumber(item.getStationNumber());
		record.setOrderDate(order.getOrderDate());
		record.setBranchID(order.getBranchID());
		record.setCashier(order.getCreator());
	}

	/**
	 * Unit price is member price times the ratio: member price 10 at 0.8 gives 8. With an average
	 * buying price of 5 and quantity 3, cost is 15, sales 24 and profit 9. If any of the three
	 * inputs is missing, cost and profit are set to 0.
	 */
	private void calculateProfit(RetailOrderItemBase item, Double discount){
		if (item.getMemberPrice() != null){
			double finalPrice = item.getMemberPrice();
			if (discount != null){
				finalPrice = finalPrice * discount.doubleValue();
			}
			item.setUnitPrice(new Double(finalPrice));
			if (item.getProductPrice() != null){
				// Unit discount is the final price relative to the product price: 8 against a
				// product price of 10 gives 0.8.
				item.setUnitDiscount(new Double(finalPrice/item.getProductPrice().doubleValue()));
			}
		}

		if (item.getAvgBuyingPrice() != null && item.getMemberPrice() != null && item.getAmount() != null){
			double finalPrice = item.getMemberPrice();
			if (discount != null){
				finalPrice = finalPrice * discount.doubleValue();
			}
			double cost = item.getAvgBuyingPrice().doubleValue() * item.getAmount().intValue();
			double sales = finalPrice * item.getAmount().intValue();
			item.setDoubleField1(new Double(cost));
			item.setDoubleField2(new Double(sales-cost));
		}else{
			item.setDoubleField1(new Double(0));
			item.setDoubleField2(new Double(0));
		}
	}

	/**
	 * Sums all stored-value card payments on the order and, if any exist for a named partner,
	 * builds a record that deducts that sum. The store member must be set, because its ID and name
	 * are copied onto the record.
	 */
	private AccountChangeRecord createAccountChangeRecord(String user){
		RetailOrder retail = (RetailOrder)m_order;
		List paymentRecordList = retail.getMixPaymentRecord();
		String partnerName = retail.getPartnerName();
		double memberCardPayAmount = 0;
		for (int i=0; i<paymentRecordList.size(); i++){
			PaymentRecord rec = (PaymentRecord)paymentRecordList.get(i);
			if (rec.getPaymentMethod().equals("储值卡")
					&& rec.getPaymentAmount() != null){
				memberCardPayAmount += rec.getPaymentAmount().doubleValue();
			}
		}

		if (partnerName == null || partnerName.trim().length() == 0
				|| memberCardPayAmount == 0){
			return null;
		}

		AccountChangeRecord record = new AccountChangeRecord();
		record.setBranchID(retail.getBranchID());
		record.setDataCreator(user);
		record.setReferOrderNumber(retail.getOrderNumber());
		record.setBusinessType("前台零售单");
		record.setMemberID(retail.getStoreMember().getClientID());
		record.setMemberName(retail.getStoreMember().getClientName());
		record.setActionType("零售消费");
		
		// Stored as a negative amount, so adding it in doSaveOrder lowers the member's balance.
		record.setChangeAmount(new Double(0.0-memberCardPayAmount));

		return record;
	}
	
	/**
	 * Reads the points divisor from the first ComboxValues entry named ptsSetup; with no entry, or
	 * any exception while querying or parsing, the rule stays 1.
	 */
	private double getPtsRules(){
		double result = 1;
		try{
			String query = "from ComboxValues o where o.name='ptsSetup'";
			List list = DataSourceFactory.getUserSourceManager()
												.universalQuery(query, null);
			if (list != null && list.size() > 0){
				ComboxValues box = (ComboxValues)list.get(0);
				result = Double.parseDouble(box.getValue());
			}
		}catch (Exception e) {}
		return result;
	}
}
