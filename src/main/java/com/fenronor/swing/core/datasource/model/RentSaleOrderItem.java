/*
 * Models one rented copy on a rental order. It sets the loan start and due dates, reports overdue
 * state, and derives subtotals from the unit price. It also recomputes either price or discount
 * from the retail price, and builds the pair of stock change records that move one copy between
 * the available or reserved pool and the on-loan pool. New items start with the on-loan status,
 * and trashing produces stock records only while that status holds.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 租售订单业务明细数据实体
 * 
 * 
 */
public class RentSaleOrderItem extends BusinessOrderItem {
    /**
     * 构造方法
     */
    public RentSaleOrderItem() {
        this.setStatusE( RentSaleOrderItem.ONROAD_STATUS );
    }

    public static final String ONROAD_STATUS = "外借中";

    public static final String RETURNED_STATUS = "已归还";

    /**
     * 获取属性对应的键值
     */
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

    /**
     * 填充属性键值对到模型属性map
     */
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("RentSaleOrderItem");
    }

    /**
     * Shared by all items and filled by populateMapping; while it is null, lookups fall back to
     * the parent.
     */
    private static Map m_propMap = null;

    /**
     * 租售开始时间和期限间的处理方法
     * 
     * @param startTime
     *            开始时间
     * @param continueTime
     *            期限
     */
    public void setDateInfo(Date startTime,
                               Integer continueTime) {
        // A null term counts as zero days, which makes the due date equal the start date.
        int term = 0;
        if (continueTime != null) {
            term = continueTime.intValue();
        }
        Date startDate = ResourceUtil.convertDate( startTime );
        this.setOrderDate( startDate );

        Calendar c = Calendar.getInstance( new Locale( "zh", "cn" ) );
        c.setTime( startDate );
        // The due date is the start plus the term in days, rolling into the next month as needed:
        // day 28 of a 31-day month with a term of 7 gives day 4 of the next month.
        c.add( Calendar.DAY_OF_MONTH, term );

        this.setReferOrderDate( ResourceUtil.convertDate( c.getTime() ) );
    }

    public List getProductChangeRecord(boolean isTrash) {
        ProductChangeRecord pr = null;
        ProductChangeRecord pr1 = null;
        pr = new ProductChangeRecord();
        pr1 = new ProductChangeRecord();
        pr.setBranchID( UnitInfoUtil.getThisUnitCode() );
        pr1.setBranchID( UnitInfoUtil.getThisUnitCode() );
        pr.setDataCreator( this.getOrderNumber() );
        pr1.setDataCreator( this.getOrderNumber() );
        pr.setTargetBranch( DataSourceFactory.getCurrentUser().getUserName() );
        pr1.setTargetBranch( DataSourceFactory.getCurrentUser().getUserName() );
        // 商品ID
        pr.setProductID( getProductID() );
        pr1.setProductID( getProductID() );
        // 业务类型
        if (this.getReferOrderNum() != null) {
            // pr is the pool side; a reference order number tags its business type as reserved for
            // that order, and without one it is tagged as lendable.
            pr.setBusinessType( this.getBusinessType()
                    + "(预留)(" + this.getReferOrderNum() + ")" );
        } else {
            pr.setBusinessType( this.getBusinessType()
                    + "(可借)" );
        }

        if (this.getReferOrderNum() != null) {
            pr1.setBusinessType( this.getBusinessType()
                    + "(借出)(" + this.getReferOrderNum() + ")" );
        } else {
            pr1.setBusinessType( this.getBusinessType()
                    + "(借出)" );
        }
        // 仓库信息
        pr.setWarehouse( "租赁仓库" );
        pr1.setWarehouse( "租赁仓库" );
        // 根据作废状态来修改库存数量和记录类型
        if (isTrash) {
            // Only items still on loan are reversed when trashing; any other status yields null
            // instead of a list.
            if (!getStatusE().equals( RentSaleOrderItem.ONROAD_STATUS )) {
                return null;
            }
            // 记录类型
            pr.setRecordType( ProductChangeRecord.RENT_AVAILABLE_TYPE );
            // 库存数
            pr.setStockChangeAmount(new Integer(1));
            // 记录类型
            pr1.setRecordType( ProductChangeRecord.RENT_ONROAD_TYPE );
            // 库存数
            pr1.setStockChangeAmount(new Integer(-1));
        } else {
            // 记录类型
            if (this.getReferOrderNum() != null) {
                // A normal rental takes one copy from the reserved pool when the item refers to an
                // order, otherwise from available, and adds one to on loan.
                pr.setRecordType( ProductChangeRecord.RENT_RESERVE_TYPE );
            } else {
                pr.setRecordType( ProductChangeRecord.RENT_AVAILABLE_TYPE );
            }
            // 库存数
            pr.setStockChangeAmount(new Integer(-1));
            // 记录类型
            pr1.setRecordType( ProductChangeRecord.RENT_ONROAD_TYPE );
            pr1.setStockChangeAmount(new Integer(1));
        }
        // Whenever a list is returned, it holds exactly two records, with the pool side first and
        // the on-loan side second.
        List result = new ArrayList();
        result.add( pr );
        result.add( pr1 );
        return result;

    }

    /*
     * 返回实际小计費用
     */
    public Double getRealSubTotal() {
        // Summary rows take the parent's total.
        if (this.isSumupRow()) {
            return super.getRealSubTotal();
        }
        // Each row counts as one copy, so its real subtotal is the unit price itself; no price
        // gives 0.
        if (this.getUnitPrice() != null) {
            return this.getUnitPrice();
        }
        return new Double( 0 );
    }

    /*
     * 返回显示的小计金额
     */
    public Double getSubTotal() {
        if (this.isSumupRow()) {
            return super.getSubTotal();
        }
        if (this.getUnitPrice() != null) {
            // The display value is the unit price after the shared fraction-digit rounding. Unlike
            // getRealSubTotal, no price gives null, which computeOrderTotalAmount skips.
            return LookFeelPreference.removeFractionDigit(this.getUnitPrice());
        }
        return null;
    }

    public boolean isOverDue() {
        Date today = ResourceUtil.convertDate(new Date());
        Date due = this.getReferOrderDate();
        // Overdue only when today is strictly after the due date; the due date must be set, as
        // setDateInfo does.
        if (today.getTime() - due.getTime() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 重计算接口
     * 
     * @param user
     *            true:根据零售价和折扣计算罚金价格;false:根据罚金价格和零售价计算折扣
     */
    public void recompute(Object user) {
        if (user == null)
            return;
        // Anything other than a Boolean is ignored.
        if (!(user instanceof Boolean)) {
            return;
        }
        Double orig = this.getRetailPrice();

        // A null or non-positive retail price stops here, which also keeps the division below from
        // dividing by zero.
        if (orig == null || orig.doubleValue() <= (double) 0) {
            return;
        }
        Boolean needDiscount = (Boolean) user;
        // 根据折扣计算罚金价格
        if (needDiscount.booleanValue()) {
            Double discount = this.getUnitDiscount();
            // When true, price is retail times discount, so 40 and 0.5 give 20.
            if (discount != null) {
                // 获得罚金折扣的罚金
            	this.setUnitPrice(new Double(orig.doubleValue() * discount.doubleValue()));
            }
        } else {
            // 根据罚金价格获得折扣
            Double price = this.getUnitPrice();
            if (price != null) {
            	// When false, discount is price over retail, so 10 over 40 gives 0.25.
            	setUnitDiscount(new Double(price.doubleValue() / orig.doubleValue()));
            }
        }
    }

}
