/*
 * Represents one line of a rental return. Its charge is the rental price plus overdue days
 * (integerField1) times the penalty rate (doubleField1), unless the line has status
 * INTO_SALE_STATUS, in which case the product price is charged instead. createReturnItem builds a
 * line from a rental line and counts the overdue days; turnIntoSale tests whether the charges
 * reach the product price, and makeIntoSale switches the status. getProductChangeRecord turns the
 * line into two stock movements whose signs flip for a delete.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RentReturnOrderItem extends BusinessOrderItem{
	public static final String INTO_SALE_STATUS = "转销售";
	public RentReturnOrderItem(){
		super();
		this.setStatusE( "normal" );
	}
	
	private static Map m_propMap = null;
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
		m_propMap = visitor.getMapping("RentReturnOrderItem");
	}
	
	/**
	 * Stays null until it is set or seeded by makeRealSubTotal; getRealSubTotal returns it only
	 * for sale or sum-up rows.
	 */
	private Double realSubTotal = null;
	/**
	 * The first call seeds from the product price, and every call then multiplies the current
	 * value, so price 100 with ratio 0.8 gives 80 and a second call gives 64.
	 */
	public void makeRealSubTotal(Double discount){
		if(realSubTotal == null){
			realSubTotal = this.getProductPrice();
		}
		if(realSubTotal != null && discount != null){
			double result = (realSubTotal.doubleValue()*discount.doubleValue());
			realSubTotal = new Double( result );
		}
	}
	public void setRealSubTotal( Double realAmount ){
		this.realSubTotal = realAmount;
	}
	public Double getRealSubTotal(){
		// Ordinary lines are recomputed from the unit price: unit price 5 with 3 overdue days at
		// rate 0.5 gives 6.5; a null unit price gives null.
		if(!INTO_SALE_STATUS.equals(this.getStatusE()) && !this.isSumupRow()){
			if(this.getUnitPrice() != null){
				double total = this.getUnitPrice().doubleValue();
				if(this.getIntegerField1()!=null && this.getDoubleField1() != null){
					int temp1 = getIntegerField1().intValue();
					double temp2 = this.getDoubleField1().doubleValue();
					total += temp1*temp2; //超期日数 * 罚息
				}
				return new Double(total);
			}
			return null;
		}
		return realSubTotal;
	}
	
	/**
	 * Ordinary lines use retail price plus penalty, passed through removeFractionDigit; retail
	 * price 5 with 3 days at 0.5 gives 6.5 before that step.
	 */
	public Double getSubTotal(){
		if(isSumupRow()){
			return super.getSubTotal();
		}else if(INTO_SALE_STATUS.equals( this.getStatusE() )){
			return this.getProductPrice();
		}else{
			if(this.getRetailPrice()!=null){
				double total = this.getRetailPrice().doubleValue();
				if(this.getIntegerField1()!=null && this.getDoubleField1() != null){
					int temp1 = getIntegerField1().intValue();
					double temp2 = this.getDoubleField1().doubleValue();
					total += temp1*temp2; //超期日数 * 罚息
				}
				return LookFeelPreference.removeFractionDigit( new Double(total) );
			}
			return null;
		}
	}
	
	/**
	 * record1 is the available-to-rent movement in the rental warehouse and record2 the on-loan
	 * one. On save, an ordinary line adds 1 available and removes 1 on-loan when it refers to a
	 * rental order; a sale line instead takes 1 out as a normal movement. A delete reverses each
	 * sign, and record2 changes by 0 when there is no referred order.
	 */
	public List getProductChangeRecord(boolean delete){
		ProductChangeRecord record1 = new ProductChangeRecord();
		ProductChangeRecord record2 = new ProductChangeRecord();
		record1.setBranchID( UnitInfoUtil.getThisUnitCode() );
		record2.setBranchID( UnitInfoUtil.getThisUnitCode() );
		// The order number goes into dataCreator and the current user's name into targetBranch.
		record1.setDataCreator( this.getOrderNumber() );
		record2.setDataCreator( this.getOrderNumber() );
		record1.setTargetBranch( DataSourceFactory.getCurrentUser().getUserName() );
		record2.setTargetBranch( DataSourceFactory.getCurrentUser().getUserName() );
		record1.setProductID( this.getProductID() );
		record2.setProductID( this.getProductID() );
		if(this.getReferOrderNum() != null){
			record1.setBusinessType( this.getBusinessType() + "(可借)" + "(" + this.getReferOrderNum() + ")" );
			record2.setBusinessType( this.getBusinessType() + "(借出)" + "(" + this.getReferOrderNum() + ")" );
		}else{
			record1.setBusinessType( this.getBusinessType() + "(可借)" );
			record2.setBusinessType( this.getBusinessType() + "(借出)" );
		}
		record1.setWarehouse( "租赁仓库" );
		record2.setWarehouse( "租赁仓库" );
		if(delete){
			if(!INTO_SALE_STATUS.equals( this.getStatusE() )){
				record1.setRecordType(ProductChangeRecord.RENT_AVAILABLE_TYPE);
				record1.setStockChangeAmount( new Integer( -1 ) );
			}else{
				record1.setBusinessType( this.getBusinessType() + "(租转售)");
				record1.setRecordType(ProductChangeRecord.ITEM_DELETE_TYPE);
				record1.setStockChangeAmount( new Integer( 1 ) );
			}
			
			if(this.getReferOrderNum() != null){
				record2.setRecordType(ProductChangeRecord.RENT_ONROAD_TYPE);
				record2.setStockChangeAmount( new Integer( 1 ) );
			}else{
				record2.setRecordType(ProductChangeRecord.RENT_ONROAD_TYPE);
				record2.setStockChangeAmount( new Integer( 0 ) );
			}
		}else{
			if(!INTO_SALE_STATUS.equals( this.getStatusE() )){
				record1.setRecordType(ProductChangeRecord.RENT_AVAILABLE_TYPE);
				record1.setStockChangeAmount( new Integer( 1 ) );
			}else{
				record1.setBusinessType( this.getBusinessType() + "(租转售)");
				record1.setRecordType(ProductChangeRecord.NORMAL_TYPE);
				record1.setStockChangeAmount( new Integer( -1 ) );
			}
			
			if(this.getReferOrderNum() != null){
				record2.setRecordType(ProductChangeRecord.RENT_ONROAD_TYPE);
				record2.setStockChangeAmount( new Integer( -1 ) );
			}else{
				record2.setRecordType(ProductChangeRecord.RENT_ONROAD_TYPE);
				record2.setStockChangeAmount( new Integer( 0 ) );
			}
		}
		
		List result = new ArrayList();
		result.add( record1 );
		result.add( record2 );
		return result;
	}
	
	/**
	 * Copies the rental line, keeps its amount, uses its unit price as the retail price and
	 * defaults the penalty rate to 0. The rental line's refer date is taken as the due date, and
	 * the whole days from it to today, floored and never below 0, become integerField1; returning
	 * three days after the due day gives 3.
	 */
	public static RentReturnOrderItem createReturnItem( RentSaleOrderItem item ){
		RentReturnOrderItem result = new RentReturnOrderItem();
		result.copyFrom( item );
		
		//租赁退库的amount直接取自租赁单
		result.setAmount( item.getAmount() );
		result.setRetailPrice( item.getUnitPrice() );
		
		if(item.getDoubleField1() != null){
			result.setDoubleField1( item.getDoubleField1() );	//罚息
		}else{
			result.setDoubleField1( new Double(0) );	//罚息
		}
		
		Date dueDate = ResourceUtil.convertDate( item.getReferOrderDate() );
		Date returnDate = ResourceUtil.convertDate( new Date() );
		
		result.setOrderDate( returnDate );
		// The new line refers back to the rental line's order number and order date.
		result.setReferOrderDate( item.getOrderDate() );
		result.setReferOrderNum( item.getOrderNumber() );
		long times = returnDate.getTime() - dueDate.getTime();
		long overDays = times/(24*60*60*1000);
		if(overDays<0l){
			overDays = 0l;
		}
		result.setIntegerField1( new Integer((int)overDays) );
		return result;
	}
	
	public boolean isIntoSale(){
		return INTO_SALE_STATUS.equals( this.getStatusE() );
	}
	
	/**
	 * Only tests, without changing state, whether rent plus penalty reaches the product price,
	 * with nulls counting as 0: rent 5 plus 10 days at 2 is 25, which reaches a price of 20, so
	 * the result is true.
	 */
	public boolean turnIntoSale(){
		double total = 0;
		double rentPrice = 0;
		int overdueDays = 0;
		double overdueRate = 0;
		if(this.getRetailPrice() != null){
			rentPrice = this.getRetailPrice().doubleValue();
		}
		if(this.getIntegerField1() != null){
			overdueDays = this.getIntegerField1().intValue();
		}
		if(this.getDoubleField1() != null){
			overdueRate = this.getDoubleField1().doubleValue();
		}
		total = rentPrice + (overdueDays * overdueRate);
		Double price = this.getProductPrice();
		if(price == null){
			price = new Double(0);
		}
		return total >= price.doubleValue();
	}
	
	public void makeIntoSale(){
		this.setStatusE( INTO_SALE_STATUS );
	}
}
