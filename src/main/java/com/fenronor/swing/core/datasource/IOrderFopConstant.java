/*
 * Holds string constants of two kinds: seven report titles written in Chinese, and field keys
 * whose text equals the constant's own name.
 */
package com.fenronor.swing.core.datasource;

public interface IOrderFopConstant {
  /**
   * Interface fields are implicitly public, static and final, so these are constants even where
   * final is left out, and any implementing class can use them unqualified.
   */
  public static String COMMON_TABLE = "一般报表";
  static public String  DAILY_REPORT = "销售日报";
  static public String  MONEY_BOX = "钱箱管理";
  static public String SUPPLIER_ACCT_CHECKER = "采购对帐表";
  static public String CUSTOMER_ACCT_CHECKER = "批发对帐表";
  static public String  SHOULD_PAY = "应付款报表";
  static public String  SHOULD_RECIEVE = "应收款报表";

  /**
   * Each key's value matches its identifier, but renaming the identifier leaves the key text
   * unchanged unless the string is edited too.
   */
  static public String  FIRST_TITLE = "FIRST_TITLE";
  static public String  COMPANY_ADDRESS = "COMPANY_ADDRESS";
  static public String  COMPANY_PHONE = "COMPANY_PHONE";
  static public String  SECOND_TITLE = "SECOND_TITLE";
  static public String  ORDER_NUMBER="ORDER_NUMBER";
  static public String  SELF_ORDER_NUMBER="SELF_ORDER_NUMBER";
  static public String  ORDER_DATE = "ORDER_DATE";
  static public String TOTAL_AMOUNT = "TOTAL_AMOUNT";
  static public String PAID = "PAID";
  static public String UNPAID = "UNPAID";
  static public String BALANCE = "BALANCE";
  static public String TOTAL_AMOUNT_CHINESE = "TOTAL_AMOUNT_CHINESE";
  static public String PARTNER = "PARTNER";
  static public String OTHER_PARTNER = "OTHER_PARTNER";
  static public String CONTACT = "CONTACT";
  static public String PHONE = "PHONE";
  static public String PARTNER_ADDRESS = "PARTNER_ADDRESS";
  static public String ORDER_NOTES = "ORDER_NOTES";
  static public String HANDLE_PERSON="HANDLE_PERSON";
  static public String ORDER_MAKER="ORDER_MAKER";
  static public String PAGES_NUMBER = "PAGES_NUMBER";
  /**
   * These two spell out public final static, which gives them exactly the same modifiers as the
   * keys that omit them.
   */
  public final static String  BRANCH_ID = "BRANCH_ID";
  public final static String  WAREHOUSE = "WAREHOUSE";
  static public String REFER_ORDER = "REFER_ORDER";

  /**
   * These four arrears and expenses keys follow the same rule that the text equals the name.
   */
  static public String PREV_ARREARS = "PREV_ARREARS";
  static public String TOTAL_ARREARS = "TOTAL_ARREARS";
  static public String EXPENSES_AMOUNT = "EXPENSES_AMOUNT";
  static public String TOTAL_EXPENSES_ARREARS = "TOTAL_EXPENSES_ARREARS";
  
}
