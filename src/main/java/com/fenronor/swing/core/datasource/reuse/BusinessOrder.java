/*
 * BusinessOrder adds discounts, partner fees and generic extra fields to BasicOrder, and builds
 * the special rows that show them beside the item rows. populatePartnerFeeList loads the fee list
 * and takes a snapshot of it. addPartnerFee and removeSpecialRow then edit the live list, and
 * getPartnerFeeDelList compares the snapshot with the live list to find removed fees. Discount and
 * fee rows come out either as Maps or as item objects, depending on the type2D flag. The item
 * objects are created by reflection from this object's class name with "Item" appended. The
 * mapping-name lookup follows the same static-map-with-superclass-fallback pattern as
 * BasicOrderItem.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.model.PartnerFee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单据的基本字段类，BasicOrder 的子类。
 */
public class BusinessOrder extends BasicOrder {
    private static final long serialVersionUID = 1L;

    private Double ownDefinedDiscount = null;//用户自定义折扣
    private Double orderDiscount = null;//整单折扣
    private String orderDiscountItem = null;//为PERCENT_TYPE时，整单折扣的含义为打折百分比，否则为整单优惠金额
    private Double doubleField1 = null;
    private Double doubleField2 = null;
    private Integer integerField1 = null;
    private Integer integerField2 = null;
    /**
     * getAmountNoFee subtracts this stored value. computeFeeAmount sums the fee list but does not
     * update this field.
     */
    private Double feeAmount = null;

    public Double getOwnDefinedDiscount() {
        return ownDefinedDiscount;
    }

    public void setOwnDefinedDiscount(Double ownDefinedDiscount) {
        this.ownDefinedDiscount = ownDefinedDiscount;
    }

    public Double getOrderDiscount() {
        return orderDiscount;
    }

    public void setOrderDiscount(Double orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    public String getOrderDiscountItem() {
        return orderDiscountItem;
    }

    public void setOrderDiscountItem(String orderDiscountItem) {
        this.orderDiscountItem = orderDiscountItem;
    }

    public Double getDoubleField1() {
        return doubleField1;
    }

    public void setDoubleField1(Double doubleField1) {
        this.doubleField1 = doubleField1;
    }

    public Double getDoubleField2() {
        return doubleField2;
    }

    public void setDoubleField2(Double doubleField2) {
        this.doubleField2 = doubleField2;
    }

    public Integer getIntegerField1() {
        return integerField1;
    }

    public void setIntegerField1(Integer integerField1) {
        this.integerField1 = integerField1;
    }

    public Integer getIntegerField2() {
        return integerField2;
    }

    public void setIntegerField2(Integer integerField2) {
        this.integerField2 = integerField2;
    }

    public Double getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(Double feeAmount) {
        this.feeAmount = feeAmount;
    }

    /**
     * The result is the sum of the amounts of every fee in the live list, and an empty list gives
     * 0.0. Each fee must have a non-null amount, because the amount is unboxed into a double.
     */
    public Double computeFeeAmount() {
        double total = 0;
        for (int i = 0; i < expensesBeanList.size(); i++) {
            PartnerFee b = (PartnerFee) expensesBeanList.get(i);
            total += b.getAmount();
        }
        return new Double(total);
    }

    //mapping part {
    private static Map m_propMap = null;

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
        // The key "BusinessOrder" gives this class a static map separate from its superclass's. It
        // is loaded only by the first populateMapping call.
        if (m_propMap == null) {
            m_propMap = visitor.getMapping("BusinessOrder");
        }
    }

    /* mapping part }*/

    private List expensesBeanList = new ArrayList();
    /**
     * This snapshot of the fee list is taken at the last populatePartnerFeeList call. It is the
     * baseline that getPartnerFeeDelList compares against.
     */
    private List oldbeanList = new ArrayList();
    /**
     * The field is transient and is only read back for sum-up or group-by rows.
     */
    private transient Double amountNoFee = null;

    public void copyFromIdenticalRecord(BasicPersistObject template) {
        // Invalid templates copy nothing. The fee list, its snapshot, deleteList and recieves are
        // never copied.
        if (template == null || (!(template instanceof BusinessOrder))) return;
        super.copyFromIdenticalRecord(template);
        BusinessOrder o = (BusinessOrder) template;
        doubleField1 = o.doubleField1;
        doubleField2 = o.doubleField2;
        integerField1 = o.integerField1;
        integerField2 = o.integerField2;
        orderDiscount = o.orderDiscount;
        ownDefinedDiscount = o.ownDefinedDiscount;
        orderDiscountItem = o.orderDiscountItem;
        feeAmount = o.feeAmount;
    }

    private List deleteList = null;

    public List getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(List deleteList) {
        this.deleteList = deleteList;
    }

    private List recieves;

    public List getRecieves() {
        return recieves;
    }

    public void setRecieves(List list) {
        this.recieves = list;
    }

    /**
     * 扣除费用后的金额。
     * 
     * @return 扣除费用后的金额；汇总行或分组行返回已设置的值。
     */
    public Double getAmountNoFee() {
        // Ordinary rows compute the value on every call. For example, amount 100 with feeAmount 15
        // gives 85, and a null feeAmount gives 100. Sum-up and group-by rows return whatever was
        // set.
        if (!(super.isSumupRow() || super.isGroupByRow())) {
            double amount = getAmount();
            double fee = 0;
            if (feeAmount != null) fee = feeAmount.doubleValue();
            return new Double(amount - fee);
        } else {
            return amountNoFee;
        }
    }

    /**
     * 扣除费用后的金额。
     * 
     * @param amountNoFee
     *            扣除费用后的金额。
     */
    public void setAmountNoFee(Double amountNoFee) {
        this.amountNoFee = amountNoFee;
    }

    public List getPartnerFeeList() {
        return expensesBeanList;
    }

    public List getPartnerFeeDelList() {
        // The result lists the fees that were in the snapshot but are no longer in the live list,
        // using PartnerFee.equals. For example, a snapshot {A,B} with a live list {B,C} gives [A].
        List delList = new ArrayList();
        for (int i = 0; i < oldbeanList.size(); i++) {
            PartnerFee b = (PartnerFee) oldbeanList.get(i);
            if (!expensesBeanList.contains(b)) {
                delList.add(b);
            }
        }
        return delList;
    }

    /**
     * 删除特殊行（客户折扣、整单折扣或费用行）。
     * 
     * @param row
     * @param type2D
     */
    public void removeSpecialRow(Object row, boolean type2D) {
        // A 2D row is a Map whose "productModelID" holds the row type, and any other row must be a
        // BusinessOrderItem. The two discount labels clear their discount field. Any other label
        // removes the first fee with that business type, or does nothing if no fee has it.
        String type = null;
        if (type2D) {
            Map map = (Map) row;
            type = (String) map.get("productModelID");
        } else {
            BusinessOrderItem item = (BusinessOrderItem) row;
            type = item.getProductModelID();
        }
        if ("客户折扣".equals(type)) {
            ownDefinedDiscount = null;
        } else if ("整单折扣".equals(type)) {
            orderDiscount = null;
        } else {
            for (int i = 0; i < expensesBeanList.size(); i++) {
                PartnerFee b = (PartnerFee) expensesBeanList.get(i);
                if (b.getBusinessType().equals(type)) {
                    expensesBeanList.remove(b);
                    // The break stops the index loop right after the removal, so it never goes on
                    // over the shifted list.
                    break;
                }
            }
        }
    }

    public void populatePartnerFeeList(List list) {
        // A non-empty list becomes the live list by reference, and each fee is asked to
        // keepOldValue. A null or empty argument empties the current live list in place instead.
        if (list != null && list.size() > 0) {
            expensesBeanList = list;
            for (int i = 0; i < expensesBeanList.size(); i++) {
                PartnerFee f = (PartnerFee) expensesBeanList.get(i);
                f.keepOldValue();
            }
        } else {
            expensesBeanList.clear();
        }
        // The snapshot is a new list, so later adds and removes on the live list do not change it.
        oldbeanList = new ArrayList(expensesBeanList);
    }

    public void addPartnerFee(PartnerFee bean) {
        // A fee whose business type is already present updates that entry and is never appended
        // itself. A zero amount removes the existing fee, and any other amount copies the new bean
        // into it.
        for (int i = 0; i < expensesBeanList.size(); i++) {
            PartnerFee b = (PartnerFee) expensesBeanList.get(i);
            if (b.getBusinessType().equals(bean.getBusinessType())) {
                Double amount = bean.getAmount();
                if (amount != null && amount.doubleValue() == 0) {
                    expensesBeanList.remove(b);
                } else {
                    b.copyFromIdenticalRecord(bean);
                }
                return;
            } else {
                // A new record ID is assigned on each non-matching entry visited, so the appended
                // bean keeps the ID from the last one.
                bean.setRecordID(OrderNumberGenerator.getUniqueID());
            }
        }
        // An empty list skips the loop, so the ID is assigned here instead. Note that a
        // zero-amount fee with no matching type is still appended.
        if (expensesBeanList.size() == 0) {
            bean.setRecordID(OrderNumberGenerator.getUniqueID());
        }
        expensesBeanList.add(bean);
    }

    public void synchronizePartnerFee() {
        // This order is passed to each fee, in list order, through copyOrderInfo.
        for (int i = 0; i < expensesBeanList.size(); i++) {
            PartnerFee b = (PartnerFee) expensesBeanList.get(i);
            b.copyOrderInfo(this);
        }
    }

    /**
     * 获得费用返利行,与百分比折扣，金额优惠各不相同。
     * 
     * @param type2D
     * @return 费用返利行
     */
    public List getStoreTableFeeRow(boolean type2D) {
        List result = new ArrayList();
        // One row is produced per fee in list order, and an empty fee list gives an empty result.
        for (int i = 0; i < expensesBeanList.size(); i++) {
            PartnerFee b = (PartnerFee) expensesBeanList.get(i);
            if (type2D) {
                result.add(buildFeeRow2D(b));
            } else {
                result.add(buildFeeRow(b));
            }
        }
        return result;
    }

    private Map buildFeeRow2D(PartnerFee bean) {
        Map map = new HashMap();
        // These keys are the ones removeSpecialRow reads back. Fee rows are removable and not
        // percent rows, and their subtotal is the fee amount without a change of sign.
        map.put("productModelID", bean.getBusinessType());
        map.put("SPECIAL_REMOVABLE_KEY", new Boolean(true));
        map.put("IS_PER_DICOUNT_ROW_KEY", new Boolean(false));
        map.put("subTotal", bean.getAmount());
        return map;
    }

    private BusinessOrderItem buildFeeRow(PartnerFee bean) {
        BusinessOrderItem item = makeItem();
        // The row is marked as sum-up and group-by, and makeSumupRow then clears its status and
        // unit.
        item.setSumupRow(true);
        item.makeSumupRow();
        item.setGroupByRow(true);
        item.setProductModelID(bean.getBusinessType());
        item.setAoumntInUnit(null);
        item.setSpecialRemoveable(true);
        item.setPercentDiscount(false);
        item.setSubTotal(bean.getAmount());
        return item;
    }

    /**
     * 获得整单折扣行.
     * 
     * @param type2D
     * @return 整单折扣行
     */
    public List getStoreTableDiscountRow(boolean type2D) {
        List result = new ArrayList();
        // This local copy of the discount is only negated for amount-type discounts, so the field
        // itself stays unchanged.
        Double l_orderDiscount = orderDiscount;
        if (type2D) {
            // A customer discount of 1 counts as no discount and gives no row. Any other non-null
            // value appears first, as a percent row showing the value as is.
            if (ownDefinedDiscount != null && ownDefinedDiscount.doubleValue() != 1d) {
                Map map = new HashMap();
                map.put("productModelID", "客户折扣");
                map.put("SPECIAL_REMOVABLE_KEY", new Boolean(true));
                map.put("IS_PER_DICOUNT_ROW_KEY", new Boolean(true));
                map.put("subTotal", ownDefinedDiscount);
                result.add(map);
            }
            if (orderDiscount != null) {
                Map map = null;
                // A PERCENT_TYPE discount of 1 gives no row, while 0.9 gives a percent row showing
                // 0.9. Any other item type gives an amount row with the value negated, so 20 shows
                // as -20, and it appears even when the amount is 0.
                if ("PERCENT_TYPE".equals(orderDiscountItem)) {
                    if (orderDiscount.doubleValue() != 1d) {
                        map = new HashMap();
                        map.put("IS_PER_DICOUNT_ROW_KEY", new Boolean(true));
                    }
                } else {
                    map = new HashMap();
                    map.put("IS_PER_DICOUNT_ROW_KEY", new Boolean(false));
                    l_orderDiscount = getNegtive(orderDiscount);
                }
                if (map != null) {
                    map.put("productModelID", "整单折扣");
                    map.put("SPECIAL_REMOVABLE_KEY", new Boolean(true));
                    map.put("subTotal", l_orderDiscount);
                    result.add(map);
                }
            }

        } else {
            // The item rows follow the same rules and order as the Map branch, but set the flags
            // through the item's setters.
            if (ownDefinedDiscount != null && ownDefinedDiscount.doubleValue() != 1d) {
                BusinessOrderItem item = makeItem();
                item.setSumupRow(true);
                item.makeSumupRow();
                item.setGroupByRow(true);
                item.setProductModelID("客户折扣");
                item.setAoumntInUnit(null);
                item.setSpecialRemoveable(true);
                item.setPercentDiscount(true);
                item.setSubTotal(ownDefinedDiscount);
                result.add(item);
            }
            if (orderDiscount != null) {
                BusinessOrderItem item = null;
                if ("PERCENT_TYPE".equals(orderDiscountItem)) {
                    if (orderDiscount.doubleValue() != 1d) {
                        item = makeItem();
                        item.setPercentDiscount(true);
                    }
                } else {
                    item = makeItem();
                    item.setPercentDiscount(false);
                    l_orderDiscount = getNegtive(orderDiscount);
                }
                if (item != null) {
                    item.setSumupRow(true);
                    item.makeSumupRow();
                    item.setGroupByRow(true);
                    item.setProductModelID("整单折扣");
                    item.setAoumntInUnit(null);
                    item.setSpecialRemoveable(true);
                    item.setSubTotal(l_orderDiscount);
                    result.add(item);
                }
            }
        }
        return result;
    }

    private Double getNegtive(Double value) {
        // value must be non-null. Both callers pass orderDiscount only after checking it for null.
        return new Double(0 - value.doubleValue());
    }

    private BusinessOrderItem makeItem() {
        // The item class is looked up from the runtime class name, so BusinessOrder looks for
        // BusinessOrderItem and a subclass named Foo looks for FooItem. That class needs a
        // no-argument constructor and must be a BusinessOrderItem. If any step throws, null is
        // returned.
        String orderItemName = this.getClass().getName() + "Item";
        BusinessOrderItem item = null;
        try {
            Class itemClass = Class.forName(orderItemName);
            item = (BusinessOrderItem) itemClass.newInstance();
        } catch (Exception e) {
        }
        return item;
    }
}
