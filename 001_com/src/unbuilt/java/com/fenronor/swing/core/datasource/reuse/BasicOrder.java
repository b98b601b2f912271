/*
 * Holds an order header and its set of item records, and supplies the hooks that persistence and
 * local/remote comparison call on it. Before saving, needCallBeforeSave copies header values such
 * as number, date, partner and amount into every item and links each item back to this order. For
 * comparison, buildCompareRecSelectQuery produces a query whose rows buildCompareRecord turns into
 * CompareRecord objects keyed by order number and compared on copyVersion. buildCorrectingInfo
 * then builds the query that loads the order numbers passed in. getTransform copies the order and
 * its items into classes whose names add Rev and RevItem to this class's name.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every query below names the runtime class through getClass().getName(), so a subclass queries
 * its own entity, not BasicOrder.
 */
public class BasicOrder extends AbstractModel {
    public static final String ORDER_TRASHED_STATUS_E = "trashed";

    private static final long serialVersionUID = 1L;

    /**
     * Key of the order: getPrimaryID names this property, and the identity, comparison and
     * correcting queries all match on it.
     */
    private String orderNumber = null;

    /**
     * Stores the number upper-cased, so ab12 becomes AB12. A null argument is ignored and the
     * previous value stays, so this setter can't clear the field.
     */
    public void setOrderNumber(String id) {
        if (null != id) {
            orderNumber = id.toUpperCase();
        }
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Unlike orderNumber, stored exactly as given.
     */
    private String selfOrderNumber = null;

    public String getSelfOrderNumber() {
        return this.selfOrderNumber;
    }

    public void setSelfOrderNumber(String selfOrderNumber) {
        this.selfOrderNumber = selfOrderNumber;
    }

    private String businessType = null;

    public void setBusinessType(String str) {
        businessType = str;
    }

    public String getBusinessType() {
        return businessType;
    }

    private String partnerName = null;

    public void setPartnerName(String str) {
        partnerName = str;
    }

    public String getPartnerName() {
        return partnerName;
    }

    private String paymentMethod = null;

    public void setPaymentMethod(String str) {
        paymentMethod = str;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * orderYear and orderMonth are plain strings set on their own; nothing here derives them from
     * orderDate.
     */
    private String orderYear = null;

    public void setOrderYear(String str) {
        orderYear = str;
    }

    public String getOrderYear() {
        return orderYear;
    }

    private String orderMonth = null;

    public void setOrderMonth(String str) {
        orderMonth = str;
    }

    public String getOrderMonth() {
        return orderMonth;
    }

    private java.util.Date orderDate = null;

    public void setOrderDate(java.util.Date d) {
        orderDate = d;
    }

    public java.util.Date getOrderDate() {
        return orderDate;
    }

    private String handlePerson = null;

    public void setHandlePerson(String p) {
        handlePerson = p;
    }

    public String getHandlePerson() {
        return handlePerson;
    }

    /***************************************************************************
     * 
     * 已经支付的价格 到款金额 出款金额
     * 
     **************************************************************************/
    public Double getPaid() {
        // Returns null at this level, so a caller reading the paid amount must handle null.
        return null;
    }

    /***************************************************************************
     * 
     * 尚未支付的价格 欠款金额 欠款金额
     * 
     **************************************************************************/
    public Double getUnpaid() {
        // Also null here, like getPaid.
        return null;
    }

    /**
     * A raw HashSet, so whether an item counts as a duplicate depends on the item's own equals and
     * hashCode. Methods below copy it into a list before walking it by index.
     */
    private Set orderItems = new HashSet();

    /**
     * Null items are skipped. Adding does not set the item's back-reference; getTransform and
     * needCallBeforeSave do that through setOrder.
     */
    public void addOrderItem(BasicOrderItem item) {
        if (null != item) {
            orderItems.add(item);
        }
    }

    /**
     * Keeps the caller's set instance rather than a copy, so later changes to that set show here.
     * A null set makes needCallBeforeSave and getTransform throw when they wrap it in an
     * ArrayList.
     */
    public void setOrderItems(Set items) {
        orderItems = items;
    }

    public Set getOrderItems() {
        return orderItems;
    }

    /**
     * Starts at zero and only changes through its setter; adding or replacing items leaves it as
     * it is.
     */
    private Integer numberOfItems = new Integer(0);

    public void setNumberOfItems(Integer i) {
        numberOfItems = i;
    }

    public Integer getNumberOfItems() {
        return numberOfItems;
    }

    private String notes = null;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    private Double amount = null;

    public void setAmount(Double m) {
        amount = m;
    }

    public Double getAmount() {
        return amount;
    }

    private String creator = null;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * The comparison select reads this as a fourth column, but buildCompareRecord does not put it
     * into the records.
     */
    private String statusE = null;

    public String getStatusE() {
        return statusE;
    }

    public void setStatusE(String status) {
        statusE = status;
    }

    private String referOrderNumber = null;

    public String getReferOrderNumber() {
        return referOrderNumber;
    }

    public void setReferOrderNumber(String referOrderNumber) {
        this.referOrderNumber = referOrderNumber;
    }

    private String warehouse;

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    /**
     * Defaults to true for a new order. copyFromIdenticalRecord does not copy it, so a copy keeps
     * its own value.
     */
    private Boolean commited = new Boolean(true);

    public Boolean getCommited() {
        return commited;
    }

    public void setCommited(Boolean commited) {
        this.commited = commited;
    }

    /**
     * 跟踪状态
     */
    private String traceStatus = null;

    /**
     * 采购商ID,销售商ID
     */
    private String partnerID;

    /**
     * 订单号标识
     */
    private static final String ORDER_NUMBER_KEY = "orderNumber";

    /**
     * 订单日期标识
     */
    private static final String ORDER_DATE_KEY = "orderDate";

    /**
     * 订单版本标识
     */
    private static final String VERSION_KEY = "copyVersion";

    public String getTraceStatus() {
        return this.traceStatus;
    }

    public void setTraceStatus(String traceStatus) {
        this.traceStatus = traceStatus;
    }

    public String getPartnerID() {
        return partnerID;
    }

    public void setPartnerID(String partnerID) {
        this.partnerID = partnerID;
    }

    /***************************************************************************
     * @return Returns the primaryID.
     **************************************************************************/
    public String getPrimaryID() {
        // Returns the property name orderNumber, not this order's number.
        return ORDER_NUMBER_KEY;
    }

    /***************************************************************************
     * @return Returns the primaryKeyQuery.
     **************************************************************************/
    public String getIdentityQuery() {
        // Uses the runtime class name, so a subclass's query targets that subclass.
        final String className = this.getClass().getName();

        // For number AB'1 this gives from <class> o where o.orderNumber='AB''1'. A null number is
        // appended by StringBuffer as the text null.
        final String query = new StringBuffer().append("from ").append(
            className).append(" o where ").append("o.").append(
            ORDER_NUMBER_KEY).append("=").append("'").append(
            escapeLiteral(getOrderNumber())).append("'").toString();

        return query;
    }

    private static String escapeLiteral(final String value) {
        // Doubles every single quote so the value stays one string literal inside a query: O'K
        // becomes O''K. Null passes through unchanged.
        return null == value ? null : value.replaceAll("'", "''");
    }

    /***************************************************************************
     * @param template
     **************************************************************************/
    public void copyFromIdenticalRecord(BasicPersistObject template) {
        // A null template, or one that is not a BasicOrder, leaves this order unchanged.
        if (null == template) {
            return;
        }

        if (template instanceof BasicOrder) {
            // Inherited fields are copied first, then this class's own. orderItems and commited
            // are not copied, so items have to be carried over separately, as getTransform does.
            super.copyFromIdenticalRecord(template);

            BasicOrder in = (BasicOrder) template;
            amount = in.amount;
            businessType = in.businessType;
            creator = in.creator;
            handlePerson = in.handlePerson;
            notes = in.notes;
            numberOfItems = in.numberOfItems;
            orderDate = in.orderDate;
            orderMonth = in.orderMonth;
            // Assigned directly, so the upper-casing in setOrderNumber is skipped and the
            // template's number is kept as it is.
            orderNumber = in.orderNumber;
            this.selfOrderNumber = in.selfOrderNumber;
            orderYear = in.orderYear;
            partnerName = in.partnerName;
            paymentMethod = in.paymentMethod;
            referOrderNumber = in.referOrderNumber;
            statusE = in.statusE;

            warehouse = in.warehouse;

            traceStatus = in.traceStatus;

            partnerID = in.partnerID;

        }
    }

    public boolean isOrderClass() {
        return true;
    }

    /***************************************************************************
     * @param cmd
     * @return
     **************************************************************************/
    public Object getTransform(String cmd) {
        // Only the command REVD, in any letter case, is handled. Any other value, null included,
        // reaches the exception below, whose message is illegal cmd followed by the value.
        if (null != cmd && cmd.equalsIgnoreCase("REVD")) {
            BasicOrder result = null;
            // For an order of class x.Foo the names are x.FooRev and x.FooRevItem. Both must load
            // and be instantiable through newInstance, and the first must be a BasicOrder and the
            // second a BasicOrderItem for the casts to pass.
            String orderName = new StringBuffer().append(this.getClass()
                .getName()).append("Rev").toString();
            String orderItemName = new StringBuffer().append(orderName).append(
                "Item").toString();

            try {
                final Class orderClass = Class.forName(orderName);
                final Class orderItemClass = Class.forName(orderItemName);
                result = (BasicOrder) orderClass.newInstance();
                // The new order takes this header through its copyFromIdenticalRecord, which
                // copies nothing if the new order's copy method requires a type this order is not.
                result.copyFromIdenticalRecord(this);

                // Each old item becomes a fresh item-class instance holding its fields. It is then
                // linked both ways, added to the new order's set and pointed back at it, because
                // item copying leaves the back-reference untouched.
                final List itemList = new ArrayList(this.getOrderItems());
                for (int i = 0; i < itemList.size(); i++) {
                    final BasicOrderItem oldItem = (BasicOrderItem) itemList
                        .get(i);
                    final BasicOrderItem item = (BasicOrderItem) orderItemClass
                        .newInstance();
                    item.copyFromIdenticalRecord(oldItem);
                    result.addOrderItem(item);
                    item.setOrder(result);
                }

            } catch (final Exception ex) {
                // Any failure is only printed. The method then returns null if the order itself
                // could not be created, or otherwise an order holding the items copied before the
                // failure.
                ex.printStackTrace();
            }

            return result;
        }
        throw new RuntimeException(new StringBuffer().append(
            "illegal cmd ").append(cmd).toString());
    }

    /***************************************************************************
     * get transform class name
     * 
     * @return
     **************************************************************************/
    public String getTransformClass(final String cmd) {
        // Gives the same order class name getTransform instantiates, without loading the class.
        // Other commands throw the same exception as there.
        if (null != cmd && cmd.equalsIgnoreCase("REVD")) {
            String orderName = new StringBuffer().append(this.getClass()
                .getName()).append("Rev").toString();
            return orderName;
        }

        throw new RuntimeException(new StringBuffer().append(
            "illegal cmd ").append(cmd).toString());

    }

    /***************************************************************************
     * @param realAddList
     **************************************************************************/
    public void needCallBeforeSave(List realAddList) {
        // Walks a snapshot of the item set and refreshes each item from the current header. An
        // item added after this call keeps its old header values until the method runs again.
        final List orderItemsList = new ArrayList(this.orderItems);
        for (int i = 0; i < orderItemsList.size(); i++) {
            final BasicOrderItem item = (BasicOrderItem) orderItemsList.get(i);
            this.updateItemInfo(item);
        }
    }

    /***************************************************************************
     * @param item
     **************************************************************************/
    private void updateItemInfo(final BasicOrderItem item) {
        // Sets the back-reference and copies header values into the item. The header amount
        // becomes the item's orderTotal, and branch and target branch come from the inherited
        // accessors. orderYear, orderMonth, partnerID, warehouse, statusE, traceStatus and creator
        // are not pushed down here.
        item.setOrder(this);
        item.setOrderDate(this.getOrderDate());
        item.setOrderNumber(this.getOrderNumber());
        item.setPartnerName(this.getPartnerName());
        item.setPaymentMethod(this.getPaymentMethod());
        item.setBusinessType(this.getBusinessType());
        item.setOrderTotal(this.getAmount());
        item.setHandlePerson(this.getHandlePerson());

        item.setBranchID(this.getBranchID());

        item.setTargetBranch(this.getTargetBranch());
    }

    /***************************************************************************
     * 创建比较记录
     * 
     * @param realRec
     * @return
     **************************************************************************/
    public List buildCompareRecord(final List realRec, final boolean local) {
        // Null or empty input gives a new empty list, never null.
        if (null == realRec || realRec.size() == 0) {
            return new ArrayList();
        }

        // One column list is built once and shared by every record: key, date, the version on each
        // side, and a state column.
        final List columList = new ArrayList();
        columList.add(ORDER_NUMBER_KEY);
        columList.add(ORDER_DATE_KEY);
        columList.add(VERSION_KEY + ":local");
        columList.add(VERSION_KEY + ":remote");
        columList.add("STATE_COLUMN");

        final List result = new ArrayList();

        for (int i = 0; i < realRec.size(); i++) {
            // Each row must be an Object[] holding the order number String, the order Date and a
            // Long version in that order, matching the first three columns of
            // buildCompareRecSelectQuery. Other types fail the casts with ClassCastException.
            final Object[] data = (Object[]) realRec.get(i);
            final String orderNumber = (String) data[0];
            final Date orderDate = (Date) data[1];
            final Long version = (Long) data[2];

            final CompareRecord record = new CompareRecord();
            record.setClassName(this.getClass().getName());
            record.setPrimaryKey(ORDER_NUMBER_KEY);
            record.setCompareKey(VERSION_KEY);

            final Map map = new HashMap();
            map.put(ORDER_NUMBER_KEY, orderNumber);
            map.put(ORDER_DATE_KEY, orderDate);
            map.put(VERSION_KEY, version);

            // The flag decides which side of the record this row fills; the other side is not set
            // here.
            if (local) {
                record.setLocalRecord(map);
            } else {
                record.setRemoteRecord(map);
            }

            record.setColumnList(columList);
            result.add(record);
        }
        return result;
    }

    /***************************************************************************
     * 当进行数据比较时订单类是否具有同步起始日期
     * 
     * @return
     **************************************************************************/
    public boolean hasSynStartDate() {
        // Returns true for every order, which fits the date filter that buildCompareRecSelectQuery
        // always applies.
        return true;
    }

    /***************************************************************************
     * 查询比较记录
     * 
     * @return
     **************************************************************************/
    public String buildCompareRecSelectQuery(final Date startDate,
                                             final String branchID,
                                             final boolean local) {
        // The start date is cut to day precision and compared as a string literal against
        // orderDate. startDate must not be null.
        final SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd");
        final String dateStr = format.format(startDate);

        // With a branch, the trimmed and quote-escaped branch ID is added as a second filter. With
        // null, orders of every branch from the date onward are selected.
        if (null != branchID) {
            return new StringBuffer().append(
                "SELECT orderNumber,orderDate,copyVersion,statusE FROM ")
                .append(this.getClass().getName()).append(" WHERE ")
                .append("orderDate>='").append(dateStr)
                .append("' AND branchID ='").append(
                    escapeLiteral(branchID.trim())).append(
                    "'").toString();

        } else {
            return new StringBuffer().append(
                "SELECT orderNumber,orderDate,copyVersion,statusE FROM ")
                .append(this.getClass().getName()).append(" WHERE ").append(
                    "orderDate>='").append(dateStr).append("'").toString();

        }

    }

    /***************************************************************************
     * 构建查找更新所需的查询语句
     **************************************************************************/
    public Object buildCorrectingInfo(final List list, final boolean localStandard) {
        // Returns null, not an empty query, when there is nothing to correct.
        if (null == list || list.size() == 0) {
            return null;
        }

        String query = new StringBuffer().append("FROM ").append(
            this.getClass().getName()).append(" WHERE orderNumber IN")
            .toString();
        String where = "";
        for (int i = 0; i < list.size(); i++) {
            final CompareRecord rec = (CompareRecord) list.get(i);
            // The key is read from the local side first and from the remote side when that is
            // null. Each record needs a non-null key on at least one side, or trim throws.
            String value = (String) rec.getKeyValue(true);
            if (null == value) {
                value = (String) rec.getKeyValue(false);
            }
            where = new StringBuffer().append(where).append("'").append(
                escapeLiteral(value.trim())).append("',").toString();
        }
        where = where.substring(0, where.length() - 1);

        // The trailing comma has already been cut, so keys A1 and B2 give FROM x.Foo WHERE
        // orderNumber IN('A1','B2').
        query = new StringBuffer().append(query).append("(").append(where)
            .append(")").toString();

        return query;
    }

    /***************************************************************************
     * 获取 RecordChange 对象
     * 
     * @return
     **************************************************************************/
    public RecordChange getRecordChange() {
        // Builds an order-type change entry with the branch taken from the data owner, the order
        // number in userDefine1, record type 3, change type 7 and a fixed business-type label.
        // SystemUser uses record type 1 with RecordChangeGeneral.
        final RecordChange recordChange = new RecordChangeOrder();

        recordChange.setBranchID(this.getDataOwner());
        recordChange.setTargetBranch(this.getTargetBranch());
        recordChange.setUserDefine1(this.getOrderNumber());
        recordChange.setBusinessType("数据传输");
        recordChange.setRecordType(new Integer(3));
        recordChange.setRecordChangeType(new Integer(7));
        recordChange.setClassName(this.getClass().getName());
        return recordChange;
    }
}
