/*
 * Persisted description of a unit, keyed by its unit code. The code is used both as the display
 * text and as the key in the lookup query that finds the stored copy of a record. Copying from a
 * matching record then brings over the descriptive fields, leaving the code and the this-unit flag
 * unchanged.
 */
package com.fenronor.swing.common.model;

/**
 * <p>Description: 单位信息</p>
 */

public class UnitNameInfo extends BasicPersistObject {
  private static final long serialVersionUID=1L;
  /**
   * Labels for the kinds of unit; nothing in this class compares unitType against them, so
   * unitType may hold any string.
   */
  public static final String WAREHOUSE="仓库";
  public static final String HEADQUARTER="总店";
  public static final String BRANCH_STORE="分店";

  /**
   * 单位代码
   */
  private String unitCode=null;
  /**
   * 单位名字
   */
  private String unitName=null;
  /**
   * 分店,总店,或其它单位
   */
  private String unitType=null;
  /**
   * 单位描述
   */
  private String unitDescription=null;

  /**
   * 本单位的标志
   */
  private Boolean isThisUnit=new Boolean(false);

  public Boolean getIsThisUnit() {
    return isThisUnit;
  }
  public void setIsThisUnit(Boolean isThisUnit) {
    this.isThisUnit = isThisUnit;
  }


  public UnitNameInfo() {
  }
  public String getUnitCode(){
    return this.unitCode;
  }
  public void setUnitCode(String unitCode){
    this.unitCode=unitCode;
  }
  public String getUnitDescription(){
    return this.unitDescription;
  }
  public void setUnitDescription(String unitDescription){
    this.unitDescription=unitDescription;
  }
  public String getUnitName(){
    return this.unitName;
  }
  public void setUnitName(String unitName){
    this.unitName=unitName;
  }
  public String getUnitType(){
    return this.unitType;
  }
  public void setUnitType(String unitType){
    this.unitType=unitType;
  }
  /**
   * Returns the unit code itself, so a list or combo box shows codes, and prints "null" when no
   * code is set.
   */
  public String toString(){
    return unitCode;
  }

  /**
   * Builds a query string matching on unitCode alone. For example, a code of O'Neil becomes where
   * o.unitCode='O''Neil'.
   */
  public String getIdentityQuery(){
    return "from UnitNameInfo o where o.unitCode='"+escapeLiteral(this.getUnitCode())+"'";
  }
  /**
   * Doubles each single quote so the value cannot end the quoted literal early. A null code gives
   * the text null, which ends up quoted as 'null' and matches that literal string rather than a
   * missing code.
   */
  private static String escapeLiteral(String value){
    if(null==value){
      return "null";
    }
    return value.replaceAll("'","''");
  }
  /**
   * Silently does nothing for null or for any type other than UnitNameInfo. It runs the base copy
   * first, then takes description, name and type; unitCode, the key used by getIdentityQuery, and
   * isThisUnit stay as they were.
   */
  public void copyFromIdenticalRecord(BasicPersistObject template){
    if(null==template||!(template instanceof UnitNameInfo)){
      return;
    }
    super.copyFromIdenticalRecord(template);
    UnitNameInfo in=(UnitNameInfo)template;

    //复制其余属性
    this.unitDescription=in.unitDescription;
    this.unitName=in.unitName;
    this.unitType=in.unitType;
  }
}
