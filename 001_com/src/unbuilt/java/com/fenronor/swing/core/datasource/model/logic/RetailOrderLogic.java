/*
 * Handles the bookkeeping for a retail sale. adjustOrderItems sets the order discount, cost,
 * profit, member points and payment records. doSaveOrder then works in the given session: it
 * writes points and payment records for an order not yet stored, posts the member-card account
 * change and balance, and, for an order going to "trashing", stores copies of its stored payment
 * and points records, all before the base save. Points are the order amount divided by the rule
 * that getPtsRules reads, cut to a whole number.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.AccountChangeRecord;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.MemberPtsRecord;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.RetailDiscountRecord;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class RetailOrderLogic extends BusinessLogic {

	public RetailOrderLogic(BasicOrder order) {
		super(order);
	}
	
	/**
	 * Adds member, payment and account records to the session, then hands the order to the base
	 * save.
	 */
	public void doSaveOrder(Session session) throws RuntimeException{
        RetailOrder retail =(RetailOrder)m_order;
        // A null database ID marks an order not yet stored, so points and payment records are
        // written only on its first save.
        if (null ==m_order.getDatabaseID()){
            StoreMember member =retail.getStoreMember();

            if (null !=member){//会员信息不为空，生成新记录
                // For example, amount 250 with rule 100 gives 2.5, stored as 2 total points, with
                // the used points taken from integer field 1.
                double pts =retail.getAmount() / getPtsRules();
                if (pts!=0){
                	Integer usedPts =retail.getIntegerField1();
                	Integer totalPts =new Integer((int)pts);
                	MemberPtsRecord record =new MemberPtsRecord();
                	record.setMemberID(member.getClientID());
	    	        record.setBusinessType("生成零售单");
	    	        record.setBranchID(retail.getBranchID());
	    	        record.setTotalPoints(totalPts);
	    	        record.setUsedPointes(usedPts);
	    	        record.setOrderNumber(retail.getOrderNumber());
	    	        saveRecordChange(record,false,session);
	    	        session.save(record);
                }
            }
            
            //保存支付方式
            List payemntList =retail.getPaymentRecord();
            for (int i=0;i<payemntList.size();i++){
                session.save(payemntList.get(i));
                saveRecordChange(payemntList.get(i),false,session);
            }
        }
  
        // At headquarters memberNeedSave stays null, so the member card balance is left unchanged
        // in both branches.
        boolean isHead =UnitInfoUtil.isThisHeadQuarter();
        StoreMember memberNeedSave=null;
        if (!isHead){//总部不修改数据
        	memberNeedSave =retail.getStoreMember();
        }

        String user =(DataSourceFactory.getCurrentUser()).getUserName();
        if (retail.getStatusE().equalsIgnoreCase("trashing")){//零售单进入垃圾箱
            //加载会员卡支付金额
            retail.loadMemberCardPayAmount(session);
            // The account change is built with the true flag here and with false in the other
            // branch. Its change amount is added to the member balance, for example balance 100
            // with change 30 gives 130.
            AccountChangeRecord record =retail.createAccountChangeRecord(true,user);
            if (null !=record){//创建会员返点或冲销记录
                session.saveOrUpdate(record);
                saveRecordChange(record,true,session);
                if (null!=memberNeedSave){//会员卡要相应返点/扣款
                    Double amount=record.getChangeAmount();
                    Double bal =memberNeedSave.getBalance();
                    double newBal=bal.doubleValue()+amount.doubleValue();
                    memberNeedSave.setBalance(new Double(newBal));
                    memberNeedSave.setDirty();
                    saveRecordChange(memberNeedSave,true,session);  
                    session.saveOrUpdate(memberNeedSave);
                }
            }
            
            //恢复付款记录
            String orderNumber =retail.getOrderNumber();
            // Each stored payment record of this order is copied under a new unique ID, and
            // records with null or zero amounts are skipped. A query failure is rethrown as a
            // RuntimeException, which stops the save.
            String queryPaymentRecord ="from PaymentRecord where orderNumber=:orderNumber";
            List paymentRecordList =null;
            try{
                paymentRecordList =session.createQuery(queryPaymentRecord)
                            .setParameter("orderNumber",orderNumber).list();
            }catch (Exception e){
                paymentRecordList =Collections.EMPTY_LIST;
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            
            if (null !=paymentRecordList && !paymentRecordList.isEmpty()){
            	Map paymentIDMap =new HashMap();
            	for (int i=0;i<paymentRecordList.size();i++){
            		PaymentRecord originalrecord =(PaymentRecord)paymentRecordList.get(i);
            		Double amount =originalrecord.getPaymentAmount();
            		if (null ==amount || amount.doubleValue()==0){
            			continue;
            		}
            		
            		PaymentRecord newRecord =new PaymentRecord();
            		newRecord.copyFromPaymentRecord(originalrecord);
            		newRecord.setOrderDate(retail.getOrderDate());
                    String paymentID =OrderNumberGenerator.getUniqueID();
            		// IDs are checked only against those made in this loop, and a new one is drawn
            		// until it has not been used there.
            		while (paymentIDMap.containsKey(paymentID)){
                       paymentID =OrderNumberGenerator.getUniqueID();
            		}
            		paymentIDMap.put(paymentID,paymentID);
            		newRecord.setPaymentID(paymentID);
            		saveRecordChange(newRecord,true,session);
            		session.saveOrUpdate(newRecord);            		
            	}
            }
            
            //恢复会员的积分
            String memberPtsRecord ="from MemberPtsRecord where orderNumber=:orderNumber";
            List memberPtsRecordList =null;
            try{
            	memberPtsRecordList =session.createQuery(memberPtsRecord)
                            .setParameter("orderNumber",orderNumber).list();
            }catch (Exception e){
            	memberPtsRecordList =Collections.EMPTY_LIST;
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            
            if (null !=memberPtsRecordList && !memberPtsRecordList.isEmpty()){
            	Map mprIDMap =new HashMap();
            	for (int i=0;i<memberPtsRecordList.size();i++){
            		MemberPtsRecord originalrecord =(MemberPtsRecord)memberPtsRecordList.get(i);
            		Integer amount =originalrecord.getTotalPoints();
            		if (null ==amount || amount.intValue()==0){
            			continue;
            		}
            		
            		MemberPtsRecord newRecord =new MemberPtsRecord();
            		newRecord.copyFromMembaerPtsRecord(originalrecord);
                    String mpsRecordID =OrderNumberGenerator.getUniqueID();
            		while (mprIDMap.containsKey(mpsRecordID)){
                       mpsRecordID =OrderNumberGenerator.getUniqueID();
            		}
            		mprIDMap.put(mpsRecordID,mpsRecordID);
            		newRecord.setMemberPtsRecordId(mpsRecordID);
            		saveRecordChange(newRecord,true,session);
            		session.saveOrUpdate(newRecord);            		
            	}
            }  
            
        }else{
            // Saves that are not going to trashing post the account change with the false flag and
            // apply it to the member balance in the same way.
            retail.loadMemberCardPayAmount(session);
            AccountChangeRecord record =retail.createAccountChangeRecord(false,user);
            if (null !=record){
                session.saveOrUpdate(record);
                saveRecordChange(record,false,session);
                if (null!=memberNeedSave){//会员卡要相应返点/扣款
                    Double amount=record.getChangeAmount();
                    Double bal =memberNeedSave.getBalance();
                    double newBal=bal.doubleValue()+amount.doubleValue();
                    memberNeedSave.setBalance(new Double(newBal));
                    memberNeedSave.setDirty();
                    session.saveOrUpdate(memberNeedSave);
                    saveRecordChange(memberNeedSave,false,session);
                }
            }
        }
		// The base save runs last, after every record above is in the session.
		super.doSaveOrder(session);
    }
	
	//自动创建支付记录
	protected void adjustOrderItems(List list){
		super.adjustOrderItems(list);
		List itemsList =new ArrayList(m_order.getOrderItems());
		RetailOrder order =(RetailOrder)m_order;
		RetailDiscountRecord m_record =order.getDiscountRecord();
		// A fixed discount amount is stored negated, for example 15 becomes -15.0; without an
		// amount, the rate is stored as it is.
		if (null !=m_record){//设置订单折扣  
			if (m_record.getDiscountAmount()!=null){
				order.setOrderDiscount(new Double(0.0 -m_record.getDiscountAmount().doubleValue()));
			}else{
				order.setOrderDiscount(new Double(m_record.getDiscountRate().doubleValue()));
			}
		}

		double profit =0d,cost=0d;//利润/成本
    	Date salesTime =new Date();
    	for (int i=0;i<itemsList.size();i++){
    		RetailOrderItem line =(RetailOrderItem)itemsList.get(i);
            Double discount =null;
            //根据实发金额与零售金额计算总折扣
            double due =order.getAmount();
            if (order.getTotalBeforeDiscount()!=0){
            	discount =new Double(due /order.getTotalBeforeDiscount());
            }else{
            	discount =new Double(1);
            }
			if (null!=discount && discount <0){//退货，单价可为负数
				discount =new Double(0.0 - discount.doubleValue());
			}
            line.calculateProfit(discount);//计算利润/成本/盈利率
			// After calculateProfit, each line's double field 1 holds its cost and field 2 its
			// profit; their sums go into the order's same two fields.
			cost+=line.getDoubleField1().doubleValue();
			profit+=line.getDoubleField2().doubleValue();
    		// All lines share one sales time taken before the loop.
    		line.setReferOrderDate(salesTime);
    	}
    	//设置零售单成本/利润
    	order.setDoubleField1(new Double(cost));
    	order.setDoubleField2(new Double(profit));
    	
    	//设置会员对象(根据积分规则)
    	StoreMember m_member =order.getStoreMember();
    	if (null !=m_member){
    		// For example, 500 available, 100 used, amount 250 and rule 100 give 2 earned points,
    		// 402 available, and a total raised by 2.
    		long availablePts =m_member.getAvailablePoints();
    		if (null!= order.getIntegerField1()){
    		    availablePts -=order.getIntegerField1();//减去使用的积分
    		}
    		// The amount is divided by the points rule and cut to a whole number of points, as
    		// in doSaveOrder.
    		int earnedPts =(int)(order.getAmount().doubleValue() / getPtsRules());
    		availablePts +=earnedPts;
    		m_member.setAvailablePoints(new Long(availablePts));
    	    m_member.setTotalPoints(new Long(m_member.getTotalPoints().longValue()+earnedPts));  
    	}
    	
    	Map paymentIDMap =new HashMap();
    	// For mixed payment, the records already on the order are kept: those with null or zero
    	// amounts are removed through the iterator, and the rest get IDs and order data. Any other
    	// method replaces the list with one record for the whole amount.
    	if ("混合支付".equals(order.getPaymentMethod())){
    		List m_paymentRecord =order.getPaymentRecord();
    		for (Iterator it =m_paymentRecord.iterator();it.hasNext();){
    			PaymentRecord record =(PaymentRecord)it.next();
    			Double amount =record.getPaymentAmount();
    			if (null==amount || amount.doubleValue()==0){
    				it.remove();
    				continue;
    			}
    			String orderNumber =order.getOrderNumber();
    			
    			//为支付记录建立主键
                String paymentID =OrderNumberGenerator.getUniqueID();
    			while (paymentIDMap.containsKey(paymentID)){
                   paymentID =OrderNumberGenerator.getUniqueID();
    			}
    			paymentIDMap.put(paymentID,paymentID);
    			record.setPaymentID(paymentID);
    			record.setOrderNumber(orderNumber);
    			record.setPaymentTime(new Timestamp(System.currentTimeMillis()));
                // The station number comes from the first item, so the order needs at least one
                // item here.
                RetailOrderItem item =(RetailOrderItem)itemsList.get(0);
                record.setStationNumber(item.getStationNumber());
    	        record.setBusinessType("前台零售单");
    	        record.setOrderDate(order.getOrderDate());
    	        record.setBranchID(order.getBranchID());
    		}
    	}else{
    		List m_paymentRecord =new ArrayList();
			String orderNumber =order.getOrderNumber();
			PaymentRecord record =new PaymentRecord();
			String paymentID =OrderNumberGenerator.getUniqueID();
			while (paymentIDMap.containsKey(paymentID)){
			   paymentID =OrderNumberGenerator.getUniqueID();
			}
			paymentIDMap.put(paymentID,paymentID);
			record.setPaymentID(paymentID);
			record.setOrderNumber(orderNumber);
	    	record.setBusinessType("前台零售单");
			record.setPaymentMethod(order.getPaymentMethod());
			record.setPaymentTime(new Timestamp(System.currentTimeMillis()));
            RetailOrderItem item =(RetailOrderItem)itemsList.get(0);
            record.setStationNumber(item.getStationNumber());
			record.setPaymentAmount(order.getAmount());
			record.setOrderDate(order.getOrderDate());
			record.setBranchID(order.getBranchID());
			m_paymentRecord.add(record);
			order.setPaymentRecord(m_paymentRecord);
    	}
	}
	
	
    /**
     * Reads the first 'ptsSetup' combo value as a double. If there is no such value, or on any
     * failure such as a value that cannot be parsed, the rule is 1.
     */
    private double getPtsRules(){
        double result =1d;
        try{
        String query ="from ComboxValues o where o.name='ptsSetup'";
        List list =DataSourceFactory.getUserSourceManager().universalQuery(query,null);
        if (null !=list && list.size()>0){
            ComboxValues box =(ComboxValues)list.get(0);
            result =Double.parseDouble(box.getValue());
        }
        }catch (Exception ex){}
        return result;
    }
}
