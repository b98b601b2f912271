/*
 * A persistent record for one organisational unit, made up of a code, name, type, description and
 * a flag marking the local unit. unitCode is its identity: getIdentityQuery selects a stored row
 * by it. copyFromIdenticalRecord takes the descriptive fields from a matching record and keeps the
 * code and the local flag.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.model.BasicPersistObject;

public class UnitNameInfo extends BasicPersistObject {

	private static final long serialVersionUID = 1L;

	//单位类型
	public static final String ALL_UNIT 		= "ALL";
	/**
	 * unitType is a plain String, so these constants are conventions and setUnitType accepts any
	 * value.
	 */
	public static final String WAREHOUSE 		= "仓库";
	public static final String HEADQUARTER 		= "总店";
	public static final String BRANCH_STORE 	= "分店";
	public static final String JAMENG_STORE 	= "加盟";
	
	//单位编码
	private String unitCode = null;
	
	//单位名称
	private String unitName = null;
	
	//单位类型
	private String unitType = null;	
	
	//单位描述
	private String unitDescription = null;
	
	//是否本单位
	private Boolean isThisUnit = new Boolean(false);
	
	public Boolean getIsThisUnit() {
		return isThisUnit;
	}

	public void setIsThisUnit(Boolean isThisUnit) {
		this.isThisUnit = isThisUnit;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getUnitDescription() {
		return unitDescription;
	}

	public void setUnitDescription(String unitDescription) {
		this.unitDescription = unitDescription;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}



	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	@Override
	public String toString()
	{
		// May return null when no name has been set.
		return unitName;
	}

	@Override
	public String getIdentityQuery() {
		// Single quotes are doubled, so a code of "A'B" becomes 'A''B' in the query. A null code
		// is joined as the text null.
		String code = getUnitCode();
		// escape quotes so the code cannot break out of the string literal
		String safeCode = (null == code) ? null : code.replace("'", "''");
		return "from UnitNameInfo o where o.unitCode='"+safeCode+"'";
	}

	@Override
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Null and non-UnitNameInfo templates are ignored. Only the description, name and type are
		// copied after the superclass copy, so unitCode and isThisUnit keep their current values.
		if (null == template)
			return;
		if (template instanceof UnitNameInfo)
		{
			super.copyFromIdenticalRecord(template);
			UnitNameInfo in = (UnitNameInfo) template;
			unitDescription = in.unitDescription;
			unitName = in.unitName;
			unitType = in.unitType;
		}
	}
	
}
