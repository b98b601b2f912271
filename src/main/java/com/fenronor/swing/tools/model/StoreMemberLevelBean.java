/*
 * Holds one member level's name, upper and lower limits, discount, notes and auto-set flag.
 * Equality by levelName is switched by a static flag of its own, separate from StoreMemberBean's
 * flag.
 */
package com.fenronor.swing.tools.model;

public class StoreMemberLevelBean {
  /**
   * Declared ahead of the constructor but still null until set.
   */
  private String status;

  public StoreMemberLevelBean() {
  }
  private String levelName = null;
  private Integer upLimit = null;
  private Integer downLimit = null;
  private Double discount = null;
  private String notes = null;
  /**
   * Starts as a false Boolean, so the getter returns non-null by default.
   */
  private Boolean levelAutoSet = new Boolean(false);

  public Boolean getLevelAutoSet() {
    return levelAutoSet;
  }

  public void setLevelAutoSet(Boolean levelAutoSet) {
    this.levelAutoSet = levelAutoSet;
  }

  public Double getDiscount() {
    return discount;
  }

  public void setDiscount(Double discount) {
    this.discount = discount;
  }

  public Integer getDownLimit() {
    return downLimit;
  }

  public void setDownLimit(Integer downLimit) {
    this.downLimit = downLimit;
  }

  public String getLevelName() {
    return levelName;
  }

  public void setLevelName(String levelName) {
    this.levelName = levelName;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public Integer getUpLimit() {
    return upLimit;
  }

  public void setUpLimit(Integer upLimit) {
    this.upLimit = upLimit;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  /**
   * Shared by all StoreMemberLevelBean instances and false by default, so equality is identity
   * until switched.
   */
  private static boolean m_useOwn = false;

  public static void setUseOwnEqual(boolean useOwn) {
    m_useOwn = useOwn;
  }

  /**
   * With the switch on, equality is by levelName. A null argument, a bean of another type, or a
   * null levelName on this bean gives false. hashCode is not overridden.
   */
  @Override
  public boolean equals(Object o) {
    if (m_useOwn) {
      if (!(o instanceof StoreMemberLevelBean))
        return false;
      StoreMemberLevelBean bean = (StoreMemberLevelBean) o;
      // A level with a null levelName is unequal even to itself in this mode.
      if (this.levelName != null && this.levelName.equals(bean.getLevelName()))
        return true;
      else
        return false;
    }
    else {
      return super.equals(o);
    }
  }

}
