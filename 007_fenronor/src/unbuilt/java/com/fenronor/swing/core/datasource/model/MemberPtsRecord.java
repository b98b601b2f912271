/*
 * Holds one member points entry: the member, the business type, the record type, points used and
 * the running total, with notes, creation date and order number. The identity query does not
 * depend on any field of the instance.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

import java.util.Date;

/**
 * 
 * 会员积分记录<p>
 */
public class MemberPtsRecord extends AbstractModel
{
	private static final long serialVersionUID = 1L;
	public String getIdentityQuery()
	{
		// Selects by the fixed recordType 100, not by this record's memberID or any other field.
		String query = "from MemberPtsRecord o where o.recordType=100";
        
        return query;
	}

	/**
	 * Record type constants: 1 marks a sum-up entry and 6 an ordinary one.
	 */
	public final static Integer RECORD_SUM_UP_TYPE = new Integer(1);
	public final static Integer NORMAL_TYPE = new Integer(6);
	public final static String SUM_UP_BUSINESS_TYPE = "sum up";
	
	private String memberID=null;
	private String businessType=null;
	/**
	 * New records default to the ordinary type unless setRecordType changes it.
	 */
	private Integer recordType=NORMAL_TYPE;
	private Integer totalPoints=null;
	public String getBusinessType()
	{
		return businessType;
	}
	
	public void setBusinessType(String businessType)
	{
		this.businessType=businessType;
	}
	
	public String getMemberID()
	{
		return memberID;
	}

	public void setMemberID(String productID)
	{
		this.memberID = productID;
	}
	
	public Integer getRecordType()
	{
		return recordType;
	}

	public void setRecordType(Integer recordType)
	{
			this.recordType = recordType;
	}

	private Integer usedPointes=null;
	public void setUsedPointes(Integer stockChangeAmount)
	{
		this.usedPointes = stockChangeAmount;
	}

	public Integer getUsedPointes()
	{
		return usedPointes;
	}

	public Integer getTotalPoints()
	{
		return totalPoints;
	}

	public void setTotalPoints(Integer totalPoints)
	{
		this.totalPoints = totalPoints;
	}
	
	private String notes=null;
	public String getNotes()
	{
		return this.notes;
	}

	public void setNotes(String notes)
	{
		this.notes=notes;
	}

	private Date createdDate=null;
	public Date getCreatedDate()
	{
		return createdDate;
	}
	
	public void setCreatedDate(Date createdDate)
	{
		this.createdDate=createdDate;
	}
	
	private String orderNumber=null;
	public String getOrderNumber()
	{
		return this.orderNumber;
	}
	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber=orderNumber;
	}
}
