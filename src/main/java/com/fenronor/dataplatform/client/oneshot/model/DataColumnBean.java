/*
 * Describes one table column: the property name that becomes a getter name, the display name
 * returned by toString, its position as an orderNum string, and the fully qualified class name of
 * its values.
 */
package com.fenronor.dataplatform.client.oneshot.model;



public class DataColumnBean implements Comparable {
  private String propertyENName;
  private String propertyCNName;
  private String orderNum;
  
  private String propertyType;

  public String getPropertyENName() {
    return propertyENName;
  }
  public void setPropertyENName(String propertyENName) {
    this.propertyENName = propertyENName;
  }
  public String getPropertyCNName() {
    return propertyCNName;
  }
  public void setPropertyCNName(String propertyCNName) {
    this.propertyCNName = propertyCNName;
  }
  public String getOrderNum() {
    return orderNum;
  }
  public void setOrderNum(String orderNum) {
    this.orderNum = orderNum;
  }
  /**
   * orderNum values are compared as strings, so "10" sorts before "9"; the result is 1 only when
   * this one is greater, and -1 in every other case, including equal values and non-DataColumnBean
   * arguments.
   */
  public int compareTo(Object arg) {
    if (arg instanceof DataColumnBean) {
      DataColumnBean dataColumnBean = (DataColumnBean) arg;
      if (this.orderNum.compareTo(dataColumnBean.getOrderNum()) > 0) {
        return 1;
      }
    }
    return -1;
  }

  public String toString() {
    return this.propertyCNName;
  }
public String getPropertyType() {
	return propertyType;
}
public void setPropertyType(String propertyType) {
	this.propertyType = propertyType;
}

}
