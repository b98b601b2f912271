/*
 * Model of one member points record. It holds member identity, card and order numbers, notes,
 * total and used points, a business type defaulting to "手工调整" and a record type defaulting to
 * NORMAL_TYPE. Its creation date passes through ResourceUtil.convertDate both at construction and
 * in setCreatedDate. Column names resolve first through the class-wide "MemberPtsRecord" mapping,
 * then through AbstractModel. makeSumupRow clears the fields a summary row does not show.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.util.Date;
import java.util.Map;

public class MemberPtsRecordView extends AbstractModel{
	private static final long serialVersionUID = 1L;
	/**
	 * The record type values are Integer objects, so callers comparing them should use equals
	 * rather than ==.
	 */
	public static final Integer RECORD_SUM_UP_TYPE = new Integer(1);
	public static final Integer NORMAL_TYPE = new Integer(6);
	public static final String SUM_UP_BUSINESS_TYPE = "汇总类型";
	public static final String ADJUST_BY_HAND_TYPE = "手工调整";
	private String memberID = null;
	private String memberName = null;
	private String cardNumber = null;
	/**
	 * A new record counts as a manual adjustment until a business type is set.
	 */
	private String businessType = ADJUST_BY_HAND_TYPE;
	private Integer recordType = NORMAL_TYPE;
	private Integer totalPoints = null;
	private Integer usedPointes = null;
	private String notes = null;
	private String orderNumber = null;
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public String getMemberID() {
		return memberID;
	}
	public void setMemberID(String productID) {
		this.memberID = productID;
	}
	public Integer getRecordType() {
		return recordType;
	}
	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}
	public void setUsedPointes(Integer stockChangeAmount) {
		this.usedPointes = stockChangeAmount;
	}
	public Integer getUsedPointes() {
		return usedPointes;
	}
	public Integer getTotalPoints() {
		return totalPoints;
	}
	public void setTotalPoints(Integer totalPoints) {
		this.totalPoints = totalPoints;
	}
	
	/**
	 * Initialised from the current time when the instance is created, after the same conversion
	 * that setCreatedDate applies.
	 */
	private Date createdDate = com.fenronor.swing.common.util.ResourceUtil.convertDate(new Date());
	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = com.fenronor.swing.common.util.ResourceUtil.convertDate(createdDate);
	}
	
	
	/**
	 * Shared by every instance. It stays null until populateMapping runs, and any lookup before
	 * then returns the AbstractModel name.
	 */
	private static Map m_propMap = null;

    /**
     * 返回字段对应的映射名称
     * 
     * @param propName
     */
    public String getPropMappingName(String propName) {
        String result = null;
        if (null != m_propMap) {
            result = (String) m_propMap.get(propName);
        }
        if (null == result) {
            result = super.getPropMappingName(propName);
        }
        return result;
    }

    /**
     * 初始化该类的字段映射关系
     * 
     * @param visitor
     */
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        // Each call replaces the map for all instances of this class.
        m_propMap = visitor.getMapping("MemberPtsRecord");
    }
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	
    /**
     * Clears only the date, the created time and the business type, leaving member, card, points
     * and notes unchanged.
     */
    public void makeSumupRow() {
    	createdDate = null;
    	this.setCreatedTime(null);
    	businessType = null;
    }
}
