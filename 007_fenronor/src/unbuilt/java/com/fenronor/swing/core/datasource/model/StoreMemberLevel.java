package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;

/**
 * @hibernate.class
 */
public class StoreMemberLevel extends AbstractModel {

	private static final long serialVersionUID = 1;

	/**
	 * The two messages below are returned by validate, ID first, so a record missing both reports
	 * only the missing ID.
	 */
	private static final String ERROR_INFO_ID = "级别编号不能为空";

	private static final String ERROR_INFO_NAME = "级别名称不能为空";

	public String getIdentityQuery() {

		String query = "from StoreMemberLevel o where o.levelID='"
				+ escapeLiteral(this.getLevelID()) + "'";
		return query;
	}

	private static String escapeLiteral(String value) {
		return null == value ? null : value.replaceAll("'", "''");
	}

	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// only copy from a record of this type
		if (null == template || !(template instanceof StoreMemberLevel))
			return;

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

	public String toString() {
		return this.levelName;
	}

	/**
	 * Not a plain equality test: a null argument or either side failing validate throws
	 * RuntimeException; any non-StoreMemberLevel gives false.
	 */
	public boolean equals(Object obj) {

		if (null != obj && !(obj instanceof StoreMemberLevel))
			return false;
		StoreMemberLevel level = (StoreMemberLevel) obj;
		if (null == level)
			throw new RuntimeException("input can not be null");

		if (this.validate() != null || null != level.validate())
			throw new RuntimeException("StoreMemberLevel not valid");

		// Two levels are equal when their IDs or their names match, ignoring case; either match is
		// enough.
		if (this.levelID.equalsIgnoreCase(level.getLevelID()))
			return true;

		if (this.levelName.equalsIgnoreCase(level.getLevelName()))
			return true;

		return false;
	}

	public String validate() {

		// An ID or name that is empty after trimming counts as missing.
		if (null == levelID || levelID.trim().equalsIgnoreCase(""))
			return ERROR_INFO_ID;

		if (null == levelName || levelName.trim().equalsIgnoreCase(""))
			return ERROR_INFO_NAME;

		return null;
	}

	private String levelID = null;

	/**
	 * The ID and name setters ignore null and store the trimmed text.
	 */
	public void setLevelID(String id) {
		if (null == id)
			return;

		levelID = id.trim();
	}

	/**
	 * @return Returns the id.
	 * @hibernate.id generator-class="assigned" unsaved-value="" column="levelID" type="string" length="40"
	 */
	public String getLevelID() {
		return levelID;
	}

	private String levelName = null;

	public void setLevelName(String n) {
		if (null == n)
			return;

		levelName = n.trim();
	}

	/**
	 * @return Returns the levelName.
	 * @hibernate.property column="levelName" length="40" not-null="true" unique="true" type="string"
	 */
	public String getLevelName() {
		return levelName;
	}

	private Double discountRate = new Double(1.0d);

	/**
	 * @return Returns the discountRate.
	 * @hibernate.property column="discountRate" type="double" not-null="true"
	 */
	public Double getDiscountRate() {
		return discountRate;
	}

	/**
	 * @param d
	 *            The discountRate to set.
	 */
	public void setDiscountRate(Double d) {
		this.discountRate = d;
	}

	private String notes = null;

	public void setNotes(String n) {
		notes = n;
	}

	/**
	 * @return Returns the notes.
	 * @hibernate.property column="notes" length="200" type="string" not-null="false" unique="false"
	 */
	public String getNotes() {
		return notes;
	}
	private Long ptsUpLimit=null;
	public void setPtsUpLimit(Long n) {
		ptsUpLimit = n;
	}
	/**
	 * @return Returns the ptsUpLimit.
	 * @hibernate.property column="ptsUpLimit" type="long" not-null="true"
	 */
	public Long getPtsUpLimit() {
		return ptsUpLimit;
	}
	private Long ptsDownLimit=null;
	/**
	 * @param n The ptsDownLimit to set.
	 */
	public void setPtsDownLimit(Long n) {
		ptsDownLimit = n;
	}
	/**
	 * @return Returns the ptsDownLimit.
	 * @hibernate.property column="ptsDownLimit" type="long" not-null="true"
	 */
	public Long getPtsDownLimit() {
		return ptsDownLimit;
	}
	
	/**
	 * Starts false here, unlike the StoreMember field of the same name, which starts true.
	 */
	private Boolean levelAutoSet=new Boolean(false);
	/**
	 * @return Returns the levelAutoSet.
	 * @hibernate.property column="levelAutoSet" type="boolean" not-null="false"
	 */
	public Boolean getLevelAutoSet(){
		return this.levelAutoSet;
	}
	
	/**
	 * @param levelAutoSet The levelAutoSet to set.
	 */
	public void setLevelAutoSet(Boolean levelAutoSet) {
		if (null == levelAutoSet)
			return;
		
		this.levelAutoSet = levelAutoSet;
	}
	
	/**
	 * check if the @param s 's points value match the points setted 
	 * in this object between points up and down limit
	 * @param s StoreMember instance
	 * @return   1 means ptsUp <=points
	 *           0 means ptsDown<=points<ptsUp
	 *           -1 means points<ptsDown
	 */
	public int checkStoreMember(StoreMember s){
		// A limit that is still null, as both limits start, bounds nothing. Example with down 100,
		// up 500: 500 or more gives 1, 100 to 499 gives 0, 99 gives -1.
		long totalPts=s.getTotalPoints();
		long up=this.ptsUpLimit==null?Long.MAX_VALUE:this.ptsUpLimit;
		long down=this.ptsDownLimit==null?Long.MIN_VALUE:this.ptsDownLimit;
		if(totalPts>=up)
			return 1;
		else if(totalPts<up && totalPts>=down)
			return 0;
		else
			return -1;
	}
}
