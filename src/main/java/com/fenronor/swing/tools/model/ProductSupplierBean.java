/*
 * Plain bean holding one supplier's fields for import: account, names, address, bank, contacts,
 * tax ID, credit amount, discount and opening balance. It has no logic beyond its getters and
 * setters. Every field starts null and changes only through its setter, so a value that was never
 * set stays null.
 */
package com.fenronor.swing.tools.model;

/**
 * 中间数据，在读取EXCEL表后，用这个变量记录一个供应商的资料，最后导入系统
 */
public class ProductSupplierBean {
  private String accountID = null;
  private String accountName = null;
  /**
   * Contact, address and ID fields are kept as text exactly as given, with no format check here,
   * so a phone number or zipcode keeps any leading zeros.
   */
  private String addrLine = null;
  private String bankName = null;
  private String cellNumber = null;
  private String city = null;
  private String clientName = null;
  private String contactOrID = null;
  /**
   * The three amounts are boxed Double, so null can mark a value not given, apart from a real 0;
   * callers that unbox them must check for null first.
   */
  private Double creditAmount = null;
  private Double discount = null;
  private String emailAddress = null;
  private String faxNumber = null;
  private Double initBalance = null;
  private String phoneNumber = null;
  private String profile = null;
  private String taxID = null;
  private String zipcode = null;

  /**
   * The no-argument constructor leaves all fields null, so a bean can be filled field by field.
   */
  public ProductSupplierBean() {
  }

  public String getAccountID() {
    return accountID;
  }

  public void setAccountID(String accountID) {
    this.accountID = accountID;
  }

  public String getAccountName() {
    return accountName;
  }

  public void setAccountName(String accountName) {
    this.accountName = accountName;
  }

  public String getAddrLine() {
    return addrLine;
  }

  public void setAddrLine(String addrLine) {
    this.addrLine = addrLine;
  }

  public String getBankName() {
    return bankName;
  }

  public void setBankName(String bankName) {
    this.bankName = bankName;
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

  public String getClientName() {
    return clientName;
  }

  public void setClientName(String clientName) {
    this.clientName = clientName;
  }

  public String getContactOrID() {
    return contactOrID;
  }

  public void setContactOrID(String contactOrID) {
    this.contactOrID = contactOrID;
  }

  public Double getCreditAmount() {
    return creditAmount;
  }

  /**
   * Stored as given; no range check is made on the credit amount, discount or balance.
   */
  public void setCreditAmount(Double creditAmount) {
    this.creditAmount = creditAmount;
  }

  public Double getDiscount() {
    return discount;
  }

  public void setDiscount(Double discount) {
    this.discount = discount;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public String getFaxNumber() {
    return faxNumber;
  }

  public void setFaxNumber(String faxNumber) {
    this.faxNumber = faxNumber;
  }

  public Double getInitBalance() {
    return initBalance;
  }

  public void setInitBalance(Double initBalance) {
    this.initBalance = initBalance;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getProfile() {
    return profile;
  }

  public void setProfile(String profile) {
    this.profile = profile;
  }

  public String getTaxID() {
    return taxID;
  }

  public void setTaxID(String taxID) {
    this.taxID = taxID;
  }

  public String getZipcode() {
    return zipcode;
  }

  public void setZipcode(String zipcode) {
    this.zipcode = zipcode;
  }
}
