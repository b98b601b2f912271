/*
 * Balance entry for one customer or supplier. It holds an amount plus order identity, date and
 * partner fields; copyOrderInfo takes these from a BasicOrder and derives type from the order's
 * class. setOrderDate keeps orderYear and orderMonth in step with the date, and keepOldValue with
 * isDataChanged tracks amount edits. copyFromIdenticalRecord takes another record's values while
 * keeping this record's copy version. For replication, records are keyed by recordID: the query
 * builders produce HQL strings over the runtime class with quotes doubled, and getRecordChange
 * skips drafts and balance rows.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 客户或者供应商余额表
 */
public class PartnerFee extends AbstractModel {
	private static final long serialVersionUID = 1L;
	public static final String INBOUND_ORDER_BANLANCE = "进货结存";
	public static final String OUTBOUND_ORDER_BALANCE = "采购退货结存";
	public static final String INBOUND_PAYMENT_BALANCE = "采购付款结存";
	
	public static final String WHOLESALE_ORDER_BALANCE = "批发结存";
	public static final String WHOLESALE_ORDER_RETURN_BALEANCE = "批发退货结存";
	public static final String WHOLESALE_RECIEVE_BALANCE = "批发收款结存";
	
	
	/**
	 * Records with this business type, or with DRAFT_STATUS, produce no RecordChange.
	 */
	public static final String BALANCE_BUSINESS_TYPE = "结存";
	public static final String NORMAL_STATUS = "有效";
	public static final String TRASHED_STATUS = "作废";
	public static final String DRAFT_STATUS = "草稿";

	/**
	 * Values for type. copyOrderInfo sets -1 for an order class that is in neither list.
	 */
	public static final int CUSTOMER_TYPE = 0;
	public static final int SUPPLIER_TYPE = 1;

	private String orderNumber = null;
	private String businessType = null;
	private String partnerName = null;
	private String partnerID ;
	private String orderYear = null;
	private String orderMonth = null;
	private Date orderDate = null;
	private String handlePerson = null;
	private String notes = null;
	private Double amount = null;
	private String creator = null;
	private String recordID = null;
	/**
	 * New records start as NORMAL_STATUS and as supplier entries.
	 */
	private String statusE = NORMAL_STATUS ;
	private int type = SUPPLIER_TYPE ;
	


    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	public String getStatusE() {
        return statusE;
    }

    public void setStatusE(String statusE) {
        this.statusE = statusE;
    }
    /**
     * @return Returns the recordID.
     */
    public String getRecordID() {
        return recordID;
    }
    /**
     * @param recordID The recordID to set.
     */
    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    /**
     * A null id is ignored and the current number is kept. Other ids are stored upper-cased, so
     * "ab12" becomes "AB12".
     */
    public void setOrderNumber(String id)
    {
        if (id != null)
            orderNumber = id.toUpperCase();
    }
    public String getOrderNumber()
    {
    	return orderNumber ;
    }
    public void setBusinessType( String str )
    {
    	businessType = str ;
    }	
    public String getBusinessType()
    {
    	return businessType ;
    }	

    
    public void setPartnerName( String str )
    {
    	partnerName = str ;
    }	
    
    public String getPartnerName()
    {
    	return partnerName ;
    }	
    
    public String getPartnerID() {
		return partnerID;
	}
	public void setPartnerID(String partnerID) {
		this.partnerID = partnerID;
	}
	
	public void setOrderYear( String str )
    {
    	orderYear = str ;
    }	
	
    public String getOrderYear()
    {
    	return orderYear ;
    }
	
	public void setOrderMonth( String str )
    {
    	orderMonth = str ;
    }	

    public String getOrderMonth()
    {
    	return orderMonth ;
    }
	
	
    /**
     * A null date is ignored, leaving date, year and month as they were. Otherwise the date passes
     * through ResourceUtil.convertDate and is stored, and orderYear and orderMonth are recomputed
     * from it with a Chinese-locale calendar.
     */
    public void setOrderDate( Date d )
    {
    	if( d == null )
    		return ;
    	d = ResourceUtil.convertDate( d  ) ;
    	orderDate = d ;
    	
    	Calendar calendar = Calendar.getInstance( new Locale( "zh", "cn" ) ) ;
    	calendar.setTime( orderDate );
    	String year = calendar.get( Calendar.YEAR ) + "";
		// Calendar.MONTH counts from 0, hence the +1. Months below 10 get a leading zero, so March
		// gives a month string ending "-03" and November one ending "-11".
		int month = calendar.get(Calendar.MONTH) + 1 ;
		String monthStr = null ;
		if( month < 10 )
			monthStr = year + "-" + "0" + month ;
		else
			monthStr = year + "-" +  month ;
		
		setOrderYear( year ) ;
	    setOrderMonth( monthStr ) ;
    }
    
    public Date getOrderDate()
    {
    	return orderDate;
    }
    
    
    public void setHandlePerson( String p )
    {
    	handlePerson = p ;
    }
    public String getHandlePerson()
    {
    	return handlePerson  ;
    }
    public String getNotes() {
        return notes;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }
    public void setAmount( Double m )
    {
    	 amount = m ;
    }
    public Double getAmount()
    {
    	return amount ;
    }
   

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    
	/**
	 * Class-wide map loaded under the "BasicOrder" key.
	 */
	private static Map m_propMap = null;

    
    public String getPropMappingName(String propName)
	{
	    String result = null;
	    if (m_propMap != null) result = (String) m_propMap.get(propName);
	    if (result == null) result = super.getPropMappingName(propName);
	    return result;
	}

	
	public void populateMapping(IMappingPopulator visitor)
	{
	    super.populateMapping(visitor);
	    // Only the first visitor fills the map; later calls keep the existing one.
	    if (m_propMap == null)  m_propMap = visitor.getMapping("BasicOrder");
	}
	
 	/**
 	 * Does nothing when the template is null or not a PartnerFee. Fields are read directly from
 	 * the template, including its statusE and type.
 	 */
 	public void copyFromIdenticalRecord( BasicPersistObject template  )
	{
	    if ((template == null) || (! (template instanceof PartnerFee))) return; // error

	    // The copy version is saved before the parent copy and restored at the end. This record
	    // therefore takes the template's values but keeps its own version.
	    Long oldVersion = getCopyVersion() ;
		super.copyFromIdenticalRecord( template  )   ;
		
	    PartnerFee in = (PartnerFee) template; // copy the one that has value
	    this.amount = in.amount;
	    this.businessType = in.businessType;
	    this.creator = in.creator;
	    this.handlePerson = in.handlePerson;
	    this.notes = in.notes;
	    this.orderDate = in.orderDate;
	    this.orderMonth = in.orderMonth;
	    this.orderNumber = in.orderNumber;
	   	this.orderYear = in.orderYear;
	   	this.partnerName  = in.partnerName;
	   	this.partnerID  = in.partnerID ;
	   	this.type = in.type ;
	   	this.statusE = in.statusE ;
	    
	    setCopyVersion( oldVersion ) ;
	}


    /**
     * Equality is decided by recordID alone.
     */
    public boolean equals(Object o) {
        PartnerFee p = (PartnerFee) o ;

        return recordID.equals(p.recordID) ;
    }

    /**
     * Drafts and 结存 balance rows return null, so they produce no change entry. Any other record
     * yields a RecordChangeGeneral carrying recordID as userDefine1.
     */
    public RecordChange getRecordChange() {
        if( DRAFT_STATUS.equals( statusE ) || BALANCE_BUSINESS_TYPE.equals( businessType )  )
            return null ;

        RecordChange recordChange = new RecordChangeGeneral() ;
        recordChange.setUserDefine1( recordID ) ;

        return recordChange;

        
    }

   
    /**
     * Uses the runtime class name, so a subclass deletes from its own entity. String.valueOf
     * writes a null id as the text null.
     */
    public String getDeletionQuery( )
    {
        String className = this.getClass().getName() ;
        // quotes in the id are doubled so they stay inside the literal
        return "delete from " + className + " o where o.recordID='" + String.valueOf( recordID ).replace( "'", "''" ) + "'";
    }
    
	/**
	 * Exact order classes that mark a fee as supplier or customer. copyOrderInfo matches them with
	 * List.contains on the Class object, so a subclass of a listed order falls in neither list.
	 */
	private static List m_suppierTypeList = new ArrayList() ;
	private static List m_customerTypeList = new ArrayList() ;

	static {
		m_suppierTypeList.add(PurchaseOrder.class);
		m_suppierTypeList.add(InboundOrder.class);
		m_suppierTypeList.add(OutboundOrder.class);
		m_suppierTypeList.add(InboundPayment.class);

		m_customerTypeList.add(WholesaleBookOrder.class);
		m_customerTypeList.add(WholesaleOrder.class);
		m_customerTypeList.add(WholesaleOrderReturn.class);
		m_customerTypeList.add(WholesaleRecieve.class);
	}
	

    /**
     * Snapshot of amount taken by keepOldValue; isDataChanged compares the current amount against
     * it.
     */
    private Double oldAmount = null ;
    public void  keepOldValue()
    {
    	oldAmount = amount  ;

    }
    
    /**
     * Uses Double.equals, so 5.0 against a snapshot of 5.0 is unchanged. A snapshot that was never
     * taken (null) makes any amount count as changed.
     */
    public boolean isDataChanged()
    {
    	
    	return ! amount.equals( oldAmount  )   ;
    }

    /**
     * Copies order identity, date and partner fields but leaves amount, business type, notes and
     * status as they are. orderDate is assigned directly, so orderYear and orderMonth come from
     * the order rather than being derived by setOrderDate.
     */
    public void copyOrderInfo(BasicOrder order)
    {

        creator = order.getCreator() ;
        handlePerson = order.getHandlePerson() ; ;
        orderDate = order.getOrderDate() ;
        orderMonth = order.getOrderMonth() ;
        orderNumber = order.getOrderNumber() ;
        orderYear = order.getOrderYear() ;
        partnerName = order.getPartnerName() ;
        partnerID = order.getPartnerID() ;
    	
        // For example, an InboundOrder gives SUPPLIER_TYPE, a WholesaleOrder gives CUSTOMER_TYPE,
        // and any other class gives -1.
        if( m_suppierTypeList.contains( order.getClass() ) )
        	this.type = SUPPLIER_TYPE  ;
        else if(m_customerTypeList.contains( order.getClass() ))
        	this.type = CUSTOMER_TYPE ;
        else
        	this.type = -1  ;
    		
    }

    public String getPrimaryID() {
        return "recordID";
    }

    /**
     * Selects the record whose recordID matches, with quotes in the id doubled.
     */
    public String getIdentityQuery() {
        return "from PartnerFee o where o.recordID='" + escapeLiteral(this.getRecordID()) + "'";
    }

    /**
     * Lists recordID and copyVersion for the rows of the runtime class. When branchID is non-null,
     * the rows are limited to that branch, using the trimmed, quote-doubled branchID.
     */
    public String buildCompareRecSelectQuery(Date startDate, String branchID,
            boolean local) {
        String query =
                "SELECT " + "recordID" + "," +
                "copyVersion" + " FROM " + this.getClass().getName();
        if (null !=branchID)
        {
            query +=(" WHERE branchID ='"+escapeLiteral(branchID.trim())+"'");
        }

        return query;

    }

    /**
     * Builds one HQL statement covering all compared records. It returns null for a null or empty
     * list, and otherwise selects FROM the runtime class WHERE recordID IN the collected keys.
     */
    public Object buildCorrectingInfo(java.util.List list, boolean localStandard)
    {


        if (null ==list || list.size() ==0)
        {
            return null;
        }

        String query =("FROM "+this.getClass().getName()+" WHERE "+
        "recordID"+" IN");
        //如果是删除性业务
        if (isDeletionType(list))
        {
            // Turns the select into a bulk delete of the same keys when isDeletionType classifies
            // the list as deletions.
            query ="DELETE "+query;
        }
        String where ="";
        // Each key is trimmed, quote-doubled and followed by a comma. The last comma is cut after
        // the loop, so keys A1 and B2 end as IN('A1','B2').
        for (int i =0;i<list.size();i++)
        {
            CompareRecord rec =(CompareRecord)list.get(i);
            // Prefers the key from the true side and falls back to the false side only when it is
            // null.
            String value =(String)rec.getKeyValue(true);
            //如果是全新的数据，本地应该为空
            if (null ==value)
            {
                value =(String)rec.getKeyValue(false);
            }
            where +=("'"+escapeLiteral(value.trim())+"',");
        }

        where =where.substring(0,where.length()-1);
        query +=("("+where+")");

        return query;
    }

    /**
     * String.valueOf turns null into the text null before quotes are doubled.
     */
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }
}
