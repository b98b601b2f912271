/*
 * Describes a persistent order of any business type: header fields, items kept in both a Set and a
 * List, and payment records. statusE stores an English status code, and getStatus turns it into
 * display text through the shared m_statusMap. The upper-cased order number drives equals,
 * hashCode and every query string built here, covering identity lookup, deletion, comparison
 * selection and correcting fetches. Save, load, totals, export, print and payment operations each
 * call createLogic and then delegate to the ILogic in m_logic, which createLogic is expected to
 * set.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.reuse.logic.BasicLogic;
import com.fenronor.swing.core.datasource.reuse.logic.ILogic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;

/**
 * 单据
 */
public class BasicOrder extends AbstractModel {
	private static final long serialVersionUID = 1L;

	public final static String PURCHASE_ORDER = "采购单";
	public final static String INBOUND_ORDER = "进货单";
	public final static String OUTBOUND_ORDER = "采购退货单";
	public final static String RETAIL_ORDER = "前台零售单";
	public final static String RETAIL_RETURN_ORDER = "零售退货单";
	public final static String BACK_MODIFY_ORDER = "商品返修单";
	public final static String WHOLESALE_RETURN_ORDER = "批发退货单";
	public final static String WHOLESALE_ORDER = "批发单";
	public final static String WHOLESALE_BOOK_ORDER = "批发定单";
	public final static String RETAIL_BOOK_ORDER = "零售定单";
	public final static String STOCK_COUNT_ORDER = "盘点录入单";
	public final static String STOCK_CHANGE_ORDER = "库存变动单";
	public final static String WAREHOUSE_TRANSFER_ORDER = "转仓单";
	public final static String MOVEOUT_ORDER = "门店调出单";
	public final static String MOVEIN_ORDER = "门店调入单";
	public final static String MOVE_REQUEST_ORDER = "调入申请单";
	public final static String MOVEOUT_RECIEVE_ORDER = "门店调出接单";
	public final static String WHOLESALE_RECIEVE_ORDER = "批发收款单";
	public final static String INBOUND_PAYMENT_ORDER = "采购付款单";
	public final static String PAYMENT_ORDER = "其它支出单";
	public final static String RECIEVE_ORDER = "其它收入单";
	public final static String DATA_SOURCE_START_RECORD = "帐套初始化";
	
	public final static String PAYMENT_CASH = "现金";
	public final static String PAYMENT_BANK_CARD = "银行卡";
	public final static String PAYMENT_MEMBER_CARD = "储值卡";

	public final static String PAYMENT_MIXED = "混合支付";
	public final static String PAYMENT_COUPON = "代金券";
	
	public final static String AGENCY_FUND_TEXT = "代收货款";
	
	public final static String FINAL_AMOUNT="FINAL_AMOUNT";
	public final static String MINUS_AMOUNT="MINUS_AMOUNT";
	public final static String PERCENT_TYPE="PERCENT_TYPE";
	
	
	public final static String ORDER_NORMAL_STATUS="有效";
	public final static String ORDER_NORMAL_STATUS_E="normal";
	
	public final static String ORDER_TRASHED_STATUS = "作废";
	public final static String ORDER_TRASHED_STATUS_E = "trashed";

	public final static String ORDER_TRASHING_STATUS_E = "trashing";
	
	public final static String ORDER_DRAFT_STATUS_E = "draft";
	public final static String ORDER_UNDRAFTING_STATUS_E = "undrafting";
	public final static String ORDER_DRAFT_STATUS = "草稿";
	
	public final static String ORDER_FINISHED_STATUS = "完成";
	public final static String ORDER_TERMINATE_STATUS = "中止";

	public final static String APPLIED_STATUS = "已应用";
	public final static String UNAPPLIED_STATUS = "待应用";
	
	public final static String BACKMODIFY_ORDER_DONOTHING="未处理";
	public final static String BACKMODIFY_ORDER_NORMALREPAIR="正常返修";
	public final static String BACKMODIFY_ORDER_RETURNWARE="退货处理";
	public final static String BACKMODIFY_ORDER_EXCHANGEWARE="换货处理";
	

	/**
	 * Shared by all instances, but filled only by the constructor, so getStatus translates codes
	 * only after at least one BasicOrder has been built.
	 */
	public static final Map m_statusMap = new HashMap();
	
	/**
	 * Each construction puts the same three code-to-text pairs again; repeating the puts leaves
	 * the map unchanged.
	 */
	public BasicOrder() {
		m_statusMap.put(ORDER_TRASHED_STATUS_E, ORDER_TRASHED_STATUS);
		m_statusMap.put(ORDER_NORMAL_STATUS_E, ORDER_NORMAL_STATUS);
		m_statusMap.put(ORDER_DRAFT_STATUS_E, ORDER_DRAFT_STATUS);

	}
	
	/**
	 * The order number is the hash key, so an order must have a number before it goes into a
	 * HashSet or is used as a map key; otherwise this throws.
	 */
	public int hashCode(){
		if(this.getOrderNumber()==null){
			throw new RuntimeException("orderID can not be null");
		}
		return this.getOrderNumber().hashCode();
	}
	
	public boolean equals(Object obj){
		if(obj == null){
			return false;
		}
		
		BasicOrder snd = (BasicOrder)obj;
		String first = orderNumber;
		String second = snd.orderNumber;

		// Two unnumbered orders fall back to the superclass comparison, and a numbered order never
		// equals an unnumbered one, which keeps equals in line with hashCode.
		if (first == null && second== null) {
			return super.equals(obj);
		}else if (first != null && second != null) {
			return first.equals(second);
		}else{
			return false;
		}
			
	}
	
	/**
	 * Unnumbered orders print as the text empty order followed by the identity hash, so they can
	 * still be told apart in lists and logs.
	 */
	public String toString(){
		if(this.orderNumber != null){
			return this.orderNumber;
		}else{
			return "empty order"+super.hashCode();
		}
	}
	
	/**
	 * Clears the status code; getStatus then returns null, because a null code has no entry in
	 * m_statusMap.
	 */
	public void makeSumupRow(){
		setStatusE(null);
	}

	private String orderNumber = null;

	private String selfOrderNumber = null;//自己的单号
	
	/*
	 * 单据类型
	 */
	private String businessType = null;

	/*
	 * 单位名称
	 */
	private String partnerName = null;

	// 业务伙伴id
	private String partnerID;
	
	/*
	 * 付款方式/状态
	 */
	private String paymentMethod = null;

	/*
	 * 订单年
	 */
	private String orderYear = null;

	/*
	 * 订单月
	 */
	private String orderMonth = null;

	/*
	 * 订单日期
	 */
	private Date orderDate = null;

	/*
	 * 经手人
	 */
	private String handlePerson = null;

	/*
	 * 单据明细
	 */
	private Set orderItems = new HashSet();
	
	/**
	 * Mirrors orderItems in insertion order; addItem and removeItem keep the two in step, but
	 * setOrderItems and setOrderItemsList each replace only one of them.
	 */
	private List orderItemsList = new ArrayList();

	/*
	 * 明细数目
	 */
	private Integer numberOfItems = new Integer(0);

	/*
	 * 单据备注
	 */
	private String notes = null;

	/*
	 * 总金额
	 */
	private Double amount = null;

	/*
	 * 对账标识
	 */
	private Boolean commited = new Boolean(true);

	/*
	 * 创建者
	 */
	private String creator = null;

	/*
	 * 实际订单状态：有效（normal），作废（trashed）
	 */
	private String statusE = ORDER_DRAFT_STATUS_E;

	/*
	 * 仓库或部门
	 */
	private String warehouse = null;

	/*
	 * 对应入库单号
	 */
	private String referOrderNumber = null;

	/*
	 * 已付款
	 */
	private Double paid=null;

	/*
	 * 未付款
	 */
	private Double unpaid=null;
	
	/**
	 * Starts empty and is replaced wholesale by setPaymentRecords; copyFromIdenticalRecord does
	 * not copy it.
	 */
	private List<PaymentRecord>paymentRecords=new ArrayList<PaymentRecord>();
	
	public List<PaymentRecord> getPaymentRecords() {
		return paymentRecords;
	}

	public void setPaymentRecords(List<PaymentRecord> paymentRecords) {
		this.paymentRecords = paymentRecords;
	}
	
	/**
	 * Stores the order number in upper case; null is ignored.
	 */
	public void setOrderNumber(String id) {
		// Because the number is upper-cased, inputs ab1 and AB1 store the same value and so give
		// equal orders with equal hash codes.
		if(id != null){
			this.orderNumber = id.toUpperCase();
		}
	}

	public String getOrderNumber() {
		return this.orderNumber;
	}
	
	/**
	 * @return Returns the selfOrderNumber.
	 */
	public String getSelfOrderNumber() {
		return selfOrderNumber;
	}

	/**
	 * @param selfOrderNumber
	 *            The selfOrderNumber to set.
	 */
	public void setSelfOrderNumber(String selfOrderNumber) {
		this.selfOrderNumber = selfOrderNumber;
	}

	public void setBusinessType(String tableName) {
		this.businessType = tableName;
	}

	public String getBusinessType() {
		return this.businessType;
	}

	/**
	 * @param partnerName
	 *            The partnerName to set.
	 */
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getPartnerName() {
		return partnerName;
	}

	/**
	 * @return Returns the partnerID.
	 */
	public String getPartnerID() {
		return partnerID;
	}

	/**
	 * @param partnerID
	 *            The partnerID to set.
	 */
	public void setPartnerID(String partnerID) {
		this.partnerID = partnerID;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setOrderYear(String orderYear) {
		this.orderYear = orderYear;
	}

	public String getOrderYear() {
		return this.orderYear;
	}

	public void setOrderMonth(String orderMonth) {
		this.orderMonth = orderMonth;
	}

	public String getOrderMonth() {
		return this.orderMonth;
	}

	/**
	 * Sets the order date and derives the order year and month ("yyyy-MM") from it.
	 */
	public void setOrderDate(Date orderDate) {
		// Validate input
		if (orderDate == null) {
			// A null date is ignored, so the previous date, year and month stay in place.
			return;
		}

		// Fill in order date
		this.orderDate = ResourceUtil.convertDate(orderDate);

		// format year and month
		Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
		calendar.setTime(this.orderDate);

		String year = "" + calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1. For the third month, MONTH returns 2, month
		// becomes 3, and the padding below gives the year followed by -03.
		int month = calendar.get(Calendar.MONTH) + 1;

		String monthStr = null;
		if (month < 10) {
			monthStr = year + "-" + 0 + month;
		} else {
			monthStr = year + "-" + month;
		}

		// Fill in order year and order month
		setOrderYear(year);
		// Year and month are only recomputed here, so setting orderYear or orderMonth directly can
		// leave them out of step with orderDate.
		setOrderMonth(monthStr);

	}

	public Date getOrderDate() {
		return this.orderDate;
	}

	public void setHandlePerson(String handlePerson) {
		this.handlePerson = handlePerson;
	}

	public String getHandlePerson() {
		return this.handlePerson;
	}

	/**
	 * Adds to both the Set and the List. A duplicate item is kept once in the Set but appended
	 * again to the List.
	 */
	public void addItem(BasicOrderItem item) {
		this.orderItems.add(item);
		this.orderItemsList.add(item);
	}

	public void removeItem(BasicOrderItem item) {
		this.orderItems.remove(item);
		this.orderItemsList.remove(item);
	}

	public void setOrderItems(Set items) {
		this.orderItems = items;
	}

	public Set getOrderItems() {
		return orderItems;
	}

	public void setOrderItemsList(List list) {
		this.orderItemsList = list;
	}

	public List getOrderItemsList() {
		return orderItemsList;
	}

	public void setNumberOfItems(Integer numberOfItems) {
		this.numberOfItems = numberOfItems;
	}

	public Integer getNumberOfItems() {
		return this.numberOfItems;
	}

	/**
	 * @return Returns the notes.
	 */
	public String getNotes() {
		return this.notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getAmount() {
		return this.amount;
	}

	/**
	 * @return Returns the commited.
	 */
	public Boolean getCommited() {
		return commited;
	}

	/**
	 * @param commited
	 *            The commited to set.
	 */
	public void setCommited(Boolean commited) {
		this.commited = commited;
	}

	/**
	 * @return Returns the creator.
	 */
	public String getCreator() {
		return this.creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		// Codes without an entry, such as trashing or undrafting, are returned unchanged as the
		// raw English code.
		String status = (String) m_statusMap.get(statusE);
		if (status != null) {
			return status;
		}
		return statusE;
	}

	/**
	 * Has an empty body: the displayed status is always derived from statusE, so change the status
	 * through setStatusE.
	 */
	public void setStatus(String status) {
	}

	public String getStatusE() {
		return this.statusE;
	}

	public void setStatusE(String status) {
		this.statusE = status;
	}

	/**
	 * @return Returns the warehouse.
	 */
	public String getWarehouse() {
		return this.warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	/**
	 * @return Returns the referOrderNumber.
	 */
	public String getReferOrderNumber() {
		return this.referOrderNumber;
	}

	public void setReferOrderNumber(String referOrderNumber) {
		this.referOrderNumber = referOrderNumber;
	}

	public Double getPaid() {
		// Rows marked by isSumupRow or isGroupByRow get the stored value, which may be null; all
		// other rows read null as 0.
		if (isSumupRow() || isGroupByRow()) {
			return paid;
		}
		if (paid == null) {
			return new Double(0);
		} else {
			return paid;
		}

	}

	public void setPaid(Double paid) {
		this.paid = paid;
	}

	public Double getUnpaid() {
		return unpaid;
	}

	public void setUnpaid(Double unpaid) {
		this.unpaid = unpaid;
	}

	/**
	 * Static, so the first populateMapping call loads it for BasicOrder and every subclass. It is
	 * always keyed by the simple name BasicOrder, whatever the runtime class.
	 */
	private static Map m_propMap = null;

	/**
	 * Looks in the class-wide mapping first and defers to the superclass when the map is unset or
	 * has no entry for the property.
	 */
	public String getPropMappingName(String propName) {
		String result = null;
		if (m_propMap != null) {
			result = (String) m_propMap.get(propName);
		}
		if (result == null) {
			result = super.getPropMappingName(propName);
		}
		return result;
	}

	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		if (m_propMap == null) {

			m_propMap = visitor.getMapping(BasicOrder.class.getSimpleName());
		}
	}

	protected  transient ILogic m_logic;
	/**
	 * Has an empty body here; each delegating method below calls it first and then uses m_logic,
	 * so m_logic must be set by the time that call returns.
	 */
	protected void createLogic() {
	}
	
	/**
	 * Transient, so a deserialized order starts with the first unit; switchUnit sets it and pushes
	 * the choice to the items.
	 */
	private transient boolean m_useSecond=false;
	
	protected List m_oldReferNumList = null;
	
	/**是否要做生成库存变动记录*/
	 private boolean isGenStockChangeRecord = true;
	 
	 /**需要更新单据的单据列表*/
	 private List needUpdateList = null;

	/**
	 * @return Returns the needUpdateList.
	 */
	public List getNeedUpdateList() {
		return needUpdateList;
	}
	/**
	 * @param needUpdateList The needUpdateList to set.
	 */
	public void setNeedUpdateList(List needUpdateList) {
		this.needUpdateList = needUpdateList;
	}
	
	/**
	 * Ignores null and non-BasicOrder templates. It copies header and payment scalar fields only:
	 * items, payment records, commited, needUpdateList and the generation flag keep this object's
	 * values.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject template){
		if (template == null) {
			return;
		}
		if (!(template instanceof BasicOrder)) {
			return;
		}
		
		super.copyFromIdenticalRecord(template);
		
		BasicOrder in=(BasicOrder)template;
		this.amount=in.amount;
		this.businessType=in.businessType;
		this.creator=in.creator;
		this.handlePerson=in.handlePerson;
		this.notes=in.notes;
		this.numberOfItems=in.numberOfItems;
		this.orderDate=in.orderDate;
		this.orderMonth=in.orderMonth;
		// Copied straight into the field, so the number is not upper-cased again the way
		// setOrderNumber would do.
		this.orderNumber=in.orderNumber;
		this.selfOrderNumber=in.selfOrderNumber;
		this.orderYear=in.orderYear;
		this.partnerName=in.partnerName;
		this.paymentMethod=in.paymentMethod;
		this.referOrderNumber=in.referOrderNumber;		
		this.statusE=in.statusE;
		this.warehouse=in.warehouse;
		this.partnerID=in.partnerID;
		this.paid=in.paid;
		this.unpaid=in.unpaid;
		
	 
	}
	
	public void synchronizeStatusE(){
		// Works on a snapshot of the item Set and gives every item the order's current status
		// code, including null.
		List itemList = new ArrayList(this.getOrderItems());
		for(int i=0;i<itemList.size();i++){
			BasicOrderItem item = (BasicOrderItem)itemList.get(i);
			item.setStatusE(this.getStatusE());
		}
	}

	/**
	 * @return Returns the isGenStockChangeRecord.
	 */
	public boolean isGenStockChangeRecord() {
		return isGenStockChangeRecord;
	}
	/**
	 * @param isGenStockChangeRecord The isGenStockChangeRecord to set.
	 */
	public void setGenStockChangeRecord(boolean isGenStockChangeRecord) {
		this.isGenStockChangeRecord = isGenStockChangeRecord;
	}
	
	/**
	 * Returns null unless isGenerateDelQuery is true. Otherwise it deletes the items first and
	 * then the order. For a class p.Foo and number AB, it yields delete from p.FooItem o where
	 * o.orderNumber='AB';delete from p.Foo o where o.orderNumber='AB'.
	 */
	public String getDeletionQuery(){
		if(this.isGenerateDelQuery()){
			String className=this.getClass().getName();
			// The item entity name is derived by appending Item to this runtime class name, so
			// each order class needs a same-package item class named that way.
			String itemClassName=className+"Item";
			String orderNumberLiteral=toQueryLiteral(getOrderNumber());
			String query="delete from "+itemClassName+" o where o.orderNumber="+orderNumberLiteral;
			query+=";"+"delete from "+className+" o where o.orderNumber="+orderNumberLiteral;
			return query;
		}
		return null;
	}
	
	/**
	 * Wraps the value in single quotes and doubles any embedded quote, so O'N becomes 'O''N'. A
	 * null value becomes the quoted text null.
	 */
	private static String toQueryLiteral(String value){
		if(value==null){
			return "'null'";
		}
		return "'"+value.replace("'", "''")+"'";
	}

	/**
	 * Names the property, not its value; the identity and deletion queries match on the same
	 * property.
	 */
	public String getPrimaryID() {
		return "orderNumber";
	}

	/**
	 * 标识本类为单据类
	 */
	@Override
	public boolean isOrderClass(){
		return true;
	}

	/**
	 * Finds the stored order by orderNumber, as a literal of toQueryLiteral.
	 */
	public String getIdentityQuery()
	{
		String classname=this.getClass().getName();
		String number=this.getOrderNumber();
		
		return "from " + classname + " o where o.orderNumber=" + toQueryLiteral(number);
	}

	/**
	 * Selects orders dated on or after synDateStart, which is formatted as yyyy-MM-dd and
	 * compared inclusively. A null date makes format throw. When a branch is given, it is
	 * trimmed, written as a literal of toQueryLiteral, and it narrows the result by branchID.
	 */
	public String buildCompareRecSelectQuery(Date synDateStart,String branch,boolean amLocalRecord)
	{
		SimpleDateFormat sdf =  new SimpleDateFormat ("yyyy-MM-dd");
		String d=sdf.format(synDateStart);
		if(null!=branch)
		{
			// Selects number, date, copyVersion and status code for the runtime class. The date is
			// inserted as a quoted yyyy-MM-dd string, so the comparison relies on the database
			// reading that text as a date.
			return "SELECT " + "orderNumber" + "," + "orderDate" + "," + "copyVersion" + "," + "statusE" + " FROM " + getClass().getName() + " WHERE " + "orderDate" + ">=" + "'" + d + "'" + " AND " + "branchID" + " =" + toQueryLiteral(branch.trim());
		}
		else
		{
			return "SELECT " + "orderNumber" + "," + "orderDate" + "," + "copyVersion" + "," + "statusE" + " FROM " + getClass().getName() + " WHERE " + "orderDate" + ">=" + "'" + d + "'";
		}
		
	}

	/**
	 * Returns null for a null or empty list. Otherwise each record's key, taken from
	 * getKeyValue(true) or from getKeyValue(false) when that is null, is trimmed and quoted. Keys
	 * A1 and B2 give FROM p.Foo WHERE orderNumber IN('A1','B2').
	 */
	public Object buildCorrectingInfo(java.util.List fullcr,boolean amLocalRecord)
	{
		if(null==fullcr||fullcr.size()==0)
		{
			return null;
		}
		
		String result="FROM " + getClass().getName() + " WHERE " + "orderNumber" + " IN";
		String idstart="";
		for(int i=0;i<fullcr.size();i++)
		{
			CompareRecord cr=(CompareRecord)fullcr.get(i);
			
			String keys=(String)cr.getKeyValue(true);
			
			if(null==keys)
			{
				keys=(String)cr.getKeyValue(false);	
			}
			
			idstart=idstart + toQueryLiteral(keys.trim()) + ",";
		}
		// Drops the comma left after the last key; the list is known to be non-empty here.
		idstart=idstart.substring(0,idstart.length()-1);
		result=result + "(" + idstart + ")";
		return result;
	}
	
	public boolean isUsingSecondUnit(){
		return m_useSecond;
	}
	
	/**
	 * Only the items in the Set are switched, so an item that exists only in orderItemsList keeps
	 * its unit.
	 */
	public void switchUnit(boolean useSecond)
	{
		m_useSecond=useSecond;
		
		List itemList = new ArrayList(this.getOrderItems());
		if (itemList != null) {
			for (int j = 0; j < itemList.size(); j++) {
				BasicOrderItem basicItem=(BasicOrderItem) itemList.get(j);
				basicItem.useSecondUnit(useSecond);
			}
		}
	}
	
	public Double computeOrderTotalAmount(List list){
		createLogic();
		return m_logic.computeOrderTotalAmount(list);
	}
	public void doSaveOrder(Session session) throws RuntimeException{
		createLogic();
		m_logic.doSaveOrder(session);
	}

	public void doAfterSaveOrder(){
		createLogic();
		m_logic.doAfterSaveOrder();
	}
	public boolean needCallBeforeSave(List itemsIn){
		createLogic();
		return m_logic.needCallBeforeSave(itemsIn);
	}
	
	public List getExcelExportInfo(){
		createLogic();
		return m_logic.getExcelExportInfo();
	}
	public Map getOrderPrintInfo(){
		createLogic();
		return m_logic.getOrderPrintInfo();
	}
	

	public void doAfterLoadOrder(){
		createLogic();
		m_logic.doAfterLoadOrder();
	}
	/**
	 * Always returns null in this class.
	 */
	public List getRefreshOrderList() {
		return null;

	}

	public void setOldReferNumList(List list) {
		this.m_oldReferNumList = list;
	}
	
	/**
     * <p>
     * 返回剩余还需要支付的金额
     * </p> 
     */
    public Double getOrderUnpaid() {
		// Treats a missing amount or paid value as 0. For example, an amount of 100 and a paid
		// value of 30 give 70. It is computed each time and is separate from the stored unpaid
		// field.
		double total = 0d;
		if (this.getAmount() != null) {
			total = this.getAmount();
		}
		double paid = 0d;
		if (this.getPaid() != null) {
			paid = this.getPaid();
		}
		
		double unpaid = total - paid;
		return new Double(unpaid);
    }
    
    
    public Double getAccountBal(){
    	this.createLogic();
    	// These payment helpers cast m_logic to BasicLogic, so they need the object set by
    	// createLogic to be a BasicLogic.
    	BasicLogic logic = (BasicLogic)m_logic;
    	return logic.getAccountBal();
    }

	public List<PaymentRecord> buildPaymentList() {
		this.createLogic();
		BasicLogic logic = (BasicLogic)m_logic;
		return logic.buildPaymentList();
	}
	
	public boolean isShowPaymentDlg() {
	    	this.createLogic();
	    	BasicLogic logic = (BasicLogic)m_logic;
	    	return logic.isShowPaymentDlg();
    }
}
