package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.reuse.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

/**
 * Return line; profit figures are negated relative to a sale, and member data is read only.
 */
public class RetailOrderReturnItem extends BusinessOrderItem {
	private static final long serialVersionUID = 1L;

	public void calculateProfit(){
		if (getAvgBuyingPrice() == null || null == getUnitPrice() || null == getAmount()){
			setDoubleField1(new Double(0));
			setDoubleField2(new Double(0));
			return;
		}
		
		double finalPrice = getUnitPrice().doubleValue();
		double cost = getAvgBuyingPrice().doubleValue() * getAmount().intValue();
		double sales = finalPrice * getAmount().intValue();
		// Cost 15 and sales 24 store -15 and -9, reversing the sale's figures.
		setDoubleField1(new Double(0-cost));
		setDoubleField2(new Double(cost-sales));
	}
	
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
		m_propMap = visitor.getMapping("RetailOrderReturnItem");
	}
	
	/**
	 * Set from outside, not taken from getOrder; while null, every getter returns null.
	 */
	private RetailOrder m_retailOrder = null;
	public void setRetailOrder(RetailOrder r){
		m_retailOrder = r;
	}
	
	public Double getMemberDiscount(){
		if (null == m_retailOrder)
			return null;
		
		return this.m_retailOrder.getOwnDefinedDiscount();
	}
	/**
	 * Setters are no-ops, so member data can't be changed through a return line.
	 */
	public void setMemberDiscount(Double memberDiscount){
	}
	
	public String getMemberID(){
		if (null == m_retailOrder)
			return null;
		
		String partnerName = this.m_retailOrder.getPartnerName();
		if (null == partnerName)
			return null;
		int index1 = partnerName.indexOf('(');
		if (index1 > 0)
			return partnerName.substring(0,index1);
		
		if (index1 < 0 && partnerName.length() > 0)
			return partnerName;
		return null;
	}
	public void setMemberID(String memberID){
	}
	
	public String getMemberName(){
		if (null == m_retailOrder)
			return null;
		
		String partnerName = this.m_retailOrder.getPartnerName();
		if (null == partnerName)
			return null;
		
		int index1 = partnerName.indexOf('(');
		int index2 = partnerName.indexOf(')');

		if (index1>=0 && index2>0)
			return partnerName.substring(index1+1,index2);
		return null;
	}
	public void setMemberName(String memberName){
	}
		
	public Double getOrderDiscount(){
		if (null == m_retailOrder)
			return null;
			
		return this.m_retailOrder.getOrderDiscount();
	}
	public void setOrderDiscount(Double orderDiscount){
	}
	
	public String getPayMethod(){
		if (null == m_retailOrder)
			return null;
		
		return this.m_retailOrder.getPaymentMethod();
	}
	public void setPayMethod(String paymentMethod){
	}
	
	public Integer getUsedPoints(){
		if (null == m_retailOrder)
			return null;
			
		return m_retailOrder.getIntegerField1();
	}
	public void setUsedPoints(Integer usedPoints){
	}
}
