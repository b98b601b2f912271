/*
 * Holds the same member and point fields as MemberPtsRecord, without the record ID, old-value
 * snapshot or query builders, and its constructor draws no ID. It resolves property mapping names
 * from its own static table, loaded under the "MemberPtsRecord" key, and otherwise falls back to
 * AbstractModel. makeSumupRow clears the date fields and the business type.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.util.ResourceUtil;

import java.util.Date;
import java.util.Map;

public class MemberPtsRecordView extends AbstractModel
{
	private static final long serialVersionUID = 1L;

	public static final Integer RECORD_SUM_UP_TYPE = new Integer(1);
	public static final Integer NORMAL_TYPE = new Integer(6);
	public static final String SUM_UP_BUSINESS_TYPE = "汇总类型";
	public static final String ADJUST_BY_HAND_TYPE = "手工调整";

	private String memberID = null;
	private String memberName = null;
	private String cardNumber = null;

	/**
	 * Defaults match MemberPtsRecord: the hand-adjustment business type and NORMAL_TYPE.
	 */
	private String businessType = ADJUST_BY_HAND_TYPE;
	private Integer recordType = NORMAL_TYPE;
	private Integer totalPoints = null;
	private Integer usedPointes = null;
	private String notes = null;
	private String orderNumber = null;

	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}

	public String getOrderNumber()
	{
		return orderNumber;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public String getNotes()
	{
		return notes;
	}

	public MemberPtsRecordView()
	{
		super();
	}

	public void setBusinessType(String businessType)
	{
		this.businessType = businessType;
	}

	public String getBusinessType()
	{
		return businessType;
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

	/**
	 * Starts as the converted current time; setCreatedDate converts its argument the same way.
	 */
	private Date createdDate = ResourceUtil.convertDate(new Date());
	public Date getCreatedDate()
	{
		return createdDate;
	}
	public void setCreatedDate(Date createdDate)
	{
		this.createdDate = ResourceUtil.convertDate(createdDate);
	}

	public String getMemberName()
	{
		return memberName;
	}

	public void setMemberName(String memberName)
	{
		this.memberName = memberName;
	}

	public String getCardNumber()
	{
		return cardNumber;
	}

	public void setCardNumber(String cardNumber)
	{
		this.cardNumber = cardNumber;
	}

	/**
	 * Separate from MemberPtsRecord's table even though both load the same key, so each class
	 * needs its own populateMapping call.
	 */
	private static Map m_propMap = null;
	public String getPropMappingName(String propName)
	{
		String result = null;
		if (m_propMap != null)
			result = (String) m_propMap.get(propName);
		if (result == null){
			result = super.getPropMappingName(propName);
		}
		return result;	
	}

	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("MemberPtsRecord");
	}

	/**
	 * Unlike MemberPtsRecord.makeSumupRow, this also clears businessType, so a summary row shows
	 * no date, time or business type.
	 */
	public void makeSumupRow()
	{
		createdDate = null;
		setCreatedTime(null);
		businessType = null;
	}
}
