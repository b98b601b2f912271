/*
 * One payment line of an order, recorded by method, amount, station and time. A snapshot of the
 * amount, taken by saveOldValue or createPaymentList, lets isRecordChanged report edits, and
 * isValidRecord decides which lines count as valid. copyFromPaymentRecord and createOppositeRecord
 * produce negated copies for reversals, and createPaymentList assembles the list of payment
 * methods. The query builders produce HQL strings keyed by paymentID with quotes doubled.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** 支付记录
 */
public class PaymentRecord extends AbstractModel {
    private static final long serialVersionUID = 1L;
    public static final String MONEY_DEPOSIT = "储值业务" ;
    
    
    public PaymentRecord() { }
    
    private String paymentID = null ;
    private String orderNumber = null ;
    private String paymentMethod = null ;
    private String stationNumber = null ;
    private Timestamp paymentTime = null ;
    private Double paymentAmount = null ;
    /**
     * Snapshot compared by isRecordChanged. It is set by saveOldValue and, for saved records, by
     * createPaymentList.
     */
    private Double oldPaymentAmout = null ;
    
    
    private String businessType = null ;
    private Date orderDate = null ;
    private String cashier = null ;
    
    private String partnerID = null ;
    private String orderNumber2 = null ;
    private String partnerName = null;

    
    
    public String getPartnerName() {
		return partnerName;
	}
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}
	public String getPartnerID() {
		return partnerID;
	}
	public void setPartnerID(String partnerID) {
		this.partnerID = partnerID;
	}
	public String getOrderNumber2() {
        return orderNumber2;
    }
    public void setOrderNumber2(String orderNumber2) {
        this.orderNumber2 = orderNumber2;
    }
    
    public Date getOrderDate() {
        return orderDate;
    }
    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }
    public String getBusinessType() {
        return businessType;
    }
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
    
    
    public String getPaymentID() {
        return paymentID;
    }
    public void setPaymentID(String paymentID) {
        this.paymentID = paymentID;
    }
    public String getOrderNumber() {
        return orderNumber;
    }
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
    public String getPaymentMethod() {
        return paymentMethod;
    }
    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
    public String getStationNumber() {
        return stationNumber;
    }
    public void setStationNumber(String stationNumber) {
        this.stationNumber = stationNumber;
    }
    
    
    public Timestamp getPaymentTime() {
        return paymentTime;
    }
    public void setPaymentTime(Timestamp paymentTime) {
        this.paymentTime = paymentTime;
    }
    
    public Double getPaymentAmount() {
        return paymentAmount;
    }
    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }
    
    public String getCashier() {
        return cashier;
    }
    public void setCashier(String cashier) {
        this.cashier = cashier;
    }
    
    /**
     * Value returned for summary rows; ordinary rows compute theirs in getPaymentShowAmount.
     */
    private Double paymentShowAmount = null ;
    
    /**
     * Summary rows return the stored value. For business type 零售退货单 the amount is negated, so 50.0
     * shows as -50.0. Any other row shows paymentAmount unchanged, null included.
     */
    public Double getPaymentShowAmount() {
        if( this.isSumupRow() )
            return paymentShowAmount ;
        if("零售退货单".equals( businessType ) && paymentAmount != null ){
            return new Double( 0 - paymentAmount.doubleValue() ) ;
        }
        return paymentAmount ;
    }
    public void setPaymentShowAmount(Double paymentShowAmount) {
        this.paymentShowAmount = paymentShowAmount;
    }
	
    private static Map m_propMap = null; 
    
    public String getPropMappingName(String propName) {
    	String result = null; 
        if (m_propMap != null) result = (String) m_propMap.get( propName ); 
        if (result == null) result =  super.getPropMappingName( propName ); 
        return result;
    }

    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
    	m_propMap = visitor.getMapping( "PaymentRecord" ); 
    }
    
    
    /**
     * Turns this record into the reverse of pr: order, method, station, time, business type and
     * branch are copied, and the amount is negated, so 30.0 becomes -30.0. A null or zero amount
     * in pr leaves this record untouched. paymentID, partner fields, order date and cashier are
     * not copied here.
     */
    public void copyFromPaymentRecord(PaymentRecord pr) {
        Double amount = pr.getPaymentAmount() ;
        if (amount == null || amount.doubleValue() == 0 ) return ;
        
        orderNumber = pr.getOrderNumber() ;
        paymentMethod = pr.getPaymentMethod() ;
        stationNumber = pr.getStationNumber() ;
        paymentTime  = pr.getPaymentTime() ;
        paymentAmount = new Double( - amount.doubleValue() ) ;
        businessType = pr.getBusinessType() ;
        this.setBranchID( pr.getBranchID() ) ;
    	
    }
    
    /**
     * Records without a database ID always count as changed. Saved ones compare paymentAmount with
     * the snapshot using Double.equals, so a missing snapshot means changed.
     */
    public boolean isRecordChanged(){
    	if( this.getDatabaseID()==null)
        	return true ;
    	return ! paymentAmount.equals( oldPaymentAmout )  ;
    }
    
    public void saveOldValue(){
    	oldPaymentAmout = paymentAmount ;
    }
    /**
     * A saved record is always valid, and a null amount on it is set to 0 as a side effect. An
     * unsaved record is valid only with a non-zero amount, so 0.0 or null is rejected.
     */
    public boolean isValidRecord()
    {
    	if( this.getDatabaseID()!=null ){
        	if( paymentAmount == null ){
        		paymentAmount = new Double( 0 ) ;
        	}
        	return true ;
        }
        if( paymentAmount != null && paymentAmount.doubleValue() != 0 ){
        	return true ;
        }
        return false ;
    }
    
    /**
     * Like copyFromPaymentRecord, but returns a new record instead of changing this one, and
     * returns null when the amount is null or zero. Payment time, paymentID and partner fields
     * stay unset on the new record.
     */
    public PaymentRecord createOppositeRecord() {
        Double amount = getPaymentAmount();
        if (amount == null || amount.doubleValue() == 0 ) return null ;
        PaymentRecord r = new PaymentRecord();
        r.orderNumber = getOrderNumber();
        r.paymentMethod = getPaymentMethod();
        r.stationNumber = getStationNumber();
        r.paymentAmount = new Double( - amount.doubleValue() ) ;
        r.businessType = getBusinessType();
        r.setBranchID( this.getBranchID() );
        return r;
    }
    
    
    /**
     * Returns a new list with the existing records first, in their order; 储值卡 records are left out
     * unless includeMemberCard is set. Blank records for the standard methods not yet present
     * follow. A null or empty exisOnes gives just the blanks.
     */
    public static List createPaymentList( boolean includeMemberCard , boolean includeCoupon , List exisOnes ) {
        List list = new ArrayList() ;
        List existPaymethod = new ArrayList() ;
        if( exisOnes != null && exisOnes.size() > 0 ){
            for( int i = 0 ; i < exisOnes.size() ; i++ ){
                PaymentRecord r = (PaymentRecord)exisOnes.get( i ) ;
                // Saved records get their amount snapshot here, so later isRecordChanged calls
                // compare against it.
                if(r.getDatabaseID()!=null){
                    r.oldPaymentAmout = r.paymentAmount ;
                }
                // Every existing method is noted, so no blank line is added for a method that is
                // already present.
                existPaymethod.add( r.getPaymentMethod() );
                if( includeMemberCard )   
                    list.add( r );
                else{
                    if( ! "储值卡".equals( r.getPaymentMethod() ) ){                        
                        list.add( r ) ;
                    }
                }
            }
        }
        // Blank lines follow in a fixed order: 现金 and 银行卡 always, 储值卡 only with includeMemberCard,
        // and 代金券 only with includeCoupon, each skipped when that method exists. For example, one
        // saved 现金 record with includeMemberCard false and includeCoupon true yields that record,
        // then blank 银行卡 and 代金券 lines.
        if( ! existPaymethod.contains( "现金" ) ){
            PaymentRecord record = new PaymentRecord();
            record.setPaymentMethod( "现金" );
            list.add(record) ;
        }
        if( ! existPaymethod.contains( "银行卡" ) ){
            PaymentRecord record2 = new PaymentRecord();
            record2.setPaymentMethod( "银行卡" );
            list.add(record2) ;
        }
        if( includeMemberCard ){
            if( ! existPaymethod.contains( "储值卡" ) ){
                PaymentRecord record3 = new PaymentRecord();
                record3.setPaymentMethod( "储值卡" );
                list.add(record3) ;
            }
        }
        if(includeCoupon){
            if( ! existPaymethod.contains( "代金券" ) ){
                PaymentRecord record4 = new PaymentRecord();
                record4.setPaymentMethod( "代金券" );
                list.add(record4) ;
            }
        }
        return list ;
    }
    
    /**
     * Always returns a change keyed by paymentID in userDefine1, with no status filter.
     */
    public RecordChange getRecordChange() {
    	RecordChange recordChange = new RecordChangeGeneral() ;
        recordChange.setUserDefine1( this.getPaymentID() ) ;
        return recordChange;     
    }

    
    
    

    public String getPrimaryID() {
        return "paymentID";
    }

    /**
     *
     * 根据支付交易号返回一个hql查询语句
     * @return String
     */
    public String getIdentityQuery() {
        String query = "from PaymentRecord o where o.paymentID='" +
                escapeLiteral(this.getPaymentID()) + "'";
        return query;
    }

    /**
     * 返回用于比较的主键及版本号的查询语句，给定分店时只查该分店的数据
     *
     * @param startDate Date
     * @return String
     */
    public String buildCompareRecSelectQuery(java.util.Date startDate,
            String branchID, boolean local) {
        String query =
            "SELECT " + "paymentID" + "," + "copyVersion" + " FROM " +
                this.getClass().getName();
        // The branch value is trimmed and its quotes doubled before it goes into the literal.
        if (null != branchID) {
            query += (" WHERE branchID ='" + escapeLiteral(branchID.trim()) + "'");
        }

        return query;

    }

    /**
     * 根据得到的比较结果生成用以修正比较结果的查询句
     *
     * @param list java.util.List
     * @param localStandard boolean
     * @return String
     */
    public Object buildCorrectingInfo(java.util.List list, boolean localStandard) {
        // Null or empty input yields null instead of a query.
        if (null == list || list.size() == 0) {
            return null;
        }

        String query = ("FROM " + this.getClass().getName() + " WHERE " +
                "paymentID" + " IN");
        String where = "";
        // Each key is trimmed, quote-doubled and followed by a comma, and the last comma is cut
        // after the loop. Keys P1 and P2 therefore give FROM the class WHERE paymentID
        // IN('P1','P2'). The result is always a select, never a delete.
        for (int i = 0; i < list.size(); i++) {
            CompareRecord rec = (CompareRecord) list.get(i);
            String value = (String) rec.getKeyValue(true);
            //如果是全新的数据，本地应该为空
            if (null == value) {
                value = (String) rec.getKeyValue(false);
            }
            where += ("'" + escapeLiteral(value.trim()) + "',");
        }

        where = where.substring(0, where.length() - 1);
        query += ("(" + where + ")");

        return query;
    }

    /**
     * A null value becomes the text null before quotes are doubled.
     */
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }
}
