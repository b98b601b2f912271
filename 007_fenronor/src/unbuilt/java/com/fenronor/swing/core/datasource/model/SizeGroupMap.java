package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;

/**
 * @hibernate.class
 */
public class SizeGroupMap extends AbstractModel{	

	private static final long serialVersionUID = 1;

	/**
	 * Equality rests on sizeName alone, so two mappings with the same size but different groups or
	 * IDs count as equal.
	 */
	public boolean equals(Object obj){
		if(!(obj instanceof SizeGroupMap))
			return false;
		SizeGroupMap map2=(SizeGroupMap)obj;
		return null == sizeName ? null == map2.sizeName : this.sizeName.equals(map2.sizeName);
	}

	public int hashCode(){
		return null == sizeName ? 0 : sizeName.hashCode();
	}

	private String mappingID=null;

	private String sizeName=null;

	private String groupName=null;

	/**
	 * @return Returns the groupName.
	 * @hibernate.property column="groupName" length="40" type="string" not-null="true" index="SZMAP_GROUP_INDX"
	 */
	public String getGroupName() {
		return groupName;
	}
	/**
	 * @param groupName The groupName to set.
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @hibernate.id generator-class="assigned"
	 * column="mappingID"
	 * type="string"
	 * length = "40"
	 */
	public String getMappingID() {
		return mappingID;
	}

	/**
	 * @param mappingID
	 */
	public void setMappingID(String mappingID) {
		this.mappingID = mappingID;
	}

	/**
	 * @return Returns the sizeName.
	 * @hibernate.property column="sizeName" length="40" type="string" not-null="true" index="SZMAP_SIZE_INDX"
	 */
	public String getSizeName() {
		return sizeName;
	}
	/**
	 * @param sizeName The sizeName to set.
	 */
	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public String validate(){

		// Both names must hold text other than whitespace; a blank or null value returns the
		// message, a valid mapping returns null.
		if(null == sizeName || null == groupName || sizeName.trim().length()==0|| groupName.trim().length()==0)
			return "尺码和尺码组不能为空。";

		return null;
	}

	public String getDeletionQuery() {

		// Deletes by the assigned mappingID, with any single quote in it doubled.
		String query = "delete from SizeGroupMap o where o.mappingID='"
			+ escapeLiteral(mappingID) + "'";
		return query;
	}

	private static String escapeLiteral(String value) {
		return null == value ? null : value.replaceAll("'", "''");
	}


	public String getIdentityQuery(){
		String query= "from SizeGroupMap o where o.mappingID='"+escapeLiteral(this.getMappingID())+"'";
		return query;
	}

	/**
	 * Copies sizeName and groupName only; mappingID is left as it is.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// only copy from a record of this type
		if (null == template || !(template instanceof SizeGroupMap))
			return;

		super.copyFromIdenticalRecord(template);

		SizeGroupMap in= (SizeGroupMap) template;

		this.sizeName=in.sizeName;
		this.groupName=in.groupName;
	}
}
