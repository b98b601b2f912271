/*
 * Model pairing a size name with a size group, identified in storage by mappingID. Two instances
 * are equal when their size names match, whatever their group or ID, and hashCode uses the same
 * field. validate returns an error message or null, getDeletionQuery builds the statement that
 * removes the row by mappingID, and getRecordChange wraps that ID in a change record. Property
 * mapping names come from a class-wide map set by populateMapping, with the parent's lookup as
 * fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.util.Map;

public class SizeGroupMap extends AbstractModel {
	private static final long serialVersionUID = 1L;

	private String mappingID=null;
	private String sizeName=null;
	private String groupName=null;
	
	/**
	 * 比较sizeName是否相同，如果相同返回真
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof SizeGroupMap))
			return false;
		SizeGroupMap map2 = (SizeGroupMap) obj;
		// Null matches null here, so two maps that both lack a size name compare equal.
		return sizeName == null ? map2.sizeName == null : sizeName.equals(map2.sizeName);
	}	
	public int hashCode() {
		return sizeName == null ? 0 : sizeName.hashCode();
	}

	public String getGroupName()
	{
		return groupName;
	}
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}
	

	public String getMappingID() {
		return mappingID;
	}
	public void setMappingID(String mappingID) {
		this.mappingID = mappingID;
	}

	public String getSizeName() {
		return sizeName;
	}
	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}
	
    public String validate()
    {
		// Whitespace-only names fail too: a groupName of three spaces trims to length 0 and yields
		// the message. A null result means the model is valid.
		if(sizeName != null && groupName != null
				&& sizeName.trim().length() != 0 && groupName.trim().length() != 0)	
		{
			return null;
		}
		
		return "尺码和尺码组不能为空。";
   }	

	private static Map m_propMap=null;
	/**
	 * @see com.fenronor.swing.common.model.AbstractModel#getPropMappingName(java.lang.String)
	 */
	public String getPropMappingName(String propName)
	{
		String result=null;
		if(m_propMap!=null)
		{
			result=(String)m_propMap.get(propName);
		}
		if(result==null)
		{
			result=super.getPropMappingName(propName);
		}
		return result;
	}

	/**
	 * @see com.fenronor.swing.common.model.AbstractModel#populateMapping(com.fenronor.swing.common.model.IMappingPopulator)
	 */
	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap=visitor.getMapping("SizeGroupMap");
	}	
	
	public String getDeletionQuery()
	{
		// quotes in the id are doubled so it stays inside the string literal
		return "delete from SizeGroupMap o where o.mappingID='"
			+ (mappingID == null ? null : mappingID.replace("'", "''"))+"'";
	}
	
	public AbstractModel getRecordChange()
	{
		// Only the mapping ID is carried over, placed in user-defined field 1.
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setUserDefine1(getMappingID());
		return recordChange;
	}	
}
