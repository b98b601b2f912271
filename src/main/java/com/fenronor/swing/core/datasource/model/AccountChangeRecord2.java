/*
 * Persistent account-change model with plain fields for amount, member, referenced order, card and
 * client name. It has no generated number, no old-value tracking and no query builders. Display
 * names come from a mapping map shared by all instances. Only setClientName calls checkIsUpdated
 * with the old and new values before storing.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.util.Date;
import java.util.Map;

public class AccountChangeRecord2 extends AbstractModel{

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances and replaced on every populateMapping call.
	 */
	private static Map m_propMap = null;
	
	/**
	 * Falls back to the superclass when the map is unset or lacks an entry for propName.
	 */
	public String getPropMappingName(String propName)
	{
	    String result = null;
	    if(m_propMap != null)
	    {
	        result = (String) m_propMap.get(propName);
	    }
	    if(result == null)
	    {
	        result = super.getPropMappingName(propName);
	    }
	    return result;
	}
	
	public void populateMapping(IMappingPopulator visitor)
	{
	    super.populateMapping(visitor);
	    // Reads its own mapping key, separate from the one AccountChangeRecord uses.
	    m_propMap = visitor.getMapping("AccountChangeRecord2");
	}
	
	private String referOrderNumber = null;
	
	private String businessType = null;

	private String actionType = null;
	
	private Double changeAmount = null;
	
	private String memberID = null;

	private String notes = null;
	
	/**
	 * Starts null, unlike AccountChangeRecord, which defaults to the converted current date;
	 * setCreatedDate here stores the value without conversion.
	 */
	private Date createdDate = null;

	public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        // Stores the given date as the created date of this type.
        this.createdDate = createdDate;
    }

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public Double getChangeAmount() {
		return changeAmount;
	}

	public void setChangeAmount(Double changeAmount) {
		this.changeAmount = changeAmount;
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberName) {
		this.memberID = memberName;
	}

	public String getReferOrderNumber() {
		return referOrderNumber;
	}

	public void setReferOrderNumber(String referOrderNumber) {
		this.referOrderNumber = referOrderNumber;
	}

    // card_number
    private String cardNumber = null;
    
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
    
    // client_name 
    private String clientName = null;

	public void setClientName(String clientName) {
		// Receives the old value before the field is overwritten, so these two lines must stay in
		// this order.
		checkIsUpdated(this.clientName, clientName);
		this.clientName = clientName;
	}
    
    public String getClientName() {
		return clientName;
	}

	/**
	 * Clears date and time so a summary row shows no timestamp.
	 */
	public void makeSumupRow()
	{
		createdDate = null;
		setCreatedTime(null);
	}
	
}
