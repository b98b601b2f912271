/*
 * Persisted unit record keyed by unitCode, with a name, a type, a description and a flag for the
 * local unit.
 */
package com.fenronor.swing.common.model;

public class UnitNameInfo extends BasicPersistObject {
	
	  private String unitCode=null;
	  private String unitName=null;
	  private String unitType=null;
	  private String unitDescription=null;
	  
	  /**
	   * Chinese labels for warehouse, headquarters and branch store.
	   */
	  public static final String WAREHOUSE="仓库";
	  public static final String HEADQUARTER="总店";
	  public static final String BRANCH_STORE="分店";
	  
	  
	  private Boolean isThisUnit=new Boolean(false);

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
	
	public String toString(){
		return unitCode;
	}
	
	 /**
	  * Matches records with the same unitCode. quoteLiteral doubles single quotes, so the code A'B
	  * becomes 'A''B', and a null code puts the text null between the quotes.
	  */
	 public String getIdentityQuery() {
		  return "from UnitNameInfo o where o.unitCode='"+quoteLiteral(this.getUnitCode())+"'";
	  }

	  private static String quoteLiteral(String value) {
		  if(null==value){
			  return null;
		  }
		  return value.replace("'", "''");
	  }

	  /**
	   * Ignores null or non-UnitNameInfo templates. Otherwise it copies the parent's fields, then
	   * name, type and description, and leaves unitCode (the identity key) and isThisUnit as they
	   * are.
	   */
	  public void copyFromIdenticalRecord(BasicPersistObject template) {
		  if(null==template||!(template instanceof UnitNameInfo)){
			   return;
		  }
		  super.copyFromIdenticalRecord(template);
		  UnitNameInfo in=(UnitNameInfo)template;
		  this.unitDescription=in.unitDescription;
		  this.unitName=in.unitName;
		  this.unitType=in.unitType;
	  }
	  
	  
	  
	  
}
