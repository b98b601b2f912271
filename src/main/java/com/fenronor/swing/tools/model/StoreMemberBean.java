/*
 * Holds one store member's card, contact, level, discount, points, deposit, balance and date data
 * as nullable wrapper fields with plain accessors. Every field except autoLevelInc starts as null.
 * equals switches between identity and card-number equality through a static flag shared by all
 * instances. So one setUseOwnEqual call changes comparison for every bean in the program at once,
 * including List.contains, indexOf and remove lookups.
 */
package com.fenronor.swing.tools.model;

import java.util.Date;

public class StoreMemberBean {
  private String status = null;
  private String cardNumber = null;
  private String memberName = null;
  private String idCard = null;
  private String telNumber = null;
  private String cellNumber = null;
  private String address = null;
  private String city = null;
  /**
   * Starts as a false Boolean rather than null, so getAutoLevelInc returns non-null until a setter
   * passes null.
   */
  private Boolean autoLevelInc = new Boolean(false);
  private String memberLevelName = null;
  private Double memberDiscount = null;
  /**
   * The three point counts are stored independently, and no relation between them is checked here.
   */
  private Integer initPts = null;
  private Integer totalPts = null;
  private Integer availablePts = null;
  private Double rentDiscount = null;
  private Double deposit = null;
  private Double accountBal = null;
  /**
   * The Date setters store the reference they are given and the getters return it, so changes a
   * caller makes to that Date show through the bean.
   */
  private Date birtdayDate = null;
  private Date joinDate = null;
  private Date endDate = null;

  public Double getAccountBal() {
    return accountBal;
  }

  public void setAccountBal(Double accountBal) {
    this.accountBal = accountBal;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public Boolean getAutoLevelInc() {
    return autoLevelInc;
  }

  public void setAutoLevelInc(Boolean autoLevelInc) {
    this.autoLevelInc = autoLevelInc;
  }

  public Integer getAvailablePts() {
    return availablePts;
  }

  public void setAvailablePts(Integer availablePts) {
    this.availablePts = availablePts;
  }

  public Date getBirtdayDate() {
    return birtdayDate;
  }

  public void setBirtdayDate(Date birtdayDate) {
    this.birtdayDate = birtdayDate;
  }

  public String getCardNumber() {
    return cardNumber;
  }

  public void setCardNumber(String cardNumber) {
    this.cardNumber = cardNumber;
  }

  public String getCellNumber() {
    return cellNumber;
  }

  public void setCellNumber(String cellNumber) {
    this.cellNumber = cellNumber;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public Double getDeposit() {
    return deposit;
  }

  public void setDeposit(Double deposit) {
    this.deposit = deposit;
  }

  public Date getEndDate() {
    return endDate;
  }

  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  public String getIdCard() {
    return idCard;
  }

  public void setIdCard(String idCard) {
    this.idCard = idCard;
  }

  public Integer getInitPts() {
    return initPts;
  }

  public void setInitPts(Integer initPts) {
    this.initPts = initPts;
  }

  public Date getJoinDate() {
    return joinDate;
  }

  public void setJoinDate(Date joinDate) {
    this.joinDate = joinDate;
  }

  public Double getMemberDiscount() {
    return memberDiscount;
  }

  public void setMemberDiscount(Double memberDiscount) {
    this.memberDiscount = memberDiscount;
  }

  public String getMemberLevelName() {
    return memberLevelName;
  }

  public void setMemberLevelName(String memberLevelName) {
    this.memberLevelName = memberLevelName;
  }

  public String getMemberName() {
    return memberName;
  }

  public void setMemberName(String memberName) {
    this.memberName = memberName;
  }

  public Double getRentDiscount() {
    return rentDiscount;
  }

  public void setRentDiscount(Double rentDiscount) {
    this.rentDiscount = rentDiscount;
  }

  public String getTelNumber() {
    return telNumber;
  }

  public void setTelNumber(String telNumber) {
    this.telNumber = telNumber;
  }

  public Integer getTotalPts() {
    return totalPts;
  }

  public void setTotalPts(Integer totalPts) {
    this.totalPts = totalPts;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  /**
   * Static and shared by every StoreMemberBean, not per instance. It defaults to identity
   * comparison.
   */
  private static boolean m_useOwn = false;

  /**
   * Takes effect for all existing and future beans on the next equals call.
   */
  public static void setUseOwnEqual(boolean useOwn) {
    m_useOwn = useOwn;
  }

  /**
   * With the switch on, two beans are equal when their card numbers match. A null argument, a
   * non-StoreMemberBean argument, or a null cardNumber on this bean gives false. hashCode is not
   * overridden, so hash-based collections do not follow this rule. With the
   * switch off, only the same instance is equal.
   */
  @Override
  public boolean equals(Object o) {
    if (m_useOwn) {
      if (!(o instanceof StoreMemberBean))
        return false;
      StoreMemberBean bean = (StoreMemberBean) o;
      // Because only this bean's cardNumber is null-checked, a bean with a null card number is
      // unequal even to itself in this mode.
      if (this.cardNumber != null && this.cardNumber.equals(bean.getCardNumber()))
        return true;
      else
        return false;
    }
    else {
      // Falls back to Object.equals, which is reference identity.
      return super.equals(o);
    }
  }
}
