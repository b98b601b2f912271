/*
 * Defines the header of a business order shared by the specific order types, with constants naming
 * those types, payment methods and status values. The header owns a set of BasicOrderItem lines;
 * needCallBeforeSave pushes header fields such as number, date, partner and branch down into every
 * line, and getTransform copies the header and its lines into matching revision classes. For
 * synchronisation between two stores, buildCompareRecSelectQuery selects number, date, copyVersion
 * and status from a start date, buildCompareRecord turns those rows into CompareRecord objects,
 * and buildCorrectingInfo builds a query over the order numbers chosen for correction.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 作用：记录订单的主表，可以被其它类型的订单扩展
 */

@SuppressWarnings("serial")
public class BasicOrder extends AbstractModel {
	
	//采购订单类型
	public static final String PURCHASE_ORDER = "采购单";//采购业务类型
	public static final String INBOUND_ORDER = "进货单";//采购业务类型的子业务类型
	public static final String OUTBOUND_ORDER = "采购退货单";//采购业务类型的子业务类型
	
		
	//销售订单类型
	public static final String RETAIL_ORDER = "前台零售单";//零售业务类型
	public static final String RETAIL_RETURN_ORDER = "零售退货单";//零售业务类型
	public static final String WHOLESALE_RETURN_ORDER = "批发退货单";
	public static final String WHOLESALE_ORDER = "批发单";
	public static final String WHOLESALE_BOOK_ORDER = "销售定单";
	
	public static final String STOCK_COUNT_ORDER = "盘点录入单";//盘点的业务类型
	public static final String STOCK_CHANGE_ORDER = "库存变动单";
	public static final String WAREHOUSE_TRANSFER_ORDER = "转仓单";
	public static final String MOVEOUT_ORDER = "门店调出单";
	public static final String MOVEOUT_RECIEVE_ORDER = "门店调出接单";
	//金额登记类型
	public static final String WHOLESALE_RETURN_PAYMENT_ORDER = "批发退货付款单";
	public static final String WHOLESALE_RECIEVE_ORDER = "批发收款单";
	
	public static final String INBOUND_PAYMENT_ORDER = "采购付款单";//金额登记类型
	public static final String OUTBOUND_RECIEVE_ORDER = "采购退货收款单";//金额登记类型
	
	public static final String PAYMENT_ORDER = "付款单";
	public static final String RECIEVE_ORDER = "收款单";
	
	//后台管理、系统级别类型
	public static final String DATA_SOURCE_START_RECORD = "帐套初始化";
	
	public static final String PAYMENT_CASH =  "现金";
	public static final String PAYMENT_BANK_CARD =  "银行卡";
	
	//状态：中文显示名及对应的英文值
	public static final String ORDER_NORMAL_STATUS = "有效" ;//单据有用
	public static final String ORDER_NORMAL_STATUS_E = "normal" ;//单据有用
	
	public static final String ORDER_TRASHED_STATUS = "作废" ;//单据废了，
	public static final String ORDER_TRASHED_STATUS_E = "trashed" ;//单据废了，
	
	public static final String ORDER_TRASHING_STATUS_E = "trashing" ;//打入作废的过程中
	
	public static final String ORDER_DRAFT_STATUS_E = "draft" ;//草稿的
	
	public static final String ORDER_UNDRAFTING_STATUS_E = "undrafting" ;//改草稿的
	
	public static final String ORDER_DRAFT_STATUS = "草稿" ;//草稿的
	
	
	public static final String APPLIED_STATUS = "已应用";
	
	
	/**
	 * Static and filled only by the constructor, so it stays empty until the first BasicOrder is
	 * built, and each later construction puts the same three entries again. trashing and
	 * undrafting have no entry, so buildCompareRecord shows them unchanged.
	 */
	public static final java.util.Map m_statusMap=new java.util.HashMap();//状态值对应的显示名称
	
	
	
	public BasicOrder()
	{
		super();
		m_statusMap.put(ORDER_TRASHED_STATUS_E, ORDER_TRASHED_STATUS);
		m_statusMap.put(ORDER_NORMAL_STATUS_E, ORDER_NORMAL_STATUS);
		m_statusMap.put(ORDER_DRAFT_STATUS_E, ORDER_DRAFT_STATUS);
	}
	 
	
	/**
	 * Reports the order number and line count, or says there are no lines when setOrderItems
	 * replaced the set with null.
	 */
	public String toString()
	{
		if(orderItems!=null)		
		return new StringBuffer().append("orderNumber=").append(orderNumber).append(",orderLine size=").append(orderItems.size()).toString();
		else
			return new StringBuffer().append("orderNumber=").append(orderNumber).append(",no lines").toString();
	}
	
      private String orderNumber=null;  
      
      /**
  	 * @param orderNumber the orderNumber to set
  	 */
  	public void setOrderNumber(String orderNumber) {
  		// Stores the number upper-cased, so ab12 becomes AB12; a null argument is ignored and the
  		// previous number stays. copyFromIdenticalRecord assigns the field directly and skips this
  		// conversion.
  		if(null!=orderNumber)
  		{
  			this.orderNumber = orderNumber.toUpperCase();
  		}
      }
  
  
  	public String getOrderNumber() {
  		return this.orderNumber;
  	}
      
      /**
       * 自定义的原始订单号
       */
      private String selfOrderNumber = null;

      public String getSelfOrderNumber() {
          return selfOrderNumber;
      }

      public void setSelfOrderNumber(String selfOrderNumber) {
          this.selfOrderNumber = selfOrderNumber;
      }

      //业务类型
      private String businessType=null;
      public void setBusinessType(String businessType)
      {
          this.businessType=businessType;
      }
  
      public String getBusinessType()
      {
          return businessType;
      }
  
      private String partnerName=null;//主体名称
      public void setPartnerName(String partnerName)
      {
          this.partnerName=partnerName;
      }
  
      public String getPartnerName()
      {
          return partnerName;
      }
      
      private String paymentMethod=null;//结算方式
      public void setPaymentMethod(String paymentMethod)
      {
          this.paymentMethod=paymentMethod;
      }
  
      public String getPaymentMethod()
      {
          return paymentMethod;
      }
      
      private String orderYear=null;//订单日期： 年
      public void setOrderYear(String orderYear)
      {
          this.orderYear=orderYear;
      }
  
      public String getOrderYear()
      {
          return orderYear;
      }
      
      private String orderMonth=null;//订单日期： 月
      public void setOrderMonth(String orderMonth)
      {
          this.orderMonth=orderMonth;
      }
  
      public String getOrderMonth()
      {
          return orderMonth;
      }
      
      private java.util.Date orderDate=null;//单据日期
      public void setOrderDate(java.util.Date orderDate)
      {
          this.orderDate=orderDate;
      }
  
      public java.util.Date getOrderDate()
      {
          return orderDate;
      }
      
      private String handlePerson=null;//经办人
      public void setHandlePerson(String handlePerson)
      {
          this.handlePerson=handlePerson;
      }
  
      public String getHandlePerson()
      {
          return handlePerson;
      }
  
      /**
       * 已支付金额，基类不提供，返回null
       */
      public Double getPaid(){
      	return null;
      }
  
      /**
       * 未支付金额，基类不提供，返回null
       **/
      public Double getUnpaid(){
      	return null;
      }
      
      
      
      //订单明细
      private Set orderItems=new HashSet();
      
      /**
       * 添加明细项
       * @param item
       */
      public void addOrderItem(BasicOrderItem item){
      	// Null items are dropped; since orderItems is a HashSet, an item already present by equals
      	// is not added twice.
      	if(null!=item){
      		orderItems.add(item);
      	}
      }
      
      
      /**
       * Adopts the caller's set instance rather than copying it, so later addOrderItem calls
       * change that same set.
       */
      public void setOrderItems(Set items){
      	orderItems=items;
      }
  
      public Set getOrderItems()
      {
          return orderItems;//订单明细逐项
      }
      
      /**
       * Set only through its setter and copyFromIdenticalRecord, not derived from the size of
       * orderItems.
       */
      private Integer numberOfItems=new Integer(0);//订单明细的项数
      public void setNumberOfItems(Integer numberOfItems)
      {
          this.numberOfItems=numberOfItems;
      }
  
      public Integer getNumberOfItems()
      {
          return numberOfItems;
      }
      
      private String notes=null;//备注
      
      public String getNotes()
      {
      	return notes;
      }
      
      public void setNotes(String notes)
      {
      	this.notes=notes;
      }
      
      private Double amount=null;//合计金额
      
      public void setAmount(Double amount)
      {
      	this.amount=amount;
      }
      
      public Double getAmount()
      {
      	return amount;
      }
     
      private String creator=null;//创建人
      
      public String getCreator()
      {
      	return creator;
      }
      
      public void setCreator(String creator)
      {
      	this.creator=creator;
      }
      
      /**
       * Holds the English status value such as normal or trashed; m_statusMap gives its display
       * name.
       */
      private String statusE=null;//状态
      
      public String getStatusE()
      {
      	return statusE;
      }
      
      public void setStatusE(String status)
      {
      	this.statusE=status;
      }
     
  
    
      private String referOrderNumber=null;//关联的订单号：
      
      public String getReferOrderNumber()
      {
      	return referOrderNumber;
      }
      
      public void setReferOrderNumber(String status)
      {
      	this.referOrderNumber=status;
      }
      
      private String warehouse=null;//仓库
      public String getWarehouse()
      {
      	return warehouse;
      }
      
      public void setWarehouse(String status)
      {
      	this.warehouse=status;
      }
      
      
      private Boolean commited=new Boolean(true);//是否已经提交
      
      /**
		 * @return the commited
		 */
		public Boolean getCommited() {
			return commited;
		}
	
		/**
		 * @param commited the commited to set
		 */
		public void setCommited(Boolean commited) {
			this.commited = commited;
		}
      
      
      private final static String ORDER_NUMBER_KEY = "orderNumber";
      
      private final static String ORDER_DATE_KEY="orderDate";
      
      private final static String VERSION_KEY="copyVersion";
      
      private final static String STATUS_KEY="statusE";
      
      /**
       * Builds a query selecting the stored order of this concrete class by orderNumber, for
       * example from the class name then o where o.orderNumber='SO1'. Quotes in the number are
       * doubled, and a null number becomes the text null inside the quotes.
       */
      public String getIdentityQuery()
      {
      	String classname=this.getClass().getName();
      	String number=this.getOrderNumber();
      	
      	String result=new StringBuffer().append("from ").append(classname).append(" o where o.orderNumber='").append(null==number?null:number.replace("'", "''")).append("'").toString();
      	return result; 
      }
      
      /**
       * Ignores null and non-BasicOrder input, lets the superclass copy first, then overwrites
       * every header field. The orderItems set and commited are not copied; getTransform copies
       * the lines separately.
       */
      public void copyFromIdenticalRecord(BasicPersistObject model)
      {
      	if(null==model||!(model instanceof BasicOrder))
      	{
      		return ;
      	}
      	super.copyFromIdenticalRecord(model);
      	
      	BasicOrder in=(BasicOrder)model;
      	this.amount=in.amount;
      	this.businessType=in.businessType;
      	this.creator=in.creator;
      	this.handlePerson=in.handlePerson;
      	this.notes=in.notes;
      	this.numberOfItems=in.numberOfItems;
      	this.orderDate=in.orderDate;
      	this.orderMonth=in.orderMonth;
      	this.orderNumber=in.orderNumber;
      	this.selfOrderNumber=in.selfOrderNumber;
      	this.orderYear=in.orderYear;
      	this.partnerName=in.partnerName;
      	this.paymentMethod=in.paymentMethod;
      	this.referOrderNumber=in.referOrderNumber;
      	this.statusE=in.statusE;
      	this.warehouse=in.warehouse;
       }
      
      public boolean isOrderClass()
      {
      	return true;
      }
      
      //REVD：生成对应的修订版单据（类名加Rev）及其明细（类名加RevItem）
      public Object getTransform(String command)
      {
      	// Only REVD is accepted, in any letter case; any other command, and null, throws a
      	// RuntimeException.
      	if(null!=command&&command.equalsIgnoreCase("REVD"))
      	{
      		BasicOrder result=null;
      		
      		// Names come from the runtime class, so for WholesaleBookOrder the header class is
      		// WholesaleBookOrderRev and the line class WholesaleBookOrderRevItem; both must exist
      		// and have a no-argument constructor.
      		String className=getClass().getName();
      		className=new StringBuffer().append(className).append("Rev").toString();
      		 
      		String orderItemClassName=new StringBuffer().append(className).append("Item").toString();
      		
      		try
      		{
      		Class c1=Class.forName(className);
      		
      		Class c2=Class.forName(orderItemClassName);
      		result=(BasicOrder)c1.newInstance();
      		
      		// The header is copied before any lines are added, and the lines are read from a list
      		// snapshot of this order's set.
      		result.copyFromIdenticalRecord(this);
      		java.util.List list=new ArrayList(getOrderItems());
      		for(int i=0;i<list.size();i++)
      		{
      			BasicOrderItem old=(BasicOrderItem)list.get(i);
      			BasicOrderItem product=(BasicOrderItem)c2.newInstance();
      			product.copyFromIdenticalRecord(old);
      			result.addOrderItem(product);
      			// Each copied line is added to the new header and pointed back to it, because
      			// BasicOrderItem.copyFromIdenticalRecord does not copy the order reference.
      			product.setOrder(result);
      			
      		}
      		
      		}
      		catch(Exception ex)
      		{
      			// Any failure is printed and swallowed: if a class is missing the method returns
      			// null, and if a failure comes after the header is created it returns that header
      			// with only the lines copied so far.
      			ex.printStackTrace();
      		}
      		
      	
      		
      		return result;
      	}
      	else
      	{
      		throw new RuntimeException(new StringBuffer().append("illegal cmd ").append(command).toString());
      	}
      }
      /**
       * Gives the revision header class name getTransform would instantiate, with the same REVD
       * check and exception.
       */
      public String getTransformClass(String command)
      {
      	if(null!=command&&command.equalsIgnoreCase("REVD"))
      	{
      		return new StringBuffer().append(this.getClass().getName()).append("Rev").toString();
      	}
      	else
      	{
      		throw new RuntimeException(new StringBuffer().append("illegal cmd ").append(command).toString());
      	}
      }
      
      //保存前对环境的需要
      public void needCallBeforeSave(java.util.List neededData)
      {
    	  // neededData is not read; a list copy of the items is iterated and each line receives
    	  // the header values through updateItemInfo, so this must run after the header fields are
    	  // set.
    	  List objList=new ArrayList(orderItems);
    	  for(int i=0;i<objList.size();i++)
		  {
    		  BasicOrderItem item=(BasicOrderItem)objList.get(i);
    		  
    		  updateItemInfo(item);
		  }
      }
      
      
      /**
       * Overwrites the line's back-reference, date, number, partner, payment method, business
       * type, handle person and the two branch fields inherited from the superclasses; whatever
       * the line held for these is replaced.
       */
      private void updateItemInfo(BasicOrderItem item)
      {
    	  item.setOrder(this);
		  item.setOrderDate(getOrderDate());
		  item.setOrderNumber(getOrderNumber());
		  item.setPartnerName(getPartnerName());
		  item.setPaymentMethod(getPaymentMethod());
		  
		  item.setBusinessType(getBusinessType());
		  
		  item.setHandlePerson(getHandlePerson());
		  item.setBranchID(getBranchID());
		  item.setTargetBranch(getTargetBranch());
      }
      
      
      
      /**
       * Expects each row of rs as an Object array of orderNumber, orderDate, copyVersion and
       * statusE, matching buildCompareRecSelectQuery. Each row becomes a CompareRecord keyed by
       * orderNumber and compared by copyVersion, stored as the local or remote record by
       * amLocalRecord; all records share one column list. Null or empty input gives a new empty
       * list.
       */
      public java.util.List buildCompareRecord(java.util.List rs,boolean amLocalRecord)
  	{
  		if(null==rs||rs.size()==0)
  		{
  			return new ArrayList();
  		}
  		
  		List columList=new ArrayList();
  		
  		columList.add("orderNumber");
  		columList.add("orderDate");
  		
  		columList.add("copyVersion:local");
  		columList.add("statusE"+":local");
  		columList.add("copyVersion:remote");
  		columList.add("statusE"+":remote");
  		columList.add("STATE_COLUMN");
  		
  		List result=new ArrayList();
  		
  		for(int i=0;i<rs.size();i++)
  		{
  			Object [] raw=(Object [])rs.get(i);
  			
  			String orderNumber=(String)raw[0];
  			
  			Date orderDate=(Date)raw[1];
  			
  			Long version=(Long)raw[2];
  			
  			String l_statusE=(String)raw[3];
  			
  			
  			CompareRecord cr=new CompareRecord();
  			cr.setClassName(getClass().getName());
  			cr.setPrimaryKey("orderNumber");
  			cr.setCompareKey("copyVersion");		//通过这个来识别更新计数
  			
  			Map map=new HashMap();
  			map.put(ORDER_NUMBER_KEY, orderNumber);//通过这个来识别这是单据
  			map.put(ORDER_DATE_KEY, orderDate);
  				//状态转为显示名称，无对应时用原值
  				String status=(String)m_statusMap.get(l_statusE);
				// For example trashed becomes 作废, while trashing has no entry and is kept as
				// trashing.
				if(null==status)
				{
					status=l_statusE;
				}
				map.put("statusE", status);
  			
  			map.put(VERSION_KEY,version);
  			
  			
  			
  			if(amLocalRecord)
  			{
  				cr.setLocalRecord(map);
  			}
  			else
  			{
  				cr.setRemoteRecord(map);
  			}
  			cr.setColumnList(columList);
  			result.add(cr);
  		}
  		return result;
  	}
      
      public boolean hasSynStartDate()
      {
    	  return true;
      }
      /**
       * Formats the start date as yyyy-MM-dd, so only its day is compared, and keeps orders with
       * orderDate on or after it. With a non-null branch the query also requires branchID to equal
       * the trimmed branch with quotes doubled; amLocalRecord is not used.
       */
      public String buildCompareRecSelectQuery(Date synDateStart,String branch,boolean amLocalRecord)
      {
    	  SimpleDateFormat sdf =  new SimpleDateFormat ("yyyy-MM-dd");
  		String d=sdf.format(synDateStart);
      	if(null!=branch)
      	{
      		return new StringBuffer().append("SELECT ").append(ORDER_NUMBER_KEY).append(",").append(ORDER_DATE_KEY).append(",").append(VERSION_KEY).append(",").append(STATUS_KEY).append(" FROM ").append(getClass().getName()).append(" WHERE ").append(ORDER_DATE_KEY).append(">=").append("'").append(d).append("'") .append(" AND ").append("branchID").append(" ='").append(branch.trim().replace("'", "''")).append("'").toString();
      	}
      	else
      	{
      		return new StringBuffer().append("SELECT ").append(ORDER_NUMBER_KEY).append(",").append(ORDER_DATE_KEY).append(",").append(VERSION_KEY).append(",").append(STATUS_KEY).append(" FROM ").append(getClass().getName()).append(" WHERE ").append(ORDER_DATE_KEY).append(">=").append("'").append(d).append("'").toString();
      	}
      	
      }
      
      /**
       * Collects each record's key, from getKeyValue(true) or getKeyValue(false) when that is
       * null, into a quoted, comma-separated IN list whose last comma is cut after the loop. Keys
       * SO1 and SO2 give FROM, the class name, then WHERE orderNumber IN('SO1','SO2'). Null or
       * empty input returns null.
       */
      public Object buildCorrectingInfo(java.util.List fullcr,boolean amLocalRecord)
  	{
    	 if(null==fullcr||fullcr.size()==0)
    	  {
    		  return null;
    	  }
  		 
  		String result=new StringBuffer().append("FROM ").append(getClass().getName()).append(" WHERE ").append(ORDER_NUMBER_KEY).append(" IN").toString();
  		String idstart="";
  		for(int i=0;i<fullcr.size();i++)
  		{
  			CompareRecord cr=(CompareRecord)fullcr.get(i);
  			
  			String keys=(String)cr.getKeyValue(true);
			
			if(null==keys)
			{
				keys=(String)cr.getKeyValue(false);	
			}
			
  			idstart=new StringBuffer().append(idstart).append("'").append(keys.trim().replace("'", "''")).append("',").toString();
  		}
  		idstart=idstart.substring(0,idstart.length()-1);
  		result=new StringBuffer().append(result).append("(").append(idstart).append(")").toString();
  		return result;
  	}
      
      
}
