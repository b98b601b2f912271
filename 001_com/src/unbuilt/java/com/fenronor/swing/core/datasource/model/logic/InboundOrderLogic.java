/*
 * Builds the follow-on documents for a purchase inbound order. createRelatedOrders returns up to
 * two orders: a supplier payment when an "undrafting" order has something paid, and a money-flow
 * payment built from the order's money-flow map, either new or loaded and resynchronised. The
 * money-flow order is cached through setCashOrder, which doBeforeEditOrder checks before loading.
 * Each built order gets its items through doSynchronizeOrder, with the list passed under the
 * "ODER_ITEMS" key.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.model.InboundPayment;
import com.fenronor.swing.core.datasource.model.InboundPaymentItem;
import com.fenronor.swing.core.datasource.model.MoneyFlowPayment;
import com.fenronor.swing.core.datasource.model.MoneyFlowPaymentItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;
import com.fenronor.swing.core.datasource.reuse.ExpensesBean;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

//采购入库流程
public class InboundOrderLogic extends BusinessLogic {

	public InboundOrderLogic(BasicOrder order) {
		super(order);
	}
	
	/**
	 * Loads or builds the money-flow order only when none is cached yet; editing is always allowed
	 * to go on.
	 */
	public boolean doBeforeEditOrder(Map params){
		if (null ==getCashOrder()){
		    loadMFOrder();
		} 
		return true;
	}
	
	protected List createRelatedOrders(){
		List list =new ArrayList(2);
		BasicOrder border =createRelatedOrder();//创建收付款单
		if (null!= border){
			list.add(border);//收付款单
		}

		//处理资金流单据业务逻辑
		BasicOrder cashOrder =loadMFOrder();
		if (null != cashOrder){
		    list.add(cashOrder);
		    // For an "undrafting" order, loadMFOrder has just built the money-flow order, so it is
		    // synchronised with its own items unchanged.
		    if (m_order.getStatusE().equals("undrafting")){
               Map map =new HashMap(1);
               map.put("ODER_ITEMS",new ArrayList(cashOrder.getOrderItems()));
                cashOrder.getLogic().doSynchronizeOrder(map);		        
		    }else if (!m_order.getStatusE().equals("trashing")){//删除时不进一步处理
        		InboundOrder order =(InboundOrder)m_order;
        		List ogMFList =new ArrayList(cashOrder.getOrderItems());
        		if (null ==ogMFList || ogMFList.isEmpty()){
        		    //待收/付款单没有相关流水单，跳过
        		    return list;
        		}
        		Map dmfMap =new HashMap(ogMFList.size());
        		for (int i=0;i<ogMFList.size();i++){
        			MoneyFlowPaymentItem item =(MoneyFlowPaymentItem)ogMFList.get(i);
        			String referOrderNum =item.getReferOrderNum();
        			dmfMap.put(referOrderNum,item);
        		}
        		List newList =createOrderItemsByMFMap(order,dmfMap);
        		Map map =new HashMap(2);
        		map.put("ODER_ITEMS",newList);
        		cashOrder.getLogic().doSynchronizeOrder(map);   
		    }
		}else{//直接创建新的资金流单据
			InboundOrder order =(InboundOrder)m_order;
			Map mfMap =order.getMoneyFlowMap();
			if (null ==mfMap || mfMap.isEmpty()){
				return list;
			}
			
			CashFlowOrder cfo =createNewMoneyFlow();
			if (null !=cfo){
				Map map =new HashMap(2);
				map.put("ODER_ITEMS",new ArrayList(cfo.getOrderItems()));
				cfo.getLogic().doSynchronizeOrder(map);			
				list.add(cfo);
			}
		}
		return list;
	}
	
	/**
	 * Gives the class name of MoneyFlowPayment as this order's money-flow type.
	 */
	protected String getMoneyFlowType(){
		return MoneyFlowPayment.class.getName();
	}
	
	private CashFlowOrder loadMFOrder(){	
		// An "undrafting" order gets a newly built money-flow order on each call, cached inside
		// createNewMoneyFlow. Any other status fetches the stored one and caches it, even when it
		// is null.
		if (!m_order.getStatusE().equals("undrafting")){
			CashFlowOrder cfo =getOrderMoneyFlow();
			setCashOrder(cfo);
			return cfo;
		}else{
			return createNewMoneyFlow();
		}
	}
	
	/**
	 * Returns null when the order has no money-flow entries, so callers add nothing.
	 */
	private MoneyFlowPayment createNewMoneyFlow(){
		InboundOrder order =(InboundOrder)m_order;
		Map mfMap =order.getMoneyFlowMap();
		if (null ==mfMap || mfMap.isEmpty()){
			return null;
		}
		
		MoneyFlowPayment payment =new MoneyFlowPayment();
		payment.setPartnerName(order.getPartnerName());
		payment.setReferOrderNumber(m_order.getOrderNumber());
		payment.setOrderNumber(OrderNumberGenerator.getPaymentOrderNumber());
		payment.setOrderDate(order.getOrderDate());//同步采购入库单据日期
		payment.setBranchID(UnitInfoUtil.getThisUnitCode());
		payment.setCreator(order.getCreator());
		payment.setDataOwner(m_order.getDataOwner());
		payment.setSupplier(order.getPartnerName());//收货供应商		
		payment.setPartnerID(order.getPartnerID());//供应商ID
		// The partner name copied earlier stays in the supplier field and is cleared here.
		payment.setPartnerName(null);
		payment.setHandlePerson(m_order.getHandlePerson());
		// An empty map matches no key, so each money-flow entry gets a new item.
		List itemList =createOrderItemsByMFMap(order,new HashMap());
		payment.getOrderItems().addAll(itemList);
		payment.setOrderItemsList(itemList);
		setCashOrder(payment);
		return payment;
	}

	/**
	 * Makes one item per money-flow entry: a key found in ogMFList reuses that item, otherwise a
	 * new item is labelled with the entry's show name, and either way its payment is set to the
	 * entry's money. For example, entries {A: 30, B: 20} with only A in ogMFList give A's old item
	 * paying 30 and a new item paying 20.
	 */
	private List createOrderItemsByMFMap(BusinessOrder order,Map ogMFList){ 
		Map mfMap =order.getMoneyFlowMap();
		Set set =mfMap.entrySet();
		List itemList =new ArrayList(mfMap.size());
		for (Iterator it =set.iterator();it.hasNext();){
			MoneyFlowPaymentItem item =null;
			Map.Entry entry =(Map.Entry)it.next();
			Object key =entry.getKey();
			ExpensesBean bean =(ExpensesBean)entry.getValue();
			if (ogMFList.containsKey(key)){
				item =(MoneyFlowPaymentItem)ogMFList.get(key);
			}else{
				item =new MoneyFlowPaymentItem();
				item.setReferOrderNum(bean.getShowName());//标识
			}
			item.setPayment(bean.getMoney());//费用
			itemList.add(item);
		}
		return itemList;
	}
	
	/**
	 * Builds a supplier payment only for an "undrafting" order with a non-null amount and a paid
	 * value above zero; otherwise it returns null.
	 */
	private BasicOrder createRelatedOrder(){
		InboundOrder order =(InboundOrder)m_order;
		Double paid =order.getPaid();
		if (null ==order.getAmount() || null==paid || !(paid>0)
				|| !order.getStatusE().equals("undrafting")){
			return null;
		}

		InboundPayment payment =new InboundPayment();
		payment.setOrderNumber(OrderNumberGenerator.getPaymentOrderNumber());//付款单
		payment.setBranchID(order.getBranchID());//与入库单同步
		// The payment is dated now rather than with the inbound order's date, and its creator is
		// the current user.
		payment.setOrderDate(new Date());
		payment.setCreator((DataSourceFactory.getCurrentUser()).getUserName());
		payment.setPartnerName(order.getPartnerName());//"供应商"

		payment.setHandlePerson(order.getHandlePerson());
		double prevBalance=0d;
		double amount=0d;
		if (null !=order.getAmount()){
			amount=order.getAmount().doubleValue();
		}
		prevBalance=amount;
		if (null !=order.getPrevBalance()){
			// The previous balance includes this order's amount, e.g. 100 prior plus 40 gives 140;
			// a null prior balance gives this order's amount alone.
			prevBalance =order.getPrevBalance().doubleValue()+amount;
		}
		payment.setPrevBalance(new Double(prevBalance));
		InboundPaymentItem item =new InboundPaymentItem();
		item.setReferOrderDate(order.getOrderDate());
		item.setReferOrderNum(order.getOrderNumber());
		item.setPartnerName(order.getPartnerName());//"供应商"

		// For example, amount 40 with 25 paid gives an item with amount 40, paid 0, unpaid 40 and
		// payment 25.
		item.setAmount(order.getAmount());
		item.setPaid(new Double(0));
		item.setUnpaid(order.getAmount());
		item.setPayment(paid);
		List itemList =new ArrayList();
		itemList.add(item);
		Map map =new HashMap(1);
		map.put("ODER_ITEMS",itemList);
		// The single item is set through the payment's own logic before the payment is returned.
		payment.getLogic().doSynchronizeOrder(map);
		return payment;
	}
}
