/*
 * Business logic for a retail return order, working on the inherited m_order cast to
 * RetailOrderReturn. After loading, it attaches the store member, the payment list, and the first
 * points record and first account-change record found under the order number. During item
 * adjustment it totals cost and profit and builds or updates payment records. On save, a trashing
 * order writes opposite records that undo stored payments, points and balance. Any other status
 * saves the changed payment records and recomputes negative points. Both paths fill a balance
 * delta and a points delta, which are applied to the member on non-headquarter units before the
 * base save runs.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.impl.helper.AbstractHelper;
import com.fenronor.swing.core.datasource.model.AccountChangeRecord;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.MemberPtsRecord;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.RetailOrderReturn;
import com.fenronor.swing.core.datasource.model.RetailOrderReturnItem;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Session;

public class RetailOrderReturnLogic extends BusinessLogic {


	public RetailOrderReturnLogic(BasicOrder order) {
		super(order);		 
	}
	
	/**
	 * @see com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic#doAfterLoadOrder()
	 */
	public void doAfterLoadOrder(){
		
		RetailOrderReturn order = (RetailOrderReturn) m_order;
		
		// Only an order that is already stored, with a database ID, has related records to load; a
		// new order skips this step entirely.
		if(m_order.getDatabaseID() != null){

			String orderNumber = m_order.getOrderNumber();
			// load partner ( store member )
			String partnerID = order.getPartnerID();
			// A blank or whitespace partner ID leaves the member null. The payment list is then
			// built for a non-member, and doSaveOrder skips member points and balance.
			if(partnerID != null && partnerID.trim().length() > 0){
				order.setMember( loadStoreMember(partnerID) );
			}
			
			// payment list
			List paymentRecordList = loadPaymentList(orderNumber);			
			// The first argument is true only when a member was attached just above.
			paymentRecordList = PaymentRecord.createPaymentList( (order.getMember() != null),false,paymentRecordList);
			order.setMixPaymentRecord(paymentRecordList);
			
			// member point and balance change record			
			List list = loadMemberPtsList(orderNumber);
			if(list != null && list.size() > 0){
				// the result only 1 item
				MemberPtsRecord ptsRecord = (MemberPtsRecord) list.get(0);
				// Snapshots the loaded values. doSaveOrder reads the points change after resetting
				// the points and calls saveOldValues again after saving, so this snapshot is the
				// starting baseline.
				ptsRecord.saveOldValues();
				order.setPtsRecord(ptsRecord);
			}
			
			// As with the points record, only the first account-change record is used.
			list = loadAccountRecord(orderNumber);
			if(list != null && list.size() > 0){
				// the result only 1 item
				AccountChangeRecord acctRecord = (AccountChangeRecord) list.get(0);
				acctRecord.saveOldValues();
				order.setAcctRecord(acctRecord);
			}
			
		}
	}
	
	/**
	 * 保存订单数据
	 * 1.会员卡信息
	 * 2.会员卡变化记录
	 * 3.会员卡积分记录
	 * 4.支付方式记录				
	 */
	public void doSaveOrder(Session session) throws RuntimeException {
		RetailOrderReturn retailReturn = (RetailOrderReturn) m_order;
		 
		StoreMember m_member = retailReturn.getMember();
		List paymentRecordList = retailReturn.getMixPaymentRecord();
		MemberPtsRecord ptsRecord = retailReturn.getPtsRecord();
		AccountChangeRecord acctRecord = retailReturn.getAcctRecord();
		
		// balChange and addPtsChange collect the member's balance and points deltas from whichever
		// branch runs; if both stay zero, the member update at the end is skipped.
		String user = DataSourceFactory.getCurrentUser().getUserName();
		double balChange = 0;
		int addPtsChange = 0;
		
		// The status "trashing", in any letter case, selects the undo path; every other status is
		// treated as create or recalculate.
		boolean trashingOrder = m_order.getStatusE().equalsIgnoreCase("trashing");
		
		if(trashingOrder){
			// 作废退货单			
			// 帐户余额和积分通过反向操作还原
			if(paymentRecordList != null && paymentRecordList.size() > 0){
				// ids is shared by every getUniqueID call in this loop, so the opposite records in
				// one save draw their IDs from a single list.
				List ids = new ArrayList();
				for(int i=0;i<paymentRecordList.size();i++){
					PaymentRecord r = (PaymentRecord) paymentRecordList.get(i);
					if(r.getDatabaseID() != null){						
						// 数据库中已经有的才需要反向操作
						PaymentRecord op = r.createOppositeRecord();
						// When createOppositeRecord returns null, that payment gets no reversing
						// record.
						if(op != null){
							op.setOrderDate( retailReturn.getOrderDate() );
							op.setPaymentID( OrderNumberGenerator.getUniqueID( ids ));							
							op.setPaymentTime( new Timestamp(System.currentTimeMillis()) );
							op.setCashier( user );
							op.increaseCopyVersion();
							AbstractHelper.saveRecordChange(op,false,session);
							session.save(op);
						}
					}
				}
			}

			// 积分信息
			if(ptsRecord != null){
				// The opposite points record is written only when it reports itself valid. Its
				// total points, with null counting as zero, become addPtsChange, so the member's
				// totals move back by that amount.
				MemberPtsRecord op = ptsRecord.makeOppositeRecord();
				if(op.isValidRecord()){
					op.setMemberPtsRecordId(OrderNumberGenerator.getUniqueID());
					op.setDataCreator(user);
					op.increaseCopyVersion();
					AbstractHelper.saveRecordChange(op,false,session);
					session.save(op);
					if(op.getTotalPoints() != null){ addPtsChange += op.getTotalPoints().intValue(); }
				}
			}
			
			if(acctRecord != null){
				// When a record was loaded, its opposite is always saved, and its change amount
				// becomes balChange.
				AccountChangeRecord record = acctRecord.makeOppositeRecord(false);
				record.setDataCreator(user);
				balChange = record.getChangeAmount();
				record.increaseCopyVersion();
				session.saveOrUpdate(record);
				AbstractHelper.saveRecordChange(record,false,session);
			}
		}
		else{
			// 新建或重算退货单
			if(paymentRecordList != null && paymentRecordList.size() > 0){
				for(int i=0;i<paymentRecordList.size();i++){
					PaymentRecord r = (PaymentRecord) paymentRecordList.get(i);
					// Only records that are valid and changed are written; unchanged ones produce
					// no update and no change log.
					if(r.isValidRecord() && r.isRecordChanged()){
						r.increaseCopyVersion();
						// Only records that are already stored get a modify time; new ones are
						// inserted by saveOrUpdate.
						if(r.getDatabaseID() != null){
							r.setLastModifyTime(new Timestamp(System.currentTimeMillis()));
						}
						session.saveOrUpdate(r);
						AbstractHelper.saveRecordChange(r,false,session);
					}
				}
			}
			 
			// 会员积分计算
			if(m_member != null){
				// Points are the return amount divided by the ptsSetup rule, truncated toward zero
				// and stored negated. Example: amount 125.5 with rule 10 gives 12.55, which is
				// cast to 12 and saved as -12; with the default rule of 1 it is saved as -125.
				double pts = retailReturn.getAmount() /this.getPtsRules();
				// When no record was loaded, a new one is saved and attached to the order, so a
				// later save of the same order takes the update branch.
				if(ptsRecord == null){
					// new
					ptsRecord = new MemberPtsRecord();
					ptsRecord.setMemberID(m_member.getClientID());
					ptsRecord.setMemberName(m_member.getClientName());
					ptsRecord.setBusinessType(retailReturn.getBusinessType() );
					ptsRecord.setBranchID(retailReturn.getBranchID());
					ptsRecord.setOrderNumber(retailReturn.getOrderNumber());
					ptsRecord.setTotalPoints(new Integer(0-(int)pts));					
					ptsRecord.setDataCreator(user);					
					ptsRecord.increaseCopyVersion();
					session.saveOrUpdate(ptsRecord);
					AbstractHelper.saveRecordChange(ptsRecord,false,session);
					retailReturn.setPtsRecord(ptsRecord);
					// calculate changed points
					addPtsChange = ptsRecord.getTotalPtsChanged();
					ptsRecord.saveOldValues();
				}
				else{
					// exists, remember retailReturn already set this record to oder
					// only check whether need to update it
					ptsRecord.setTotalPoints(new Integer(0-(int)pts));										
					// The record is written only when its points actually changed; recalculating
					// with the same amount leaves addPtsChange at zero.
					if(ptsRecord.getTotalPtsChanged() != 0){
						// points need to update
						ptsRecord.increaseCopyVersion();
						ptsRecord.setLastModifyTime(new Timestamp(System.currentTimeMillis()));
						session.saveOrUpdate(ptsRecord);
						AbstractHelper.saveRecordChange(ptsRecord,false,session);
					}
					// calculate changed points
					addPtsChange = ptsRecord.getTotalPtsChanged();
				}
			}
			
			// A null result means the partner name is blank, or there is no existing record and no
			// member-card payment.
			AccountChangeRecord r = createAccountChangeRecord(user);
			if(r != null){
				// r may null when amout change to zero
				if(r.recordChangedValue() != 0){
					r.increaseCopyVersion();
					if(r.getDatabaseID() != null){
						r.setLastModifyTime(new Timestamp(System.currentTimeMillis()));
					}
					session.saveOrUpdate(r);			
					retailReturn.setAcctRecord(r);
					balChange = r.recordChangedValue();
					r.saveOldValues();
					AbstractHelper.saveRecordChange(r,false,session);
				}
			}			
		}

		// 更新会员当前余额
		if( UnitInfoUtil.isThisHeadQuarter()==false && ( balChange != 0 || addPtsChange != 0 ) && m_member != null ){
			if(balChange != 0){
				Double bal = m_member.getBalance();
				double newBal = bal.doubleValue() + balChange;
				m_member.setBalance(new Double(newBal));
			}
			if(addPtsChange != 0){
				Long totalPts = m_member.getTotalPoints();
				m_member.setTotalPoints(new Long(totalPts.longValue() + addPtsChange ));
			}
			if(addPtsChange != 0){
				// 减去有效积分 只要有退货行为就减去有效积分
				long avail = addPtsChange;
				Long availPts = m_member.getAvailablePoints();
				m_member.setAvailablePoints(new Long(availPts.longValue() + avail));
			}
			session.saveOrUpdate(m_member);
		}
		
		// The base save runs last, after all related records have been put in the session.
		super.doSaveOrder(session);
	}
	
	/* 
	 * 计算成本和利润
	 * 生成支付方式记录 
	 *  
	 * @see com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic#adjustOrderItems(java.util.List)
	 */
	protected void adjustOrderItems(List list){		
		super.adjustOrderItems(list);
		RetailOrderReturn order = (RetailOrderReturn) m_order;
		List paymentRecordList = order.getMixPaymentRecord();
		
		List itemsList = new ArrayList(m_order.getOrderItems());
		double profit = 0.0;
		double cost = 0.0;
		
		// One timestamp is shared by all lines as their refer order date.
		Date salesTime = new Date();
		
		for(int i=0;i<itemsList.size();i++){
			RetailOrderReturnItem line = (RetailOrderReturnItem) itemsList.get(i);
			line.calculateProfit();
			// After calculateProfit, DoubleField1 of each line holds its cost and DoubleField2 its
			// profit. Their sums go onto the same fields of the order.
			cost += line.getDoubleField1().doubleValue();
			profit += line.getDoubleField2().doubleValue();
			line.setReferOrderDate(salesTime);
		}
		order.setDoubleField1(new Double(cost));
		order.setDoubleField2(new Double(profit));
		
		// A new order builds its payment records from scratch. A stored order only fills in
		// records that are not yet saved, and rebalances a single-method payment.
		if(order.getDatabaseID() == null){
			// new order
			if("混合支付".equals(order.getPaymentMethod())){
				// mix payment
				Iterator it = paymentRecordList.iterator();
				List paymentIDList = new ArrayList();
				while(it.hasNext()){
					PaymentRecord record = (PaymentRecord) it.next();				
					// Invalid entries in a mixed list get no ID and are not populated.
					if(record.isValidRecord()){
						record.setPaymentID(OrderNumberGenerator.getUniqueID(paymentIDList));
						populatePaymentRecord(record);
					}
				}
			}
			else{
				// With a single payment method, one record carries the whole order amount and
				// replaces whatever list the order held.
				PaymentRecord record = new PaymentRecord();
				record.setPaymentID(OrderNumberGenerator.getUniqueID());
				record.setPaymentMethod(order.getPaymentMethod());
				record.setPaymentAmount( order.getAmount() );
				populatePaymentRecord(record);
            
				paymentRecordList = new ArrayList();						
				paymentRecordList.add(record);
				order.setMixPaymentRecord(paymentRecordList);
			}
		}
		else{
			// A stored order with no payment list keeps none; nothing is rebuilt for it.
			if(paymentRecordList == null || paymentRecordList.size() == 0)
				return;
            
			if("混合支付".equals(order.getPaymentMethod())){
				// mix payment
				Iterator it = paymentRecordList.iterator();
				List paymentIDList = new ArrayList();
				while(it.hasNext()){
					PaymentRecord record = (PaymentRecord) it.next();
					// Only valid records without a database ID are filled in, so stored payments
					// keep their IDs and times.
					if(record.isValidRecord() && record.getDatabaseID() == null){
						// populate valid and not save yet
						record.setPaymentID(OrderNumberGenerator.getUniqueID(paymentIDList));
						populatePaymentRecord(record);
					}
				}
			}
			else{
				// The last record whose method equals the order's becomes r, and every other
				// record is set to 0. Example: an order of 80 switched from one method to another
				// leaves the old record at 0 and the matching or new record at 80.
				Iterator it = paymentRecordList.iterator();
				PaymentRecord r = null;
				while(it.hasNext()){
					PaymentRecord record = (PaymentRecord) it.next();
					if(order.getPaymentMethod().equals(record.getPaymentMethod())){
						r = record;
					}
					else{
						record.setPaymentAmount(new Double(0));
					}
				}
            
				// 零售单只允许用一种支付方式，如果支付方式改变，原来的支付记录是不允许使用的
				if(r != null){
					r.setPaymentAmount( order.getAmount() );
					// A matched record with no payment ID has not been populated yet, so it gets
					// an ID and header fields; otherwise only its amount changes.
					if(r.getPaymentID() == null){
						r.setPaymentID(OrderNumberGenerator.getUniqueID());
						populatePaymentRecord(r);
					}
					// else do nothing
				}
				else{
					// new payment
					PaymentRecord record = new PaymentRecord();
					record.setPaymentID(OrderNumberGenerator.getUniqueID());
					record.setPaymentMethod(order.getPaymentMethod());
					record.setPaymentAmount( order.getAmount() );
            
					populatePaymentRecord(record);
					paymentRecordList.add(record);
				}
			}
		}
	}
	
	/**
	 * Copies the order header fields onto a payment. The station number is read from the first
	 * order item, so the order must have at least one item.
	 */
	private void populatePaymentRecord(PaymentRecord record){
		RetailOrderReturn order = (RetailOrderReturn) m_order;
		List itemsList = new ArrayList(m_order.getOrderItems());
		
		record.setOrderNumber(order.getOrderNumber());
		record.setBusinessType("零售退货单");
		record.setPaymentTime(new Timestamp(System.currentTimeMillis()));
		// 取第一行的工作站号
		RetailOrderReturnItem item = (RetailOrderReturnItem) itemsList.get(0);
		record.setStationNumber(item.getStationNumber());
		record.setOrderDate(order.getOrderDate());
		record.setBranchID(order.getBranchID());
		record.setCashier(order.getCreator());
	}
	
	/**
	 * Sums the payments whose method is the member-card literal. An existing record takes that sum
	 * even when it is 0; a new record is built only for a nonzero sum. Example: two such payments
	 * of 30 and 20 give 50. When the partner name is set, a payment list is required, and a new
	 * record also needs a member.
	 */
	private AccountChangeRecord createAccountChangeRecord(String user){
		String partnerName = m_order.getPartnerName();
		// A blank partner name returns null before the payment list or the member is touched.
		if(partnerName == null || partnerName.trim().length() == 0)
			return null;
		
		RetailOrderReturn order = (RetailOrderReturn) m_order;
		List paymentRecordList = order.getMixPaymentRecord();
		StoreMember m_member = order.getMember();
		AccountChangeRecord acctRecord = order.getAcctRecord();
		
		double memberCardPayAmount = 0;
		for(int i=0;i<paymentRecordList.size();i++){
			PaymentRecord rec = (PaymentRecord) paymentRecordList.get(i);
			if(rec.getPaymentMethod().equals("储值卡") && rec.getPaymentAmount() != null){
				memberCardPayAmount += rec.getPaymentAmount().doubleValue();
			}
		}
		
		if(acctRecord != null){
			// 已有记录，更新金额
			acctRecord.setChangeAmount(new Double(memberCardPayAmount));
			return acctRecord;
		}
		// else -- create new account change record
		
		if(memberCardPayAmount == 0){
			return null;
		}
		
		AccountChangeRecord record = new AccountChangeRecord();
		record.setBranchID(m_order.getBranchID());
		record.setDataCreator(user);
		record.setReferOrderNumber(m_order.getOrderNumber());
		record.setBusinessType("零售退货单");
		record.setMemberID(m_member.getClientID());
		record.setMemberName(m_member.getClientName());
		
		record.setActionType("退货返值");
		record.setChangeAmount(new Double(memberCardPayAmount));
		
		return record;
	}
	/**
	 * 赠送积分规则
	 */
	private double getPtsRules(){
		// Falls back to 1, which keeps points equal to the amount, when no ptsSetup row exists,
		// its value cannot be parsed, or the query fails.
		double result = 1;
		try{
			String query = "from ComboxValues o where o.name='ptsSetup'";
			List list = DataSourceFactory.getUserSourceManager().universalQuery(query,null);
			if(list != null && list.size() > 0){
				ComboxValues box = (ComboxValues)list.get(0);
				result = Double.parseDouble(box.getValue());
			}
		}
		catch(Exception ex){			
		}
		
		return result;
	}

}
