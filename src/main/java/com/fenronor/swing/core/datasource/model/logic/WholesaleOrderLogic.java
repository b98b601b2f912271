/*
 * Wholesale order logic. After loading, it fetches partner fees and remembers the refer-order
 * list. During adjustment it totals line cost and profit onto the order. When related orders are
 * requested, it builds at most one receipt order for the paid amount and returns it unsaved.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.model.WholesaleOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleRecieve;
import com.fenronor.swing.core.datasource.model.WholesaleRecieveItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WholesaleOrderLogic extends BusinessLogic {
 
	public WholesaleOrderLogic(BasicOrder order) {
		super(order);
	}

	public void doAfterLoadOrder(){
		loadPartnerFee();
		// The refer list is captured before the base load step runs, so it reflects the order as
		// it was loaded.
		List list = m_order.getRefreshOrderList();
		if(list != null){
			// 记住加载时的参考单列表
			m_order.setOldReferNumList(list);
		}
		super.doAfterLoadOrder();
	}
	
	/* 
	 * 计算明细行的利润，以及总利润
	 * 
	 * @see com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic#adjustOrderItems(java.util.List)
	 */
	protected void adjustOrderItems(List list){	
		WholesaleOrder order = (WholesaleOrder)m_order;
		super.adjustOrderItems(list);

		List itemsList = new ArrayList(m_order.getOrderItems());
		double profit = 0.0;
		double cost = 0.0;
		for(int i=0;i<itemsList.size();i++){
			WholesaleOrderItem item = (WholesaleOrderItem) itemsList.get(i);
			item.calculateProfit();
			cost += item.getDoubleField1().doubleValue();
			profit += item.getDoubleField2().doubleValue();
		}
		order.setDoubleField1(new Double(cost));
		order.setDoubleField2(new Double(profit)); 		
	}
	
	/**
	 * Returns an empty list, never null, when no receipt is needed.
	 */
	protected List createRelatedOrders(){
		List list = new ArrayList();
		BasicOrder border = createRelatedOrder();
		if(border != null){
			list.add(border);
		}
		return list;
	}
	
	/**
	 * 按已付款数生成相应的收款单，非草稿且尚无收款单时才生成
	 */
 	private BasicOrder createRelatedOrder(){
	
		WholesaleOrder order = (WholesaleOrder)m_order;
		List recieves = order.getRecieves();
		Double paid = order.getPaid();
		// A receipt is made only when paid is positive, the status is not draft, and the order has
		// no receipts yet.
		if(paid == null || paid.doubleValue() <= 0 || order.getStatusE().equals("draft")
		    || (recieves != null && recieves.size() > 0) )
				return null;
		
		// 生成收款单		
		WholesaleRecieve receive = new WholesaleRecieve();		
		receive.setOrderNumber(OrderNumberGenerator.getRecieveOrderNumber());
		receive.setBranchID(order.getBranchID());
		receive.setOrderDate(new Date());
		receive.setCreator(DataSourceFactory.getCurrentUser().getUserName());		
		
		receive.setPartnerName(order.getPartnerName());
		receive.setPartnerID(order.getPartnerID());
		receive.setReferOrderNumber(order.getOrderNumber());
		receive.setHandlePerson(order.getHandlePerson());
		double prevBalance = 0;
		double amount = 0;
		// 收款单的欠款包含本单金额
		if(order.getAmount() != null) amount = order.getAmount().doubleValue();
		prevBalance = amount;
		if(order.getUnpaid() != null)
			prevBalance = order.getUnpaid().doubleValue()+amount;
		receive.setUnpaid(new Double(prevBalance));
 		
		// The single receipt line refers to this order, starts with nothing paid and the full
		// amount unpaid, and carries the paid sum as its payment.
		WholesaleRecieveItem item = new WholesaleRecieveItem(); 
		item.setReferOrderDate(order.getOrderDate());
		item.setReferOrderNum(order.getOrderNumber());
		item.setAmount(order.getAmount());
		item.setPaid(new Double(0));
		item.setUnpaid(order.getAmount());
		item.setPayment(paid);		
		List itemList = new ArrayList();
		itemList.add(item);
		
		receive.needCallBeforeSave(itemList);
		
 		return receive;
	}

}
