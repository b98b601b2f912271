/*
 * Describes a member level with its code, name, discount rate, notes, points range and
 * auto-upgrade flag, and supplies what the AbstractModel base uses to find, copy and log the
 * record. The level code is the key: getPrimaryID names it, getIdentityQuery looks a row up by it,
 * and getRecordChange stores it in the change entry.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;

/**
 * 会员级别的数据类
 */
public class StoreMemberLevel extends AbstractModel {
	private static final long serialVersionUID = 1L;
	/* 会员级别的编码 */
	private String levelID = null;
	public void setLevelID(String id) {
		// Null is ignored and other values are trimmed, so " V1 " is stored as "V1".
		if (null == id) {
			return;
		}else{
		    id = id.trim();
		}
		this.levelID = id;
	}
	
	public String getLevelID() {
		return this.levelID;
	}	
	
	/* 会员级别的名称 */
	private String levelName = null;
	public void setLevelName(String n) {
		// Same rule as the code: null keeps the old name, and anything else is trimmed.
		if (null == n) {
			return;
		}else{
			n = n.trim();
		}
		this.levelName = n;
	}
	
	public String getLevelName() {
		return this.levelName;
	}
	
	private Double discountRate = new Double(1);	
	public Double getDiscountRate() {
		return this.discountRate;
	}
	public void setDiscountRate(Double d) {
		this.discountRate = d;
	}
	
	/* 会员级别的说明 */
	private String notes = null;
	public void setNotes(String n) {
		this.notes = n;
	}
	
	public String getNotes() {
		return this.notes;
	}
	
	
	/* 积分的上限 */
	private Long ptsUpLimit = null;
	public void setPtsUpLimit(Long n) {
		this.ptsUpLimit = n;
	}
	
	public Long getPtsUpLimit() {
		return this.ptsUpLimit;
	}
	
	/* 积分的下限 */
	private Long ptsDownLimit = null;
	public void setPtsDownLimit(Long n) {
		this.ptsDownLimit = n;
	}
	
	public Long getPtsDownLimit() {
		return this.ptsDownLimit;
	}
	
	/* 自动升级标志 */
	private Boolean levelAutoSet = new Boolean(false);
	public Boolean getLevelAutoSet() {
		return levelAutoSet;
	}
	public void setLevelAutoSet(Boolean levelAutoSet) {
		// Null keeps the current flag, which is false by default here.
		if (null != levelAutoSet) {
			this.levelAutoSet = levelAutoSet;
		}
	}
	public String getPrimaryID() {
		return "levelID";
	}
	
	/**
	 * Single quotes in the code are doubled, so a code of A'B gives o.levelID='A''B'; a null code
	 * is appended by StringBuffer as the text null.
	 */
	public String getIdentityQuery() {		
		String query = new StringBuffer()
		.append("from StoreMemberLevel o where o.levelID='")
		.append(escapeLiteral(this.getLevelID())).append("'").toString();
		return query;
	}	

	private static String escapeLiteral(String value) {
		return null == value ? null : value.replaceAll("'", "''");
	}

	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Nothing is copied unless the template is a StoreMemberLevel; in that case the base
		// fields go first and every level field, the key included, follows.
		if (null == template || !(template instanceof StoreMemberLevel)) {
			return;
		}
		super.copyFromIdenticalRecord(template);
		StoreMemberLevel level = (StoreMemberLevel) template;
		
		this.discountRate = level.discountRate;
		this.levelID = level.levelID;
		this.levelName = level.levelName;
		this.notes = level.notes;
		this.ptsDownLimit = level.ptsDownLimit;
		this.ptsUpLimit = level.ptsUpLimit;
		this.levelAutoSet = level.levelAutoSet;
	}
	
	public RecordChange getRecordChange() {
		// The change entry is built from the owning and target branches, with the level code in
		// userDefine1 and fixed business type and type codes.
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(this.getDataOwner());
		recordChange.setTargetBranch(this.getTargetBranch());
		recordChange.setUserDefine1(this.levelID);
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));
		recordChange.setClassName(this.getClass().getName());		
		return recordChange;
	}
}
