/*
 * Line item for a back-modify order that mostly reads and writes its parent BackModifyOrder, so
 * several differently named properties land on the order's own fields. Public accessors check for
 * a missing order first, returning null or doing nothing, before the private cast helper is
 * reached. Equality compares product model, attributes 1 and 2 and the two integer fields, and
 * three copy methods transfer different subsets of fields. Column names come from a static
 * "BackModifyOrderItem" mapping that is filled once.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

public class BackModifyOrderItem extends BusinessOrderItem {
    private static final long serialVersionUID = 1L;

    /**
     * Throws when no order is attached; the cast also fails if the attached order is not a
     * BackModifyOrder. Callers below test getOrder() first, so they return quietly instead of
     * reaching the throw.
     */
    private BackModifyOrder getBackModifyOrder() {
        if (this.getOrder() == null) {
            throw new RuntimeException("no BackModifyOrder in BackModifyOrderItem");
        }
        return (BackModifyOrder) this.getOrder();
    }

    public String getPersonName() {
        if (this.getOrder() == null)
            return null;
        // The person name is kept in the parent order's partnerName field, so every item of one
        // order reports the same value.
        return this.getBackModifyOrder().getPartnerName();
    }

    public void setBackModifyOrderInfo(Integer str) {
        if (this.getOrder() == null)
            return;
        // Writes the order's integerField1, not the item's, so this affects the whole order and is
        // what getBackModifyOrderInfo reads back.
        this.getBackModifyOrder().setIntegerField1(str);
    }

    public String getBackModifyOrderInfo() {
        if (this.getOrder() == null) {
            return null;
        }
        // The order's integer is compared through its text, so only the value 1 selects the first
        // message. For example, 1 gives "1" and the first message, while 0, 2 or null give the
        // second.
        if (this.getBackModifyOrder().getIntegerField1() != null && "1".equals(this.getBackModifyOrder().getIntegerField1().toString())) {
            return "已经结单！";
        }
        return "没有结单！";

    }

    public boolean equals(Object obj) {
        if (!(obj instanceof BackModifyOrderItem)) {
            return false;
        }
        BackModifyOrderItem second = (BackModifyOrderItem) obj;

        String modelIDFirst = this.getProductModelID();
        String colorFirst = this.getAttribute1();
        String sizeFirst = this.getAttribute2();
        Integer integerField1First = this.getIntegerField1();
        Integer integerField2First = this.getIntegerField2();

        String modelIDSec = second.getProductModelID();
        String colorSec = second.getAttribute1();
        String sizeSec = second.getAttribute2();
        Integer integerField1Sec = second.getIntegerField1();
        Integer integerField2Sec = second.getIntegerField2();

        // If any of the ten values is null, the field-wise comparison is skipped and the base
        // class decides instead.
        if (modelIDFirst == null || colorFirst == null || sizeFirst == null || integerField1First == null
                || integerField2First == null || modelIDSec == null || colorSec == null || sizeSec == null
                || integerField1Sec == null || integerField2Sec == null) {
            return super.equals(obj);
        }

        // Model ID and attributes 1 and 2 match ignoring case, but both integer fields must be
        // exactly equal. For example, "ab12"/"Red"/"M"/1/2 equals "AB12"/"RED"/"m"/1/2, but not
        // "AB12"/"RED"/"m"/1/3.
        if (!modelIDFirst.equalsIgnoreCase(modelIDSec)) {
            return false;
        }
        if (!colorFirst.equalsIgnoreCase(colorSec)) {
            return false;
        }
        if (!sizeFirst.equalsIgnoreCase(sizeSec)) {
            return false;
        }
        if (!integerField1First.equals(integerField1Sec)) {
            return false;
        }
        if (!integerField2First.equals(integerField2Sec)) {
            return false;
        }
        return true;
    }

    /**
     * A null source is ignored. The order reference itself is assigned, not duplicated, so
     * afterwards both items point to the same parent order.
     */
    public void copyAllFrom(BackModifyOrderItem p) {
        if (p == null) {
            return;
        }
        this.setAttribute1(p.getAttribute1());
        this.setAttribute2(p.getAttribute2());
        this.setAttribute3(p.getAttribute3());
        this.setAttribute4(p.getAttribute4());
        this.setAttribute5(p.getAttribute5());
        this.setAttribute6(p.getAttribute6());
        this.setAttribute7(p.getAttribute7());
        this.setHasMemberDiscount(p.getHasMemberDiscount());
        this.setUnitName(p.getUnitName());
        this.setUnitName2(p.getUnitName2());
        this.setUnitRate2(p.getUnitRate2());

        this.setOrder(p.getOrder());
        this.setBarCode(p.getBarCode());
        this.setProductCategory(p.getProductCategory());
        this.setProductDBID(p.getProductDBID());
        this.setProductID(p.getProductID());
        this.setProductModelID(p.getProductModelID());
        this.setProductName(p.getProductName());
        this.setProductNotes(p.getProductNotes());
        this.setProductPrice(p.getProductPrice());
        this.setAvgBuyingPrice(p.getAvgBuyingPrice());
        this.setRetailDiscount(p.getRetailDiscount());
        this.setRetailPrice(p.getRetailPrice());
        this.setWholeSaleDiscount(p.getWholeSaleDiscount());
        this.setWholeSalePrice(p.getWholeSalePrice());
        this.setAmount(p.getAmount());
        this.setDoubleField1(p.getDoubleField1());
        this.setDoubleField2(p.getDoubleField2());
        this.setReferOrderNum(p.getReferOrderNum());
        this.setSelfOrderNumber(p.getSelfOrderNumber());
        this.setWarehouse(p.getWarehouse());

        this.setOrderDate(p.getOrderDate());
        this.setOrderNumber(p.getOrderNumber());
        this.setSelfOrderNumber(p.getSelfOrderNumber());

        this.setIntegerField1(p.getIntegerField1());

        this.setPartnerName(p.getPartnerName());
        this.setDiscountItems(p.getDiscountItems());
        this.setSubTotal(p.getSubTotal());
        this.setUnitPrice(p.getUnitPrice());
        this.setPaymentMethod(p.getPaymentMethod());
        this.setBusinessType(p.getBusinessType());
        this.setHandlePerson(p.getHandlePerson());
        this.setCreator(p.getCreator());
        this.setWarehouse(p.getWarehouse());
        this.setBranchID(p.getBranchID());
        this.setTargetBranch(p.getTargetBranch());
        this.setStationNumber(p.getStationNumber());
    }

    /**
     * Copies only discount items, the two double fields, the refer order number and the parent
     * order reference; every other field keeps its current value.
     */
    public void copyFrom(BackModifyOrderItem p) {
        if (p == null) {
            return;
        }
        this.setDiscountItems(p.getDiscountItems());
        this.setDoubleField1(p.getDoubleField1());
        this.setDoubleField2(p.getDoubleField2());
        this.setReferOrderNum(p.getReferOrderNum());
        this.setOrder(p.getOrder());
    }

    /**
     * Detaches this item from any order, so the order-backed accessors afterwards return null or
     * do nothing. The refer order number is set to a fixed label rather than copied. The source
     * must not be null, because it is read without a check.
     */
    public void copyPartFrom(BackModifyOrderItem p) {
        this.setOrder(null);
        this.setOrderDate(p.getOrderDate());
        this.setReferOrderNum("换货处理");
        this.setBranchID(p.getBranchID());
        this.setWarehouse(p.getWarehouse());
        this.setBusinessType(p.getBusinessType());
        this.setSelfOrderNumber(p.getSelfOrderNumber());
        this.setCreator(p.getCreator());
        this.setOrderNumber(p.getOrderNumber());
    }

    public void setPersonName(String partnerName) {
        if (this.getOrder() == null) {
            return;
        }
        this.getBackModifyOrder().setPartnerName(partnerName);
    }

    public String getTelPhone() {
        if (this.getOrder() == null) {
            return null;
        }
        // The telephone property is stored in the order's handlePerson field.
        return this.getBackModifyOrder().getHandlePerson();
    }

    public void setTelPhone(String handlePerson) {
        if (this.getOrder() == null) {
            return;
        }
        this.getBackModifyOrder().setHandlePerson(handlePerson);
    }

    public String getPeopleAddress() {
        if (this.getOrder() == null) {
            return null;
        }
        // The address property is stored in the order's referOrderNumber field.
        return this.getBackModifyOrder().getReferOrderNumber();
    }

    public void setPeopleAddress(String referOrderNumber) {
        if (this.getOrder() == null) {
            return;
        }
        this.getBackModifyOrder().setReferOrderNumber(referOrderNumber);
    }

    public String getOrderDiscountItem() {
        if (this.getOrder() == null) {
            return null;
        }
        return this.getBackModifyOrder().getOrderDiscountItem();
    }

    /**
     * The setter writes the order's discount item, which the getter reads back.
     */
    public void setOrderDiscountItem(String orderDiscountItem) {
        if (this.getOrder() == null) {
            return;
        }
        this.getBackModifyOrder().setOrderDiscountItem(orderDiscountItem);
    }

    private static java.util.Map m_propMap = null;

    public String getPropMappingName(String propName) {
        String result = null;
        if (m_propMap != null) {
            result = (String) m_propMap.get(propName);
        }
        if (result == null) {
            result = super.getPropMappingName(propName);
        }
        return result;
    }

    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        // Unlike the sibling classes, this mapping is taken only from the first visitor, and later
        // calls leave it unchanged.
        if (m_propMap == null) {
            m_propMap = visitor.getMapping("BackModifyOrderItem");
        }
    }

}
