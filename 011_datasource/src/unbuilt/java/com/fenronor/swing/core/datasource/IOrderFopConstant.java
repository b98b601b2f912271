/*
 * Shared string constants, implicitly public static final because they are declared in an
 * interface: a set of Chinese report titles followed by uppercase keys whose values equal their
 * own names.
 */
package com.fenronor.swing.core.datasource;

public interface IOrderFopConstant {
    /**
     * Report titles, in order: general report, daily sales report, money box management, purchase
     * reconciliation, wholesale reconciliation, payables report and receivables report.
     */
    static String COMMON_TABLE = "一般报表";
    static String DAILY_REPORT = "销售日报";
    static String MONEY_BOX = "钱箱管理";
    static String SUPPLIER_ACCT_CHECKER = "采购对帐表";
    static String CUSTOMER_ACCT_CHECKER = "批发对帐表";
    static String SHOULD_PAY = "应付款报表";
    static String SHOULD_RECIEVE = "应收款报表";
    /**
     * From here each value spells its own constant name; code that matches on the string depends
     * on the value, so changing a value breaks those matches even when the constant name stays.
     */
    static String FIRST_TITLE = "FIRST_TITLE";
    static String COMPANY_ADDRESS = "COMPANY_ADDRESS";
    static String COMPANY_PHONE = "COMPANY_PHONE";
    static String SECOND_TITLE = "SECOND_TITLE";
    static String ORDER_NUMBER = "ORDER_NUMBER";
    static String SELF_ORDER_NUMBER = "SELF_ORDER_NUMBER";
    static String ORDER_DATE = "ORDER_DATE";
    static String PARTNER = "PARTNER";
    static String CONTACT = "CONTACT";
    static String PHONE = "PHONE";
    static String PARTNER_ADDRESS = "PARTNER_ADDRESS";
    static String ORDER_NOTES = "ORDER_NOTES";
    static String HANDLE_PERSON = "HANDLE_PERSON";
    static String ORDER_MAKER = "ORDER_MAKER";
    static String PAGES_NUMBER = "PAGES_NUMBER";
    static String BRANCH_ID = "BRANCH_ID";
    static String WAREHOUSE = "WAREHOUSE";
    static String REFER_ORDER = "REFER_ORDER";
    static String PAID = "PAID";
    static String UNPAID = "UNPAID";
    static String BALANCE = "BALANCE";
    static String PREV_BALANCE = "PREV_BALANCE";
    static String PREV_ARREARS = "PREV_ARREARS";
    static String TOTAL_ARREARS = "TOTAL_ARREARS";
    static String TOTAL_AMOUNT = "TOTAL_AMOUNT";
    static String EXPENSES_AMOUNT = "EXPENSES_AMOUNT";
    static String TOTAL_AMOUNT_CHINESE = "TOTAL_AMOUNT_CHINESE";
    static String TOTAL_AMOUNT_WITH_EXPENSES = "TOTAL_AMOUNT_WITH_EXPENSES";
	
}
