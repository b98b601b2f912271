/*
 * Defines a member level by ID, name, discount rate, notes and optional lower and upper point
 * limits, plus a flag that marks it for automatic assignment. Identity is case-insensitive on the
 * ID, and the ID also keys the deletion, identity and correcting queries. checkStoreMember places
 * a member's total points relative to the limits, and StoreMember.synRecordInfo picks the first
 * auto-set level for which it returns 0. The query builders double single quotes inside their
 * string literals.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;

import java.util.Date;
import java.util.List;

public class StoreMemberLevel extends AbstractModel {
	private static final long serialVersionUID = 1L;

	/**
	 * validate returns one of these two messages, the ID one first when both fields are blank.
	 */
	private static final String ERROR_INFO_ID = "级别编号不能为空";
	private static final String ERROR_INFO_NAME = "级别名称不能为空";
	/**
	 * Shows the level name, which stays null until setLevelName receives a non-null value.
	 */
	@Override
	public String toString() {
		return levelName;
	}
	
	@Override
	public boolean equals(Object o) {
		// Returns false on null, on a non-StoreMemberLevel argument, or when either side has no ID.
		// Two levels count as equal when the ID matches ignoring case; hashCode matches this.
		if (this == o) return true;
		if (!(o instanceof StoreMemberLevel)) return false;
		StoreMemberLevel level = (StoreMemberLevel)o;
		if (levelID == null || level.getLevelID() == null) return false;
		return levelID.equalsIgnoreCase(level.getLevelID());
	}
	
	@Override
	public int hashCode() {
		if (levelID == null) return 0;
		int h = 0;
		for (char c : levelID.toCharArray()) {
			// Folding each char through upper then lower case matches how equalsIgnoreCase
			// compares chars, so "Gold" and "GOLD" hash alike.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(c));
		}
		return h;
	}
	
	public String validate() {
		// A null or whitespace-only ID fails first; the name is checked only after the ID passes,
		// and null means valid.
		if (levelID == null || levelID.trim().equalsIgnoreCase("")) return ERROR_INFO_ID;
		if (levelName == null || levelName.trim().equalsIgnoreCase("")) return ERROR_INFO_NAME;
		return null;
	}
	
	private String levelID = null;
	private String levelName = null;
	private Double discountRate = new Double(1);
	private String notes = null;
	/**
	 * A null limit leaves that side unbounded in checkStoreMember.
	 */
	private Long ptsUpLimit = null;
	private Long ptsDownLimit = null;
	private Boolean levelAutoSet = new Boolean(false); 
	
	public void setLevelID(String levelID) {
		// Null is ignored and other values are stored trimmed, so "  G1 " becomes "G1".
		if (levelID == null) return;
		this.levelID = levelID.trim();
	}

	public String getLevelID() {
		return levelID;
	}

	public void setLevelName(String levelName) {
		if (levelName == null) return;
		this.levelName = levelName.trim();
	}

	public String getLevelName() {
		return levelName;
	}

	public Double getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(Double discountRate) {
		this.discountRate = discountRate;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	public void setPtsUpLimit(Long ptsUpLimit) {
		this.ptsUpLimit = ptsUpLimit;
	}

	public Long getPtsUpLimit() {
		return ptsUpLimit;
	}

	public void setPtsDownLimit(Long ptsDownLimit) {
		this.ptsDownLimit = ptsDownLimit;
	}

	public Long getPtsDownLimit() {
		return ptsDownLimit;
	}
	
	public Boolean getLevelAutoSet() {
	    return levelAutoSet;
	}
	
	public void setLevelAutoSet(Boolean levelAutoSet) {
	    if (levelAutoSet != null) {
	        this.levelAutoSet = levelAutoSet;
	    }
	}
	
	/**
	 * Returns 1 when totalPts >= up, 0 when down <= totalPts < up, and -1 below down. With
	 * down=100 and up=500, 499 gives 0 and 500 gives 1. A limit that is not set bounds nothing.
	 */
	public int checkStoreMember(StoreMember m) {
	    // StoreMember starts totalPoints at 0 and its setter drops null, so longValue has a value
	    // to read here.
	    long totalPts = m.getTotalPoints().longValue();
	    long up = ptsUpLimit == null ? Long.MAX_VALUE : ptsUpLimit.longValue();
	    long down = ptsDownLimit == null ? Long.MIN_VALUE : ptsDownLimit.longValue();
	    
	    if (totalPts >= up) {
	        return 1;
	    }
	    else if (totalPts < up && totalPts >= down) {
	        return 0;
	    }
	    else {
	        return -1;
	    }	    
	}
	
	@Override
	public String getDeletionQuery() {
		// Uses the runtime class name, so a subclass deletes from its own entity; a null ID puts
		// the text null inside the quotes.
		String className = getClass().getName();
		// double single quotes so the id stays inside the string literal
		String safeLevelID = levelID == null ? null : levelID.replace("'", "''");
		return "delete from " + className + " o where o.levelID='" + safeLevelID + "'";
	}
	
	@Override
	public RecordChange getRecordChange() {
        RecordChange recordChange = new RecordChangeGeneral();
        recordChange.setUserDefine1(getLevelID());
        return recordChange;
    }
	
	@Override
	public void copyFromIdenticalRecord(BasicPersistObject obj) {
        if (obj == null || !(obj instanceof StoreMemberLevel)) return;
        super.copyFromIdenticalRecord(obj);
        StoreMemberLevel level = (StoreMemberLevel)obj;
        // Fields are assigned directly, so levelID keeps whatever spacing the source holds instead
        // of passing through the trimming setter.
        discountRate = level.discountRate;
        levelID = level.levelID;
        levelName = level.levelName;
        notes = level.notes;
        ptsDownLimit = level.ptsDownLimit;
        ptsUpLimit = level.ptsUpLimit;
        levelAutoSet = level.levelAutoSet;
    }

	/**
	 * Names the property that the identity and comparison queries key on.
	 */
	public String getPrimaryID() {
		return "levelID";
	}

	public String getIdentityQuery() {
		// String.valueOf turns a null ID into the text "null", and doubled quotes keep an
		// apostrophe inside the literal.
		String query = "from StoreMemberLevel o where o.levelID='" +
				String.valueOf(getLevelID()).replace("'", "''") + "'";
		return query;
	}

	public String buildCompareRecSelectQuery(Date startDate, String branchID,
			boolean local) {
		// Ignores all three parameters and selects levelID and copyVersion for every row of this
		// class.
		return "SELECT " + "levelID" + "," + "copyVersion"
				+ " FROM " +
				this.getClass().getName();
	}

	public Object buildCorrectingInfo(List list, boolean localStandard) {
		// Null or empty input yields null instead of a query with an empty IN list.
		if (null == list || list.size() == 0) {
			return null;
		}
		String query = "FROM " + this.getClass().getName() + " WHERE " +
				"levelID" + " IN";
		String where = "";
		// Each record contributes its key value for true, or for false when that is null; the
		// value is trimmed and quoted, and the last comma is dropped. Keys "A" and " B" give FROM
		// <class> WHERE levelID IN('A','B'). If both key values are null, trim throws
		// NullPointerException.
		for (int i = 0; i < list.size(); i++) {
			CompareRecord rec = (CompareRecord) list.get(i);
			String value = (String) rec.getKeyValue(true);
			if (null == value) {
				value = (String) rec.getKeyValue(false);
			}
			where += "'" + value.trim().replace("'", "''") + "',";
		}
		where = where.substring(0, where.length() - 1);
		query += "(" + where + ")";
		return query;
	}
}
