/*
 * BasicOrderItem gives one line item a copy of its order's header fields: order numbers, partner,
 * payment, dates, status, warehouse, reference order and order total. These sit on top of the
 * product fields that ProductAttribute supplies. setOrderDate stores a converted date and derives
 * the orderYear and orderMonth strings from it. The property-name mapping for this class is one
 * static map shared by all instances. The first populateMapping call fills it, and until then
 * getPropMappingName falls back to the superclass. copyFromIdenticalRecord, copyFromProductAttr
 * and make2DSortingRow each run the superclass step and then add this class's own fields.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.util.ResourceUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 单品项的基本字段类，ProductAttribute 的子类。
 */
public class BasicOrderItem extends ProductAttribute {
    public static final int SPECIAL_ROW_MIN_ROW_NUMBER = 1000000;
    private static final long serialVersionUID = 1L;
    private String orderNumber = null;//区分不同订单的字段
    private String selfOrderNumber = null;//序号或顺序生成的唯一码;
    private String partnerName = null;
    private String partnerID;
    private String businessType = null;
    private String paymentMethod = null;
    private String orderYear = null;
    private String orderMonth = null;
    private Date orderDate = null;
    private String handlePerson = null;
    private String creator = null;//经办人，在零售单中为营业员，在批发单中为经办人
    private String warehouse = null;
    /**
     * New items start with the status code "draft". getStatus turns this code into display text
     * through BasicOrder.m_statusMap.
     */
    private String statusE = "draft";
    /**
     * Every new item starts with commited set to TRUE.
     */
    private Boolean commited = new Boolean(true);

    private String referOrderNum = null;
    private Date referOrderDate = null;
    private Integer referItemNumber;
    private Double orderTotal = null;//全单总价
    private Integer itemNumber;
    private String stationNumber = null;

    public String getStationNumber() {
        return stationNumber;
    }

    public void setStationNumber(String stationNumber) {
        this.stationNumber = stationNumber;
    }

    /**
     * @return Returns the selfOrderNumber.
     */
    public String getSelfOrderNumber() {
        return selfOrderNumber;
    }

    /**
     * @param selfOrderNumber The selfOrderNumber to set.
     */
    public void setSelfOrderNumber(String selfOrderNumber) {
        this.selfOrderNumber = selfOrderNumber;
    }

    public void setOrderNumber(String number) {
        orderNumber = number;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * @return Returns the partnerName.
     */
    public String getPartnerName() {
        return partnerName;
    }

    /**
     * @param partnerName
     *            The partnerName to set.
     */
    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    /**
     * @param businessType
     *            The businessType to set.
     */
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * @return Returns the businessType.
     */
    public String getBusinessType() {
        return businessType;
    }

    public void setPaymentMethod(String method) {
        paymentMethod = method;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * @param year
     *            The year to set.
     */
    public void setOrderYear(String year) {
        orderYear = year;
    }

    public String getOrderYear() {
        return orderYear;
    }

    public void setOrderMonth(String month) {
        orderMonth = month;
    }

    public String getOrderMonth() {
        return orderMonth;
    }

    /**
     * @param date
     *            The orderDate to set.
     */
    public void setOrderDate(Date date) {
        // A null date is ignored, so the previous orderDate, orderYear and orderMonth stay as they
        // were.
        if (date == null) return;
        // The stored date is the value returned by ResourceUtil.convertDate, and the year and
        // month below are read from that value, not from the argument.
        orderDate = ResourceUtil.convertDate(date);
        Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
        calendar.setTime(orderDate);
        String year = "" + calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added to get the calendar month number from 1
        // to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthStr = null;
        // Single-digit months are zero-padded so that the month strings sort as text. For example,
        // month 3 of year Y gives "Y-03" and month 11 gives "Y-11".
        if (month < 10) {
            monthStr = year + "-" + "0" + month;
        } else {
            monthStr = year + "-" + month;
        }
        // Year and month go through their setters, so after this call they match the latest
        // non-null order date unless something sets them directly later.
        setOrderYear(year);
        setOrderMonth(monthStr);
    }

    /**
     * @return Returns the orderDate.
     */
    public Date getOrderDate() {
        return orderDate;
    }

    /**
     * @return Returns the referOrderNum.
     */
    public String getReferOrderNum() {
        return referOrderNum;
    }

    /**
     * @param referOrderNum
     *            The referOrderNum to set.
     */
    public void setReferOrderNum(String referOrderNum) {
        this.referOrderNum = referOrderNum;
    }

    /**
     * @return Returns the referOrderDate.
     */
    public Date getReferOrderDate() {
        return referOrderDate;
    }

    /**
     * @param referOrderDate
     *            The referOrderDate to set.
     */
    public void setReferOrderDate(Date referOrderDate) {
        this.referOrderDate = referOrderDate;
    }

    public Boolean getCommited() {
        return commited;
    }

    public void setCommited(Boolean commited) {
        this.commited = commited;
    }

    /**
     * This is a back-reference to the owning order. copyFromIdenticalRecord does not copy it.
     */
    private BasicOrder order = null;

    public void setOrder(BasicOrder order) {
        this.order = order;
    }

    public BasicOrder getOrder() {
        return order;
    }

    /**
     * The value returned is the display text for statusE, not the code itself. Use getStatusE for
     * the code.
     */
    public String getStatus() {
        return (String) BasicOrder.m_statusMap.get(statusE);
    }

    /**
     * The argument is ignored. The status can only be changed through setStatusE.
     */
    public void setStatus(String s) {
    }

    public String getStatusE() {
        return statusE;
    }

    public void setStatusE(String statusCode) {
        statusE = statusCode;
    }

    public Double getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(Double summary) {
        orderTotal = summary;
    }

    public String getHandlePerson() {
        return handlePerson;
    }

    public void setHandlePerson(String ownerID) {
        handlePerson = ownerID;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public String getPartnerID() {
        return partnerID;
    }

    public void setPartnerID(String partnerID) {
        this.partnerID = partnerID;
    }

    public Integer getReferItemNumber() {
        return referItemNumber;
    }

    public void setReferItemNumber(Integer referItemNumber) {
        this.referItemNumber = referItemNumber;
    }

    public Integer getItemNumber() {

        return itemNumber;
    }

    public void setItemNumber(Integer itemNumber) {
        this.itemNumber = itemNumber;
    }

    //mapping part {
    private static Map m_propMap = null;

    /**
     * The class's own map is checked first. Field names missing from it, or every name before
     * populateMapping has run, are resolved by the superclass.
     */
    @Override
    public String getPropMappingName(String clsFieldName) {
        String result = null;
        if (m_propMap != null) {
            result = (String) m_propMap.get(clsFieldName);
        }
        if (result == null) {
            result = super.getPropMappingName(clsFieldName);
        }
        return result;
    }

    @Override
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        // The static map is loaded only once, under the key "BasicOrderItem". Later visitors still
        // reach super.populateMapping but never replace this class's map.
        if (m_propMap == null) {
            m_propMap = visitor.getMapping("BasicOrderItem");
        }
    }

    /* mapping part }*/

     
    public void copyFromIdenticalRecord(BasicPersistObject template) {
        // A null template or one that is not a BasicOrderItem returns before the superclass copy,
        // so nothing at all is copied. The fields creator, commited, scanPoint and order are not
        // copied even for a valid template.
        if (template == null || (!(template instanceof BasicOrderItem))) return;
        super.copyFromIdenticalRecord(template);
        BasicOrderItem o = (BasicOrderItem) template;
        businessType = o.businessType;
        handlePerson = o.handlePerson;

        // orderDate is assigned directly instead of through setOrderDate, so orderYear and
        // orderMonth are taken from the template exactly as stored there.
        orderDate = o.orderDate;
        orderMonth = o.orderMonth;
        orderNumber = o.orderNumber;
        selfOrderNumber = o.selfOrderNumber;
        orderTotal = o.orderTotal;
        orderYear = o.orderYear;
        partnerName = o.partnerName;
        paymentMethod = o.paymentMethod;
        referOrderDate = o.referOrderDate;
        referOrderNum = o.referOrderNum;
        stationNumber = o.stationNumber;
        statusE = o.statusE;
        warehouse = o.warehouse;
        referItemNumber = o.referItemNumber;
        itemNumber = o.itemNumber;
        partnerID = o.partnerID;
    }

    public List getProductChangeRecord(boolean deleteing) {
        return null;
    }

    private String scanPoint = null;

    public void setScanPoint(String scanPoint) {
        this.scanPoint = scanPoint;
    }

    public String getScanPoint() {
        return scanPoint;
    }

    public void useSecondUnit(boolean useSecondUnit) {
    }

    /**
     * 重新计算: the item kinds with amounts and prices override it; a plain item has nothing to
     * recompute.
     */
    public void recompute(Object userObj) {
    }

    /**
     * Unlike copyFromIdenticalRecord, the superclass copy runs for any argument. The type check
     * only guards the extra copy of orderTotal.
     */
    public void copyFromProductAttr(ProductAttribute product) {
        super.copyFromProductAttr(product);
        if (product == null || (!(product instanceof BasicOrderItem))) return;
        BasicOrderItem o = (BasicOrderItem) product;
        setOrderTotal(o.getOrderTotal());
    }

    /**
     * 设置为汇总行，状态、单位显示为空
     */
    public void makeSumupRow() {
        // BusinessOrder calls this on its discount and fee rows, so those rows show no status and
        // no unit.
        setStatusE(null);
        setUnitName(null);
    }

    @Override
    public Object make2DSortingRow() {
        // The cast relies on the superclass returning an instance of this class. The
        // reference-order fields are then added to the superclass's copy.
        BasicOrderItem o = (BasicOrderItem) super.make2DSortingRow();
        o.referOrderNum = referOrderNum;
        o.referItemNumber = referItemNumber;
        o.referOrderDate = referOrderDate;
        return o;
    }

}
