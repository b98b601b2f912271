/*
 * Retail return line that computes its subtotal and profit figures from its own price, quantity
 * and average buying price. It also exposes member, discount, payment and points values read
 * through a RetailOrder linked by setRetailOrder. The matching setters do nothing, so these values
 * always reflect the linked order and are null while no order is linked.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public class RetailOrderReturnItem extends BusinessOrderItem
{
	private static final long serialVersionUID = 1L;

	/**
	 * @see com.fenronor.swing.core.datasource.reuse.BusinessOrderItem#getSubTotal()
	 */
	public Double getSubTotal()
	{
		// Summary rows keep the parent's total. Other rows need both price and amount, e.g. 12.5 ×
		// 3 = 37.5, and give null if either is missing.
		if(this.isSumupRow())
		{
			return super.getSubTotal();
		}
		else if(this.getUnitPrice()!=null && this.getAmount()!=null)
		{
			double price=this.getUnitPrice().doubleValue();
			int quantity=this.getAmount().intValue();
			return new Double(price*quantity);
		}
		else
		{
			return null;
		}
	}

	public void calculateProfit(){
		// Runs the parent's recompute first, then writes cost to doubleField1 and cost minus sales
		// to doubleField2. For example, average buying price 8, unit price 12.5 and amount 3 give
		// 24.0 and 24 - 37.5 = -13.5. Any missing input sets both fields to 0.
		this.recompute(new Boolean(false));
		if(this.getAvgBuyingPrice()==null || this.getUnitPrice()==null ||
			this.getAmount() == null)
		{
			this.setDoubleField1(new Double(0));
			this.setDoubleField2(new Double(0));
		}
		else
		{
			double finalPrice = getUnitPrice().doubleValue();
			double cost = getAvgBuyingPrice().doubleValue()*getAmount().intValue();
			double sales = finalPrice*getAmount().intValue();
			this.setDoubleField1(new Double(cost));
			this.setDoubleField2(new Double(cost-sales));
		}
	}

	private static Map m_propMap=null;
	public String getPropMappingName(String propName) {
		String result = null;
		
		if (m_propMap != null) {
			result = (String) m_propMap.get(propName);
		}
		
		if (result == null)
		{
			result = super.getPropMappingName(propName);
		}
		
		return result;
	}

	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("RetailOrderReturnItem");
	}

	private RetailOrder m_retailOrder=null;
	public void setRetailOrder(RetailOrder r){
		m_retailOrder = r;
	}

	public Double getMemberDiscount(){
		if(m_retailOrder == null)
			return null;
		else
			return m_retailOrder.getOwnDefinedDiscount();
	}
	
	public void setMemberDiscount(Double memberDiscount){
	}

	public String getMemberID(){
		if(m_retailOrder == null)
			return null;
		String partnerName = m_retailOrder.getPartnerName();
		if(partnerName == null)
			return null;
		
		// The text before the first '(' is the ID, so "A12(abc)" gives "A12". With no '(', the
		// whole non-empty name is returned, and a '(' at position 0 also returns the whole name.
		int index1 = partnerName.indexOf('(');
		if(index1 > 0)
			return partnerName.substring(0,index1);
		else if(partnerName.length() > 0){
			return partnerName;
		}else{
			return null;
		}
	}

	public void setMemberID(String memberID){
	}
	
	public String getMemberName(){
		if(m_retailOrder == null)
			return null;
		String partnerName = m_retailOrder.getPartnerName();
		if(partnerName == null)
			return null;
		
		int index1 = partnerName.indexOf('(');
		int index2 = partnerName.indexOf(')');
		// Takes the text between the first '(' and the first ')', so "A12(abc)" gives "abc";
		// without both brackets the result is null.
		if(index1 >= 0 && index2 > 0)
			return partnerName.substring(index1+1,index2);
		else{
			return null;
		}
	}

	public void setMemberName(String name){
	}
	
	public Double getOrderDiscount(){
		if(m_retailOrder == null)
			return null;
		else
			return m_retailOrder.getOrderDiscount();
	}

	public void setOrderDiscount(Double discount){
	}
	
	
	public String getPayMethod(){
		if(m_retailOrder == null)
			return null;
		else
			return m_retailOrder.getPaymentMethod();
	} 

	public void setPayMethod(String method){
	} 

	public Integer getUsedPoints(){
		if(m_retailOrder == null)
			return null;
		else
			return m_retailOrder.getIntegerField1();
	} 

	public void setUsedPoints(Integer usedPoints){
	} 
}
