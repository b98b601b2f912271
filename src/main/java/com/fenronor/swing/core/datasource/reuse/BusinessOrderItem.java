/*
 * Order line holding quantity, prices and discounts; it derives per-row totals from them and turns
 * quantity changes into stock change records. Ordinary rows compute subtotals, discount-off and
 * unit-converted amounts on each call, while sum-up rows return whatever the setters stored.
 * originalAmount captures the first quantity set on a saved, normal-status item, or the current
 * amount when resetOriginalAmount is called. getProductChangeRecord compares that baseline with
 * the current amount to build a record for insert, update or delete. A 2D sorting row created by
 * make2DSortingRow receives later unit, discount and recompute changes made on this row, and
 * column names come from a class-wide map filled once by populateMapping.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessOrderItem extends BasicOrderItem
{

    private static final long serialVersionUID = 1L;

    /**
     * Quantity in the main unit; setAmountInUnit and setAoumntInUnit convert unit quantities back
     * into this field.
     */
    private Integer amount = null;

    private Double unitPrice = null;

    private Double unitDiscount = null;

    private String discountItems = null;

    /**
     * Only read back for sum-up rows; ordinary rows compute the value from unit price and amount.
     */
    private Double realSubTotal = null;

    private Double doubleField1 = null;

    private Double doubleField2 = null;

    private Integer integerField1 = null;

    private Integer integerField2 = null;

    /**
     * The first amount set once the item has a database ID and normal status becomes
     * originalAmount, the baseline for stock updates. Later calls leave the baseline alone until
     * resetOriginalAmount.
     */
    public void setAmount(Integer i)
    {
        amount = i;

        if (originalAmount == null && getDatabaseID() != null && getStatusE().equalsIgnoreCase("normal"))
        {
            originalAmount = amount;
        }

    }

    public Integer getAmount()
    {
        return amount;
    }

    public Double getUnitPrice()
    {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice)
    {
        this.unitPrice = unitPrice;
    }

    public Double getUnitDiscount()
    {
        return unitDiscount;
    }

    public void setUnitDiscount(Double unitDiscount)
    {
        this.unitDiscount = unitDiscount;
    }

    public String getDiscountItems()
    {
        return discountItems;
    }

    public void setDiscountItems(String discountItems)
    {
        this.discountItems = discountItems;
    }

    /**
     * For ordinary rows the value is unit price times amount, e.g. 12.5 x 4 = 50.0, or null if
     * either is missing.
     */
    public Double getRealSubTotal()
    {

        if (isSumupRow()) { return realSubTotal; }

        if (getUnitPrice() != null && getAmount() != null)
        {

            double price = getUnitPrice().doubleValue();
            int quantity = getAmount().intValue();
            return new Double(price * quantity);
        }

        return null;
    }

    public void setRealSubTotal(Double realAmount)
    {

        this.realSubTotal = realAmount;

    }

    public Double getDoubleField1()
    {
        return doubleField1;
    }

    public void setDoubleField1(Double doubleField1)
    {
        this.doubleField1 = doubleField1;
    }

    public Double getDoubleField2()
    {
        return doubleField2;
    }

    public void setDoubleField2(Double doubleField2)
    {
        this.doubleField2 = doubleField2;
    }

    public Integer getIntegerField1()
    {
        return integerField1;
    }

    public void setIntegerField1(Integer integerField1)
    {
        this.integerField1 = integerField1;
    }

    public Integer getIntegerField2()
    {
        return integerField2;
    }

    public void setIntegerField2(Integer integerField2)
    {
        this.integerField2 = integerField2;

    }

    /**
     * Shared by all instances and null until the first populateMapping call, so getPropMappingName
     * uses only the superclass until then.
     */
    private static Map m_propMap = null;

    /**
     * The class map wins over the superclass mapping; a name that is absent or mapped to null goes
     * to super.
     */
    public String getPropMappingName(String propName)
    {

        String result = null;
        if (m_propMap != null)
            result = (String)m_propMap.get(propName);

        if (result == null) result = super.getPropMappingName(propName);

        return result;

    }

    public void populateMapping(IMappingPopulator visitor)
    {

        super.populateMapping(visitor);
        // Only the first visitor fills the map; later calls keep it, whatever mapping a later
        // visitor would return.
        if (m_propMap == null)
        {

            m_propMap = visitor.getMapping("BusinessOrderItem");
        }

    }

    /**
     * Case-insensitive match on model ID, attribute1 and attribute2, then the refer order check;
     * if any of the six values is null, the superclass decides instead.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof BusinessOrderItem)) return false;
        BusinessOrderItem second = (BusinessOrderItem)obj;

        String modelIDFirst = this.getProductModelID();
        String colorFirst = this.getAttribute1();
        String sizeFirst = this.getAttribute2();

        String modelIDSec = second.getProductModelID();
        String colorSec = second.getAttribute1();
        String sizeSec = second.getAttribute2();

        // 比较型号、颜色与尺码，以及参考单号
        if (modelIDFirst == null || colorFirst == null || sizeFirst == null || modelIDSec == null || colorSec == null
            || sizeSec == null) return super.equals(obj);

        if (!modelIDFirst.equalsIgnoreCase(modelIDSec) || !colorFirst.equalsIgnoreCase(colorSec)
            || !sizeFirst.equalsIgnoreCase(sizeSec)) return false;

        return checkReferOrder(second);
    }

    /**
     * Null and empty refer order numbers count as equal, and this comparison is case-sensitive,
     * unlike the attribute check.
     */
    private boolean checkReferOrder(BusinessOrderItem second)
    {
        String referOrder1 = getReferOrderNum();
        if (referOrder1 == null) referOrder1 = "";

        String referOrder2 = second.getReferOrderNum();
        if (referOrder2 == null) referOrder2 = "";

        return referOrder1.equals(referOrder2);

    }

    /**
     * A null model leaves the item unchanged.
     */
    public void setProductModel(ProductModelBase model)
    {
        if (model != null)
        {
            copyFromProductAttr(model);
        }

    }

    /**
     * Returns a one-element list, or null when there is no amount, when deleting an item with no
     * baseline, or when the computed change is zero. The sign comes from causeIncrease: with the
     * default true, a new item of 5 gives +5, deleting an item whose baseline is 5 gives -5, and
     * raising 5 to 8 gives +3.
     */
    public List getProductChangeRecord(boolean delete)
    {
        if (getAmount() == null) return null;

        if (originalAmount == null && delete) return null;

        ProductChangeRecord record = new ProductChangeRecord();
        record.setOrderDate(getOrderDate());
        record.setBranchID(UnitInfoUtil.getThisUnitCode());
        record.setDataCreator(getOrderNumber());
        record.setTargetBranch(DataSourceFactory.getCurrentUser().getUserName());
        record.setProductID(getProductID());
        record.setBusinessType(getBusinessType());
        record.setWarehouse(getWarehouse());

        // Deletion uses the baseline originalAmount rather than the current amount, so unsaved
        // edits do not alter the reversed quantity.
        if (delete)
        {
            record.setRecordType(ProductChangeRecord.ITEM_DELETE_TYPE);

            int change = 0;
            if (causeIncrease())
            {
                change = 0 - originalAmount.intValue();
            }
            else
            {
                change = originalAmount.intValue();
            }
            if (change != 0) record.setStockChangeAmount(new Integer(change));

        }
        else
        {
            // Without a baseline the whole amount is the change, and no record type is set in this
            // branch.
            if (originalAmount == null)
            {
                // new item

                int change = 0;
                if (causeIncrease())
                {
                    change = getAmount().intValue();
                }
                else
                {
                    change = 0 - getAmount().intValue();
                }
                if (change != 0) record.setStockChangeAmount(new Integer(change));
            }
            else
            {
                // update
                if (getChangeAmount() != 0)
                {
                    record.setRecordType(ProductChangeRecord.ITEM_UPDATE_TYPE);
                    int change = 0;
                    if (causeIncrease())
                    {
                        change = getChangeAmount();
                        record.setStockChangeAmount(new Integer(change));
                    }
                    else
                    {

                        change = 0 - getChangeAmount();
                        record.setStockChangeAmount(new Integer(change));
                    }

                }
            }
        }

        // An update with a zero difference never sets an amount, so it ends here as null.
        Integer change = record.getStockChangeAmount();

        if (change == null || change.intValue() == 0) return null;

        List result = new ArrayList();
        result.add(record);

        return result;

    }

    /**
     * Current amount minus baseline, e.g. 8 - 5 = 3. getProductChangeRecord checks originalAmount
     * first, so this method's exception is not reached from there.
     */
    protected int getChangeAmount()
    {
        if (originalAmount == null) throw new RuntimeException("getChangeAmount should not be called for new item record");

        return amount.intValue() - originalAmount.intValue();
    }

    /**
     * Direction of stock movement; a subclass returning false flips every sign in
     * getProductChangeRecord.
     */
    protected boolean causeIncrease()
    {
        return true;
    }

    /**
     * Baseline quantity for stock change records; null for items never given one.
     */
    protected Integer originalAmount = null;

    /**
     * Makes the current amount the baseline, so the next getProductChangeRecord measures changes
     * from here.
     */
    public void resetOriginalAmount()
    {
        originalAmount = amount;
    }

    private boolean m_useingSecUnit = false;

    private Double subTotal = null;

    public void setSubTotal(Double d)
    {
        subTotal = d;
    }

    /**
     * Sum-up and group-by rows return the stored value; others compute wholesale price times
     * amount, e.g. 8.0 x 3 = 24.0.
     */
    public Double getSubTotal()
    {
        if (isSumupRow() || isGroupByRow()) return subTotal;

        if (getWholeSalePrice() != null && getAmount() != null)
        {

            double price = getWholeSalePrice().doubleValue();
            int quantity = getAmount().intValue();
            return new Double(price * quantity);
        }

        return null;
    }

    private String unitUsed = null;

    /**
     * Divisor in getUnit2Amount and getAmountInUnit; useSecondUnit sets it and makeSumupRow clears
     * it to null.
     */
    private Integer exchangeRate = new Integer(1); // 主单位与辅助单位的比率

    public Integer getExchangeRate()
    {
        return exchangeRate;
    }

    public void setExchangeRate(Integer exchangeRate)
    {
        this.exchangeRate = exchangeRate;
    }

    /**
     * Falls back to the main unit name, then to a fixed placeholder, and caches the result in the
     * field.
     */
    public String getUnitUsed()
    {

        if (unitUsed == null) unitUsed = getUnitName();

        if (unitUsed == null) unitUsed = "无";

        return unitUsed;
    }

    public void setUnitUsed(String unitUsed)
    {
        this.unitUsed = unitUsed;
    }

    /**
     * Switching on takes effect only when a second unit name exists and its rate exceeds 1;
     * otherwise the current unit state is kept. Both branches copy the state to the linked 2D row
     * so it shows the same unit.
     */
    public void useSecondUnit(boolean useSecondUnit)
    {
        if (useSecondUnit)
        {
            Integer rate = getUnitRate2();
            if (getUnitName2() != null && rate != null && rate.intValue() > 1)
            {

                exchangeRate = rate;
                unitUsed = getUnitName2();
                m_useingSecUnit = true;
                if (sumupRow2D != null)
                {
                    sumupRow2D.exchangeRate = rate;
                    sumupRow2D.unitUsed = getUnitName2();
                    sumupRow2D.m_useingSecUnit = true;
                }

            }
        }
        else
        {
            exchangeRate = new Integer(1);
            unitUsed = getUnitName();
            m_useingSecUnit = false;
            if (sumupRow2D != null)
            {
                sumupRow2D.exchangeRate = new Integer(1);
                sumupRow2D.unitUsed = getUnitName();
                sumupRow2D.m_useingSecUnit = false;
            }
        }
    }

    private Double unit2Amount = null;

    /**
     * Amount divided by the current rate, e.g. 30 at rate 12 gives 2.5; the result is also cached
     * in the field for ordinary rows.
     */
    public Double getUnit2Amount()
    {
        if (isSumupRow()) return unit2Amount;

        if (amount == null) return null;
        unit2Amount = new Double(amount.doubleValue() / exchangeRate.doubleValue());
        return unit2Amount;
    }

    public void setUnit2Amount(Double unit2Amount)
    {
        this.unit2Amount = unit2Amount;
    }

    private Double amountInUnit = null;

    /**
     * In second-unit mode the amount is divided by the rate, otherwise it is passed through as a
     * double, e.g. 30 becomes 2.5 at rate 12 or stays 30.0.
     */
    public Double getAmountInUnit()
    {
        if (isSumupRow()) return amountInUnit;

        if (amount == null) return null;

        if (m_useingSecUnit)
        {
            amountInUnit = new Double(amount.doubleValue() / exchangeRate.doubleValue());
        }
        else
        {
            amountInUnit = new Double(amount.intValue());
        }
        return amountInUnit;
    }

    /**
     * Sum-up rows keep the value as given; other rows write it back into amount, and without the
     * second unit the fraction is truncated, e.g. 2.5 becomes 2.
     */
    public void setAmountInUnit(Double aoumntInUnit)
    {
        if (isSumupRow())
            amountInUnit = aoumntInUnit;
        else
        {
            if (aoumntInUnit == null)
                amount = null;
            else
            {
                // The fraction is kept through scaling: 2.5 at rate 12 becomes 30.
                if (m_useingSecUnit)
                    amount = new Integer((int)Math.round(aoumntInUnit.doubleValue() * exchangeRate.intValue()));
                else
                    amount = new Integer(aoumntInUnit.intValue());
            }
        }

    }

    /**
     * Integer form of setAmountInUnit: in second-unit mode it multiplies by the rate, e.g. 3 at
     * rate 12 becomes 36, so no rounding is involved.
     */
    public void setAoumntInUnit(Integer aoumntInUnit)
    {
        if (isSumupRow())
        {
            if (aoumntInUnit == null)
                amountInUnit = null;
            else
                amountInUnit = new Double(aoumntInUnit.doubleValue());
        }
        else
        {
            if (aoumntInUnit == null)
                amount = null;
            else
            {
                if (m_useingSecUnit)
                    amount = new Integer(aoumntInUnit.intValue() * exchangeRate.intValue());
                else
                    amount = aoumntInUnit;
            }
        }

    }

    /**
     * After the superclass conversion, clears the rate and unit name so a sum-up row shows no
     * unit.
     */
    public void makeSumupRow()
    {

        super.makeSumupRow();
        exchangeRate = null;
        setUnitUsed("");

    }

    private Double productPriceTotal = null;

    /**
     * Sum-up and group-by rows return the stored value; others use product price times amount.
     */
    public Double getProductPriceTotal()
    {
        if (isSumupRow() || isGroupByRow()) return productPriceTotal;

        if (getProductPrice() != null && getAmount() != null)
        {

            double price = getProductPrice().doubleValue();
            int quantity = getAmount().intValue();
            return new Double(price * quantity);
        }

        return null;
    }

    public void setProductPriceTotal(Double productPriceTotal)
    {
        this.productPriceTotal = productPriceTotal;
    }

    /**
     * Row created by make2DSortingRow; useSecondUnit, setWholeSaleDiscount and recompute forward
     * their changes to it.
     */
    private BusinessOrderItem sumupRow2D = null;

    /**
     * 整单折扣/费用行的标志: a percent discount row, and a special row the user may remove.
     */
    private transient boolean percentDiscount = false;

    private transient boolean specialRemoveable = false;

    public boolean isPercentDiscount()
    {
        return percentDiscount;
    }

    public void setPercentDiscount(boolean percentDiscount)
    {
        this.percentDiscount = percentDiscount;
    }

    public void setSpecialRemoveable(boolean specialRemoveable)
    {
        this.specialRemoveable = specialRemoveable;
    }

    /**
     * Casts the superclass result to BusinessOrderItem, copies this class's price, discount and
     * unit fields into it, and keeps it as the linked row.
     */
    public Object make2DSortingRow()
    {
        Object result = super.make2DSortingRow();

        BusinessOrderItem attr = (BusinessOrderItem)result;
        attr.discountItems = this.discountItems;
        attr.unitDiscount = this.unitDiscount;
        attr.unitPrice = this.unitPrice;

        attr.unitUsed = this.unitUsed;
        attr.exchangeRate = this.exchangeRate;
        this.sumupRow2D = attr;

        return attr;
    }

    public void setWholeSaleDiscount(Double d)
    {
        super.setWholeSaleDiscount(d);
        if (sumupRow2D != null) sumupRow2D.setWholeSaleDiscount(d);

    }

    /**
     * True derives wholesale price as product price times discount, e.g. 100 x 0.8 = 80; false
     * derives discount as wholesale price over product price, e.g. 80 / 100 = 0.8. Null or
     * non-Boolean arguments and missing or non-positive product prices leave the row unchanged,
     * which also keeps the division off zero.
     */
    public void recompute(Object userObj)
    {
        if (userObj == null) return;

        if (!(userObj instanceof Boolean)) return;

        Double productPrice = getProductPrice();
        if (productPrice == null || productPrice.doubleValue() <= 0) return;

        Boolean discountType = (Boolean)userObj;
        if (discountType.booleanValue())
        {
            Double wholesaleDiscount = getWholeSaleDiscount();
            if (wholesaleDiscount != null)
            {
                setWholeSalePrice(new Double(productPrice.doubleValue() * wholesaleDiscount.doubleValue()));
            }
            else
            {
                setWholeSalePrice(null);
            }

        }
        else
        {
            Double price = getWholeSalePrice();
            if (price != null)
            {
                setWholeSaleDiscount(new Double(price.doubleValue() / productPrice.doubleValue()));
            }
            else
            {
                setWholeSaleDiscount(null);
            }

        }

        // The linked row then runs the same recompute with the same flag on its own prices.
        if (sumupRow2D != null) sumupRow2D.recompute(userObj);

    }

    /**
     * Null and non-BusinessOrderItem templates are ignored. Fields are assigned directly, not
     * through setAmount, so originalAmount is untouched; unit state and the linked row are not
     * copied.
     */
    public void copyFromIdenticalRecord(BasicPersistObject template)
    {
        if (template == null || (!(template instanceof BusinessOrderItem))) return;

        super.copyFromIdenticalRecord(template);

        BusinessOrderItem item = (BusinessOrderItem)template;
        this.amount = item.amount;
        this.discountItems = item.discountItems;
        this.doubleField1 = item.doubleField1;
        this.doubleField2 = item.doubleField2;
        this.integerField1 = item.integerField1;
        this.integerField2 = item.integerField2;
        this.unitDiscount = item.unitDiscount;
        this.unitPrice = item.unitPrice;
        this.realSubTotal = item.realSubTotal;
        this.subTotal = item.subTotal;
    }

    private Double discountOff = null;

    /**
     * Per-unit reduction times quantity, e.g. (50 - 40) x 3 = 30.0; a unit price above the product
     * price gives a negative value.
     */
    public Double getDiscountOff()
    {
        if (isSumupRow()) return discountOff;

        if (getProductPrice() != null && getUnitPrice() != null && getAmount() != null)
        {

            double l_productPrice = getProductPrice().doubleValue();
            double l_finalPrice = getUnitPrice().doubleValue();

            double off = (l_productPrice - l_finalPrice) * getAmount().doubleValue();

            return new Double(off);
        }

        return null;
    }

    public void setDiscountOff(Double discountOff)
    {
        this.discountOff = discountOff;
    }

    private Double profitRate = null;

    /**
     * doubleField2 divided by the real subtotal, e.g. 12 / 48 = 0.25; a missing or zero subtotal
     * yields null instead of a division.
     */
    public Double getProfitRate()
    {
        if (isSumupRow()) return profitRate;

        if (getDoubleField2() == null || getRealSubTotal() == null || getRealSubTotal().doubleValue() == 0.0) return null;

        return new Double(getDoubleField2().doubleValue() / getRealSubTotal().doubleValue());
    }

    public void setProfitRate(Double profitRate)
    {
        this.profitRate = profitRate;
    }
}
