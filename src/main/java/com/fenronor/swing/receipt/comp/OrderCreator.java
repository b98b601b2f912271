/*
 * Builds hard-coded data: createRetailOrder returns a filled-in retail order with two line items
 * and member text, and getDepositInfo returns a map of deposit-card fields. The map's keys are
 * names that ReceiptXMLConverterDeposit can resolve when they appear as $NAME$ placeholders.
 */
package com.fenronor.swing.receipt.comp;

import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCreator {
	public static RetailOrder createRetailOrder() {
		RetailOrder order = new RetailOrder();
		order.setOrderNumber("LS-111111111111");
		order.setHandlePerson("张三");
		order.setCreator("王五") ;
		order.setOwnDefinedDiscount(new Double(0.900d));
		order.setPaymentMethod("现金");
		List itemList = new ArrayList();
		RetailOrderItem item1 = new RetailOrderItem();
		item1.setBarCode("610550XLRD") ;
		item1.setProductName("男牛仔裤") ;
		item1.setAttribute1("蓝色");
		item1.setAttribute2("34");
		item1.setAttribute4("Navy");
		item1.setAmount(new Integer(1)) ;
		item1.setRetailPrice(new Double(120.00d)) ;
		item1.setProductModelID("1001");
		item1.setProductPrice(new Double(150.00d)) ;
		// The discount is retail price over list price: 120 / 150 = 0.8.
		item1.setRetailDiscount(new Double(item1.getRetailPrice().doubleValue() / item1.getProductPrice().doubleValue())); 
		// The subtotal is retail price times quantity: 120 * 1 = 120.
		item1.setSubTotal(new Double(item1.getRetailPrice().doubleValue() * item1.getAmount().doubleValue()));
		RetailOrderItem item2 = new RetailOrderItem();
		item2.setBarCode("610660XLRD") ;
		item2.setProductName("女休闲裤") ;
		item2.setAttribute1("白色");
		item2.setAttribute2("32");		
		item2.setAmount(new Integer(1)) ;
		item2.setRetailPrice(new Double(200.00d)) ;	
		item2.setProductModelID("1002");
		item2.setProductPrice(new Double(250.00d)) ;
		// The second item follows the same rule: 200 / 250 = 0.8, with a subtotal of 200 * 1 =
		// 200.
		item2.setRetailDiscount(new Double(item2.getRetailPrice().doubleValue() / item2.getProductPrice().doubleValue()));		
		item2.setSubTotal(new Double(item2.getRetailPrice().doubleValue() * item2.getAmount().doubleValue()));		

		itemList.add(item1);
		itemList.add(item2);
		// The items are handed over before getAmount is read below, so the change reflects the
		// order as it stands after this call.
		order.needCallBeforeSave(itemList);
		
		order.setPaymentAmount(new Double(400.00d));
		// The change is the fixed 400 paid minus whatever total getAmount reports.
		double payback = 400.00d - order.getAmount() ;
		order.setChangeAmount(new Double(payback));
		order.setVipAcctBal("账上余额:900");
		order.setThisTimeUsed("本次储值销售:200");
		order.setVipBalance("目前有效积分：3000, 会员折扣=90%") ;
		order.setVipUsed("本次使用积分：3000");
		order.setVipNo("VIP No：1234567");
		
		return order;
	}
	
	public static Map getDepositInfo() {
		 Map map = new HashMap() ;
		 
		 map.put("CARD_NUMBER", "1234567");
		 map.put("CARD_NAME", "张先生");
		 map.put("DEPOSIT", "50.0");
		 map.put("GIFT", "20.0");
		 map.put("BALANCE", "400.0");
		 map.put("OPERATOR", "小李");
		
			return map;
	}
}
