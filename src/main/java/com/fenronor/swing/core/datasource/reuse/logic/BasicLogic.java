/*
 * Applies the shared save, print and export rules to one wrapped order, which subclasses of
 * BasicLogic can extend. Before saving, needCallBeforeSave replaces the order's items with the
 * edited list, copies header fields onto each item, numbers unnumbered items and recomputes the
 * count and amount. doSaveOrder then turns pending status values into final ones, writes a change
 * record if one applies and saves the order. doAfterSaveOrder asks the data source to recompute
 * supplier or customer balances for the order classes named in two static lists. getOrderPrintInfo
 * and getExcelExportInfo read the order to build report values and formatted currency strings.
 */
package com.fenronor.swing.core.datasource.reuse.logic;

import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ExportTable2Excel;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.model.InboundPayment;
import com.fenronor.swing.core.datasource.model.OutboundOrder;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.ProductSupplier;
import com.fenronor.swing.core.datasource.model.PurchaseOrder;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.core.datasource.model.StoreCustomer;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrder;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturn;
import com.fenronor.swing.core.datasource.model.WholesaleRecieve;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.Partner;
import com.fenronor.swing.core.datasource.util.RecordChangeUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Session;

public class BasicLogic implements ILogic {
    /**
     * The order this logic works on; every method reads or changes it, so one instance belongs to
     * one order.
     */
    protected BasicOrder m_order;
    /**
     * SimpleDateFormat pattern used only for the ORDER_DATE print value.
     */
    private static final String DATA_FORMAT_STRING = "yyyy年MM月dd日";

    protected static Logger m_logger = Logger.getLogger("ILogic");

    /**
     * Order classes whose saves trigger a supplier balance recompute and whose printouts look up a
     * ProductSupplier partner; matched by exact class, so subclasses are not included.
     */
    private static List m_supplierBalCheckList = new ArrayList();
    /**
     * Order classes that trigger a customer balance recompute and a StoreCustomer partner lookup;
     * filled once in the static block and shared by all instances.
     */
    private static List m_customerBalCheckList = new ArrayList();

    /**
     * Obtained once when the class loads and shared by every instance.
     */
    protected static IDataSourceManager m_dataSource = DataSourceFactory
            .getUserSourceManager();

    static {
        m_supplierBalCheckList.add(InboundOrder.class);
        m_supplierBalCheckList.add(OutboundOrder.class);
        m_supplierBalCheckList.add(PurchaseOrder.class);
        m_supplierBalCheckList.add(InboundPayment.class);

        m_customerBalCheckList.add(WholesaleOrder.class);
        m_customerBalCheckList.add(WholesaleBookOrder.class);
        m_customerBalCheckList.add(WholesaleOrderReturn.class);
        m_customerBalCheckList.add(WholesaleRecieve.class);
    }

    public BasicLogic(BasicOrder order) {
        m_order = order;
    }

    /**
     * Order matters: items are replaced first, then stamped and numbered, and only then is the
     * amount computed from the new item list. The count uses the set size, so duplicate entries
     * kept by the list are not counted twice. Always returns true.
     */
    public boolean needCallBeforeSave(List list) {
        adjustOrderItems(list);
        updateAllItemInfo();
        m_order.setNumberOfItems(new Integer(m_order.getOrderItems().size()));
        m_order.setAmount(m_order.computeOrderTotalAmount(m_order.getOrderItemsList()));
        return true;
    }

    /**
     * Runs inside the caller's session. A status of "trashing" yields a record change flagged as a
     * deletion, built before the status becomes "trashed"; "undrafting" becomes "normal". Any
     * status other than "draft" gets an ordinary change record unless a deletion record was
     * already made.
     */
    public void doSaveOrder(Session session) throws RuntimeException {
        RecordChange recordChange = null;
        if (m_order.getStatusE().equalsIgnoreCase("trashing")) {
            recordChange = RecordChangeUtil.getRecordChang(m_order, true);
            m_order.setStatusE("trashed");
            m_logger.debug("TRASH ORDER, SET TRASHED STATUS ,NUMBER ="
                    + m_order.getOrderNumber());
        } else if (m_order.getStatusE().equalsIgnoreCase("undrafting")) {
            m_order.setStatusE("normal");
        }

        if (!m_order.getStatusE().equalsIgnoreCase("draft")
                && recordChange == null) {
            recordChange = RecordChangeUtil.getRecordChang(m_order, false);
        }

        // Sets the change record's user field only after this sync, so the record holds the status
        // as it is finally saved.
        m_order.synchronizeStatusE();

        // RecordChangeUtil may return null, in which case only the order itself is saved.
        if (recordChange != null) {
            recordChange.setUserDefine2(m_order.getStatusE());
            session.save(recordChange);
        }

        session.saveOrUpdate(m_order);
    }

    /**
     * Checks both lists independently, so a class in both would trigger both recomputes.
     */
    public void doAfterSaveOrder() {
        if (m_supplierBalCheckList.contains(m_order.getClass())) {
            m_dataSource.makeProductSupplierConsistent();
        }

        if (m_customerBalCheckList.contains(m_order.getClass())) {
            m_dataSource.makeStoreCustomerConsistent();
        }
    }

    /**
     * Reuses the order's existing payment records when there are any; otherwise it builds the
     * three default records and stores them on the order, so later calls return the same list.
     */
    public List<PaymentRecord> buildPaymentList() {
        List<PaymentRecord> paymentList = m_order.getPaymentRecords();

        // no list/list.size()==0
        if (paymentList == null || paymentList.size() == 0) {
            paymentList = getPaymentMethods(null);
            m_order.setPaymentRecords(paymentList);
        }

        return paymentList;
    }

    public boolean isShowPaymentDlg() {
        return false;
    }

    /**
     * Builds label/value pairs in a fixed order: 11 pairs, 22 entries, with the eighth pair left
     * blank. Null labels or values become the exporter's empty-cell marker, so positions never
     * shift.
     */
    public List getExcelExportInfo() {
        List list = new ArrayList();
        list.add(convertExportValue(m_order
                .getPropMappingName("orderNumber")));
        list.add(convertExportValue(m_order.getOrderNumber()));
        list.add(convertExportValue(m_order
                .getPropMappingName("orderDate")));
        list.add(convertExportValue(m_order.getOrderDate()));
        list
                .add(convertExportValue(m_order
                        .getPropMappingName("amount")));
        list.add(convertExportValue(m_order.getAmount()));
        list.add(convertExportValue(m_order
                .getPropMappingName("handlePerson")));
        list.add(convertExportValue(m_order.getHandlePerson()));
        list.add(convertExportValue(m_order
                .getPropMappingName("partnerName")));
        list.add(convertExportValue(m_order.getPartnerName()));
        list.add(convertExportValue(m_order
                .getPropMappingName("paid")));
        list.add(convertExportValue(m_order.getPaid()));
        list
                .add(convertExportValue(m_order
                        .getPropMappingName("notes")));
        list.add(convertExportValue(m_order.getNotes()));
        list.add(convertExportValue(null));
        list.add(convertExportValue(null));
        list.add(convertExportValue(m_order
                .getPropMappingName("unpaid")));
        list.add(convertExportValue(m_order.getUnpaid()));
        list.add(convertExportValue(m_order
                .getPropMappingName("creator")));
        list.add(convertExportValue(m_order.getCreator()));
        list.add(convertExportValue(m_order
                .getPropMappingName("status")));
        list.add(convertExportValue(m_order.getStatus()));
        return list;
    }

    /**
     * Always returns zero; needCallBeforeSave uses the order's own computeOrderTotalAmount, not
     * this method.
     */
    public Double computeOrderTotalAmount(List list) {
        return new Double(0);
    }

    public void doAfterLoadOrder() {
    }

    /**
     * Keys are the report's field names. Partner details come from a database lookup for classes
     * in the two static lists; otherwise only the partner name from the order is used.
     */
    public Map getOrderPrintInfo() {
        Map map = new HashMap();

        map.put("PAGES_NUMBER", "pagenumber");
        map.put("SECOND_TITLE", m_order.getBusinessType());
        map.put("ORDER_NUMBER", m_order.getOrderNumber());
        map.put("SELF_ORDER_NUMBER", m_order.getSelfOrderNumber());

        Date date = m_order.getOrderDate();

        // A null date is stored as a null value, while null notes become an empty string.
        if (date == null) {
            map.put("ORDER_DATE", null);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(DATA_FORMAT_STRING);

            map.put("ORDER_DATE", sdf.format(date));
        }

        if (m_order.getNotes() == null) {
            map.put("ORDER_NOTES", "");
        } else {
            map.put("ORDER_NOTES", m_order.getNotes());
        }

        map.put("HANDLE_PERSON", m_order.getHandlePerson());
        map.put("ORDER_MAKER", m_order.getCreator());
        map.put("WAREHOUSE", m_order.getWarehouse());
        map.put("REFER_ORDER", m_order.getReferOrderNumber());

        Class partnerClass = null;

        if (m_supplierBalCheckList.contains(m_order.getClass())) {
            partnerClass = ProductSupplier.class;
        }

        if (m_customerBalCheckList.contains(m_order.getClass())) {
            partnerClass = StoreCustomer.class;
        }

        // If the lookup finds no partner, no PARTNER, CONTACT, PHONE or PARTNER_ADDRESS keys are
        // added at all.
        if (partnerClass != null) {
            Partner partner = getPartner(partnerClass.getName());

            if (partner != null) {
                map.put("PARTNER", partner.getClientName());
                map.put("CONTACT", partner.getContactOrID());
                map.put("PHONE", partner.getPhoneNumber());
                map.put("PARTNER_ADDRESS", partner.getAddrLine());
            }
        } else {
            map.put("PARTNER", m_order.getPartnerName());
        }

        // For business orders TOTAL_AMOUNT excludes fees and UNPAID is amount minus paid, with
        // nulls counted as 0; e.g. amount 120 and paid 50 give UNPAID 70, not a value derived from
        // getUnpaid.
        if (m_order instanceof BusinessOrder) {
            BusinessOrder buzi = (BusinessOrder) m_order;
            double total = 0.0;

            if (m_order.getAmount() != null) {
                total = m_order.getAmount().doubleValue();
            }

            map.put("TOTAL_AMOUNT",
                    convertCurrencyDouble(buzi.getAmountNoFee()));
            map
                    .put("PAID", convertCurrencyDouble(m_order
                            .getPaid()));

            double paid = 0;

            if (m_order.getPaid() != null) {
                paid = m_order.getPaid().doubleValue();
            }

            double unpaid = total - paid;

            map.put("UNPAID", convertCurrencyDouble(new Double(
                    unpaid)));
            map.put("EXPENSES_AMOUNT",
                    convertCurrencyDouble(buzi.getFeeAmount()));
            map.put("TOTAL_AMOUNT_WITH_EXPENSES",
                    convertCurrencyDouble(buzi.getAmount()));

        } else {
            map.put("TOTAL_AMOUNT", convertCurrencyDouble(m_order
                    .getAmount()));
        }

        // PREV_BALANCE is the negated unpaid value: unpaid 30 prints a balance of -30 and arrears
        // of 30.
        if (m_order.getUnpaid() != null) {
            Double left = new Double(0 - m_order.getUnpaid().doubleValue());
            map.put("PREV_BALANCE", convertCurrencyDouble(left));
            map.put("PREV_ARREARS", convertCurrencyDouble(m_order
                    .getUnpaid()));
        } else {
            map.put("PREV_BALANCE", "");
            map.put("PREV_ARREARS", "");
        }

        // getAccountBal returns null here, so BALANCE and TOTAL_ARREARS are empty strings unless a
        // subclass overrides it.
        if (getAccountBal() != null) {
            Double left = new Double(0 - getAccountBal().doubleValue());
            map.put("BALANCE", convertCurrencyDouble(left));
            map.put("TOTAL_ARREARS", convertCurrencyDouble(new Double(
                    getAccountBal().doubleValue())));
        } else {
            map.put("BALANCE", "");
            map.put("TOTAL_ARREARS", "");
        }

        return map;
    }

    public Double getAccountBal() {
        return null;
    }

    /**
     * Both collections are cleared only when the set has entries, then the new list is added to
     * each. A null or empty list leaves the order with no items.
     */
    protected void adjustOrderItems(List list) {
        Set set = m_order.getOrderItems();
        List itemList = m_order.getOrderItemsList();

        if (set != null && !set.isEmpty()) {
            set.clear();
            itemList.clear();
        }

        if (list != null && !list.isEmpty()) {
            m_order.getOrderItems().addAll(list);
            m_order.getOrderItemsList().addAll(list);
        }
    }

    /**
     * Passes the delete flag through to RecordChangeUtil and saves only a non-null result in the
     * caller's session.
     */
    protected void saveRecordChange(Object obj, boolean delFlag, Session session) {
        RecordChange recordChange = RecordChangeUtil
                .getRecordChang(obj, delFlag);

        if (recordChange != null) {
            session.save(recordChange);
        }
    }

    /**
     * Produces one record per method, in the order listed. A record in oldList with a matching
     * method is reused; methods without one get a new record tagged with the order's business
     * type. Old records for any other method are not carried over.
     */
    protected List<PaymentRecord> getPaymentMethods(List oldList) {
        List<String> methods = new ArrayList<String>();
        methods.add("\u73b0\u91d1");
        methods.add("\u94f6\u884c\u5361");
        methods.add("\u4ee3\u6536\u8d27\u6b3e");

        List<PaymentRecord> result = new ArrayList<PaymentRecord>();

        for (String method : methods) {
            PaymentRecord bean = findOld(method, oldList);

            if (bean == null) {
                bean = new PaymentRecord();
                bean.setPaymentMethod(method);
                bean.setBusinessType(m_order.getBusinessType());
            }

            result.add(bean);
        }

        return result;
    }

    /**
     * Returns the first record whose method equals the given one and calls saveOldValue on it
     * before returning it.
     */
    private PaymentRecord findOld(String method, List oldList) {
        if (oldList == null || oldList.size() == 0) {
            return null;
        }

        for (int i = 0; i < oldList.size(); i++) {
            PaymentRecord r = (PaymentRecord) oldList.get(i);

            if (method.equals(r.getPaymentMethod())) {
                r.saveOldValue();
                return r;
            }
        }

        return null;
    }

    /**
     * Copies header fields, including the status, onto an item, so items stay in step with the
     * order whenever needCallBeforeSave runs.
     */
    private void updateItemInfo(BasicOrderItem item) {
        item.setOrder(m_order);
        item.setOrderDate(m_order.getOrderDate());
        item.setOrderNumber(m_order.getOrderNumber());
        item.setSelfOrderNumber(m_order.getSelfOrderNumber());
        item.setPartnerName(m_order.getPartnerName());
        item.setPaymentMethod(m_order.getPaymentMethod());
        item.setBusinessType(m_order.getBusinessType());
        item.setHandlePerson(m_order.getHandlePerson());
        item.setCreator(m_order.getCreator());
        item.setWarehouse(m_order.getWarehouse());
        item.setBranchID(m_order.getBranchID());
        item.setTargetBranch(m_order.getTargetBranch());
        item.setStatusE(m_order.getStatusE());
        item.setPartnerID(m_order.getPartnerID());
    }

    /**
     * Items with a null number are skipped; with no numbered items the result is 0, so numbering
     * starts at 1.
     */
    private int getMaxItemNumberInList() {
        List orderItemsList = new ArrayList(m_order.getOrderItems());

        if (orderItemsList == null || orderItemsList.isEmpty()) {
            return 0;
        }

        int maxItemNumber = 0;

        BasicOrderItem tempItem = null;

        for (int i = 0; i < orderItemsList.size(); i++) {
            tempItem = (BasicOrderItem) orderItemsList.get(i);

            if (tempItem.getItemNumber() != null
                    && tempItem.getItemNumber().intValue() > maxItemNumber) {
                maxItemNumber = tempItem.getItemNumber().intValue();
            }
        }

        return maxItemNumber;
    }

    private Object convertExportValue(Object obj) {
        if (obj == null) {
            return ExportTable2Excel.EMTPY_CELL;
        }

        return obj;
    }

    /**
     * Builds an HQL query matching the client name exactly and returns the first match. Query
     * errors are printed and treated as no match.
     */
    private Partner getPartner(String partnerClass) {
        String partnerName = m_order.getPartnerName();

        // escape quotes so the name stays inside the HQL string literal
        if (partnerName != null) {
            partnerName = partnerName.replace("'", "''");
        }

        String query = "from " + partnerClass + " o where o.clientName='"
                + partnerName + "'";

        try {
            List list = DataSourceFactory.getUserSourceManager().universalQuery(
                    query, null);

            if (list == null || list.size() == 0) {
                return null;

            }

            return (Partner) list.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * New numbers continue after the highest existing one: items numbered 3 and 5 plus two
     * unnumbered ones give the latter 6 and 7, assigned in the set's iteration order.
     */
    private void updateAllItemInfo() {
        int maxItemNumer = getMaxItemNumberInList();

        List list = new ArrayList(m_order.getOrderItems());

        for (int i = 0; i < list.size(); i++) {
            BasicOrderItem item = (BasicOrderItem) list.get(i);
            updateItemInfo(item);

            if (item.getItemNumber() == null) {
                maxItemNumer += 1;
                item.setItemNumber(new Integer(maxItemNumer));
            }
        }
    }

    /**
     * Null is shown as zero. The fraction-digit preference sets both the minimum and the maximum,
     * so with 2 digits 1234.5 formats as the zh-CN currency symbol followed by 1,234.50.
     */
    private String convertCurrencyDouble(Double d) {
        if (d == null) {
            d = new Double(0);
        }

        int fractionDigit = LookFeelPreference.getFractionDigit();
        NumberFormat displayFormat = NumberFormat
                .getCurrencyInstance(new Locale("zh", "cn"));
        displayFormat.setMinimumFractionDigits(fractionDigit);
        displayFormat.setMaximumFractionDigits(fractionDigit);

        return displayFormat.format(d.doubleValue());
    }
}
