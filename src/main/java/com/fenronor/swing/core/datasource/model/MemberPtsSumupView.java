/*
 * Holds, for one member, old and new total points and old and new available points as Long values.
 * It extends BasicPersistObject directly and has only getters and setters, with no identity query,
 * copy or comparison logic of its own.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;

public class MemberPtsSumupView extends BasicPersistObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * All five fields start null. Being Long, they differ from the Integer point fields of
	 * MemberPtsRecord, so moving values between the two types needs explicit conversion.
	 */
	private String memberID = null;
	private Long oldTotalPoints = null;
	private Long oldAvailablePointes = null;
    private Long newTotalPoints = null;
    private Long newAvailabePointes = null;
	
	public String getMemberID() {
		return memberID;
	}
	public void setMemberID(String productID) {
		this.memberID = productID;
	}
	public void setOldAvailablePointes(Long stockChangeAmount) {
		this.oldAvailablePointes = stockChangeAmount;
	}
	public Long getOldAvailablePointes() {
		return oldAvailablePointes;
	}
    public Long getOldTotalPoints()
    {
        return oldTotalPoints;
    }
    public void setOldTotalPoints(Long totalPoints)
    {
        oldTotalPoints = totalPoints;
    }
    /**
     * @return the newTotalPoints
     */
    public Long getNewTotalPoints()
    {
        return newTotalPoints;
    }
    /**
     * @param newTotalPoints the newTotalPoints to set
     */
    public void setNewTotalPoints(Long newTotalPoints)
    {
        this.newTotalPoints = newTotalPoints;
    }
    /**
     * @return the newAvailabePointes
     */
    public Long getNewAvailabePointes()
    {
        return newAvailabePointes;
    }
    /**
     * @param newUsedPointes the newAvailabePointes to set
     */
    public void setNewAvailabePointes(Long newUsedPointes)
    {
        this.newAvailabePointes = newUsedPointes;
    }
}
