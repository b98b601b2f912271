/*
 * Persisted description of one unit: code, name, type, description and a flag for whether it is
 * this unit. The code alone identifies the record in getIdentityQuery, and copyFromIdenticalRecord
 * brings the other descriptive fields over from a matching record.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.reuse.BasicPersistObject;

public class UnitNameInfo extends BasicPersistObject {

	public static final String ALL_UNIT = "ALL";

	private static final long serialVersionUID = 1L;

	/**
	 * setUnitType accepts any string; nothing here limits it to these three constants or ALL_UNIT.
	 */
	public static final String WAREHOUSE = "仓库";

	public static final String HEADQUARTER = "总店";

	public static final String BRANCH_STORE = "分店";

	private String unitCode = null;

	private String unitName = null;

	private String unitType = null;

	private String unitDescription = null;

	/**
	 * Starts false; as a Boolean it can still be set to null.
	 */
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
	public String toString() {
		// Gives the bare name, so it returns null when no name has been set.
		return unitName;
	}

	@Override
	public String getIdentityQuery() {
		// With code O'K the query ends o.unitCode='O''K'; a null code is concatenated as the text
		// null inside the quotes.
		String code = getUnitCode();
		// quotes are doubled so the code stays inside the query literal
		return "from UnitNameInfo o where o.unitCode='" + (null == code ? null : code.replace("'", "''")) + "'";
	}

	@Override
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Does nothing for a null or non-UnitNameInfo template. Otherwise the base copy runs
		// first, then name, type and description are taken over, while unitCode and isThisUnit
		// keep this object's values.
		if (null != template && template instanceof UnitNameInfo) {
			super.copyFromIdenticalRecord(template);
			UnitNameInfo in = (UnitNameInfo) template;
			unitDescription = in.unitDescription;
			unitName = in.unitName;
			unitType = in.unitType;
		}
	}

}
