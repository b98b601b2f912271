/*
 * Models a rental order: it totals item subtotals into the order amount, prepares items and
 * payment records before saving, formats member details for display, and turns stored-value card
 * payments into an account change record. Payment records live in m_paymentRecord, which
 * changePaymentRecord replaces and needCallBeforeSave finalizes. loadMemberCardPayAmount must run
 * before createAccountChangeRecord, because the latter reads the card total that the former
 * computes. Property mapping names come first from a static map shared by all instances and filled
 * by populateMapping, then from the parent.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.ui.dialog.setup.SystemNameSetup;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.hibernate.Session;

/**
 * 租售业务实体数据对象
 * 
 */
public class RentSaleOrder extends BusinessOrder {
    private static final long serialVersionUID = 1L;
    /**
     * Shared by every RentSaleOrder instance; it stays null until populateMapping runs, and until
     * then every lookup falls through to the parent.
     */
    private static Map m_propMap = null;

    /**
     * 获取属性对应的键值
     */
    public String getPropMappingName(String propName) {
        String result = null;
        if (m_propMap != null) {
            result = (String) m_propMap.get(propName);
        }
        // A name missing from this class's map, or a null map, falls back to the parent's mapping,
        // so entries here take priority over the parent's.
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
        // Runs after the parent fills its own mappings; the result overwrites the static map for
        // all instances, not just this one.
        m_propMap = visitor.getMapping("RentSaleOrder");
    }
    /**
     * 构造方法
     */
    public RentSaleOrder() {
        this.setBusinessType("租书单");
        this.setStatusE("normal");
    }
    /**
     * 同步业务状态，仅在已作废时调用父类的同步
     */
    public void synchronizeStatusE() {
        // Any status other than trashed skips the parent's synchronization entirely; getStatusE
        // must be non-null here.
        if (getStatusE().equals( "trashed" )) {
            super.synchronizeStatusE();
        }
    }
    /**
     * 描述：
     * 计算订单总额并设置到订单及明细
     */
    public Double computeOrderTotalAmount(List list) {
        // An empty list returns 0.0 before any field is touched, so the order amount and the items
        // keep their previous values.
        if (list.size() == 0) {
            return new Double(0.0);
        }
        //--------------------------------------------------
        // 计算总额
        double total = 0.0;
        for (int i = 0; i < list.size(); i++) {
            RentSaleOrderItem item = (RentSaleOrderItem)list.get( i );
            // Items whose subtotal is null add nothing; for example, subtotals of 12.5, null and
            // 7.3 give a total of 19.8 before rounding.
            if (item.getSubTotal() != null) {
                total += item.getSubTotal().doubleValue();
            }
        }

        //--------------------------------------------------
        // 去除指定的小数位数
        double amount = total;
        // The rounded value, not the raw sum, is what gets stored as the amount and returned.
        amount = LookFeelPreference.removeFractionDigit( amount );
        // 设置字段值
        setAmount( new Double( amount ) );
        for (int i = 0; i < list.size(); i++) {
            RentSaleOrderItem item = (RentSaleOrderItem)list.get( i );
            // Each item gets the order's unpaid amount, not the computed total, in doubleField2;
            // if unpaid is still null, null is copied.
            item.setDoubleField2( getUnpaid() );
        }
        return new Double( amount );
    }

    public boolean needCallBeforeSave(List list) {
        // The parent's answer is kept and returned unchanged; the work below only adjusts items
        // and payment records as side effects.
        boolean result = super.needCallBeforeSave(list);
        //=== 租售单明细作整理（doubleField1=doubleField1*unitDiscount）===============
        RentSaleOrderItem item = null;
        Double rate = null;
        Double discount = null;
        double newRate = 0.0;
        for (int i = 0; i < list.size(); i++) {
            item = (RentSaleOrderItem)list.get( i );
            rate = item.getDoubleField1();
            discount = item.getUnitDiscount();
            // Items missing either value are left as they are; otherwise the product replaces
            // doubleField1, so 2.0 with a discount of 0.8 becomes 1.6.
            if ((rate != null) && (discount != null)) {
                newRate = rate.doubleValue() * discount.doubleValue();
                item.setDoubleField1( new Double( newRate ) );
            }
        }

        //==============================================================
        if ( !"混合支付".equals( getPaymentMethod() )) {
            // For any single payment method, earlier records are discarded and one record carrying
            // the whole unpaid amount is built, with ID suffix _1.
            m_paymentRecord = new ArrayList();
            PaymentRecord pr = new PaymentRecord();
            pr.setPaymentID( this.getOrderNumber() + "_1" );
            pr.setOrderNumber( this.getOrderNumber() );
            pr.setBusinessType( "租书单" );
            pr.setPaymentMethod( this.getPaymentMethod() );
            pr.setPaymentTime( new Timestamp( System.currentTimeMillis() ) );
            pr.setStationNumber( SystemNameSetup.getPosName() );
            pr.setPaymentAmount( this.getUnpaid() );
            pr.setOrderDate( this.getOrderDate() );
            pr.setBranchID( this.getBranchID() );
            m_paymentRecord.add( pr );
        } else {
            // Walks backward so that removing an entry does not shift the indexes still to be
            // visited. Zero or null amounts are dropped, and kept records take their current index
            // as the ID suffix: cash 50, card 0 and voucher 20 give IDs ending _2 and _0, with the
            // card removed.
            for (int i = m_paymentRecord.size() - 1; i >= 0; i--) {
                PaymentRecord pr = (PaymentRecord)m_paymentRecord.get( i );
                Double amount = pr.getPaymentAmount();
                if (amount != null && amount.doubleValue() != 0.0) {
                    pr.setPaymentID( this.getOrderNumber() + "_" + i );
                    pr.setOrderNumber( this.getOrderNumber() );
                    pr.setPaymentTime( new Timestamp( System.currentTimeMillis() ) );
                    pr.setStationNumber( SystemNameSetup.getPosName() );
                    pr.setBusinessType( "租书单" );
                    pr.setOrderDate( this.getOrderDate() );
                    pr.setBranchID( this.getBranchID() );
                } else {
                    m_paymentRecord.remove( i );
                }
            }

        }
        return result;
    }

    /**
     * 当客户为会员时，获取会员会员卡金额
     * 
     * @return 会员卡金额
     */
    public String getVipBalance() {
        // Shows the order's paid amount, formatted as currency, as the balance; non-members get
        // null.
        if (isMember())
            return "账上金额："
                    + convertCurrencyDouble( getPaid() );
        return null;
    }

    /**
     * 当客户为会员时，获取会员会员卡号
     * 
     * @return 会员卡号
     */
    public String getVipNo() {
        // The card number shown is the whole partner name, parentheses included.
        if (isMember())
            return "VIP No：" + getPartnerName();
        return null;
    }

    /**
     * 判读客户是否为会员
     * 
     * @return 是否为会员的布尔值
     */
    private boolean isMember() {
        boolean isMember = false;
        String partnerName = getPartnerName();
        if (partnerName == null) {
            return false;
        }
        // A member name has a '(' after its first character and a later ')': 'abc(12)' passes,
        // '(12)' fails because idx is 0, and 'abc' fails because idx is -1.
        int idx = partnerName.indexOf( '(' );
        int idx1 = partnerName.indexOf( ')', idx + 1 );
        if ((idx > 0) && (idx1 > 0)) {
            isMember = true;
        }
        return isMember;
    }

    /**
     * 返回会员折扣（百分比）
     * 
     * @return 会员折扣百分比字符串
     */
    public String getMemberDiscountString() {
        // Returns null when no order discount is set; the percentage text comes from
        // convertPercent.
        if (this.getOrderDiscount() != null) {
            return "会员折扣:"
                    + convertPercent( this.getOrderDiscount() );
        }
        return null;
    }

    /**
     * Set through setStoreMember. createEmptyPaymentList offers a stored-value card line only when
     * this is non-null, and createAccountChangeRecord reads its ID and name.
     */
    private StoreMember m_member = null;

    public void setStoreMember(StoreMember m) {
        this.m_member = m;
    }

    public StoreMember getStoreMember() {
        return this.m_member;
    }

    /**
     * 返回小数百分比形式的折扣
     * 
     * @param percent
     * @return 百分比字符串
     */
    private String convertPercent(Double percent) {
        String ret = null;

        Locale currentLocale = new Locale( "zh", "cn" );
        NumberFormat percentFormatter = NumberFormat
                .getNumberInstance( currentLocale );
        percentFormatter.setMinimumFractionDigits( LookFeelPreference
                .getFractionDigit() );
        percentFormatter.setMaximumFractionDigits( LookFeelPreference
                .getFractionDigit() );

        // Only fractions up to 1 are formatted. With a fraction-digit setting of 2, 0.85 becomes
        // 85 and then '85.00%'; larger values return null.
        if (percent.doubleValue() <= 1) {
            ret = percentFormatter.format( percent.doubleValue() * 100 )
                    + "%";
        }

        return ret;
    }

    /*
     * 将数字转换为货币值的字符串
     */
    private String convertCurrencyDouble(Double money) {
        if (money == null) {
            return "";
        }
        // Minimum and maximum fraction digits both use the shared setting, so amounts always show
        // exactly that many decimals, with the zh-CN currency symbol.
        int digit = LookFeelPreference.getFractionDigit();
        Locale currentLocale = new Locale( "zh", "cn" );
        NumberFormat moneyFormat = NumberFormat.getCurrencyInstance( currentLocale );
        moneyFormat.setMinimumFractionDigits( digit );
        moneyFormat.setMaximumFractionDigits( digit );
        return moneyFormat.format( money.doubleValue() );
    }

    // ===============================================================
    private double memberCardPayAmount = 0.0;

    /**
     * Holds this order's payment records. changePaymentRecord replaces it wholesale, as does
     * needCallBeforeSave for a single payment method, and loadMemberCardPayAmount and
     * getMixedPaymentAmount read it.
     */
    private List m_paymentRecord = new ArrayList();

    /**
     * 获取付款记录集合，该方法使用于混合支付的情况
     * 
     * @return 返回一个List集合
     */
    public List getPaymentRecord() {
        return m_paymentRecord;
    }

    /**
     * 加载会员卡的付款总额，如果没有则为0.0
     */
    public void loadMemberCardPayAmount(Session session) {
        // Reset first so that a repeated call never adds to an earlier total; the result stays in
        // memberCardPayAmount for createAccountChangeRecord to read.
        memberCardPayAmount = 0.0;
        // In-memory records win whenever any exist; only an empty list triggers the database
        // query.
        if (m_paymentRecord.size() > 0) {
            for (int i = 0; i < m_paymentRecord.size(); i++) {
                PaymentRecord rec = (PaymentRecord)m_paymentRecord.get( i );
                // Only stored-value card records count; card 30, card 10 and cash 50 give 40.
                if (rec.getPaymentMethod().equals( "储值卡" )) {
                    if (rec.getPaymentAmount() != null) {
                        memberCardPayAmount += rec.getPaymentAmount().doubleValue();
                    }
                }
            }
        } else {
            String sql = "SELECT sum(paymentAmount)"
            + " FROM PaymentRecord"
            + " WHERE orderNumber=:orderNumber"
            + " AND paymentMethod=:paymentMethod";
            try {
                // HQL sum over the saved records with this order number and the stored-value
                // method; a null sum leaves the amount at 0.0.
                List datas = session.createQuery( sql )
                        .setParameter( "orderNumber", this.getOrderNumber() )
                        .setParameter( "paymentMethod", "储值卡" )
                        .list();
                if (datas != null && datas.size() > 0) {
                    Double tmp = (Double)datas.get( 0 );
                    if (tmp != null) {
                        memberCardPayAmount = tmp.doubleValue();
                    }
                }
            } catch (Exception ex) {
                // Query errors are printed and passed on to the caller, leaving the amount at 0.0.
                ex.printStackTrace();
                throw new RuntimeException( ex );
            }
        }
    }

    /*
     * 复制付款记录的付款方式和金额 @param pr 付款记录集合
     */
    public void changePaymentRecord(List pr) {
        // The old list is replaced even when the input is null or empty, which leaves no records.
        m_paymentRecord = new ArrayList();
        if ((pr == null) || (pr.size() <= 0)) {
            return;
        }
        for (int i = 0; i < pr.size(); i++) {
            // New records copy only the method and amount, so later changes to IDs or times here
            // do not touch the caller's objects.
            PaymentRecord tmp = new PaymentRecord();
            PaymentRecord org = (PaymentRecord)pr.get( i );
            tmp.setPaymentMethod( org.getPaymentMethod() );
            tmp.setPaymentAmount( org.getPaymentAmount() );
            m_paymentRecord.add( tmp );
        }
    }

    /**
     * 获取所有混合支付的总金额
     * 
     * @return 混合支付的总金额
     */
    public Double getMixedPaymentAmount() {
        double total = 0.0;
        for (int i = 0; i < m_paymentRecord.size(); i++) {
            PaymentRecord tmp = (PaymentRecord)m_paymentRecord.get( i );
            Double pay = tmp.getPaymentAmount();
            // Null and zero amounts are skipped; amounts of 50, null and 20 sum to 70.0.
            if (pay != null && pay.doubleValue() != 0.0) {
                total += pay.doubleValue();
            }
        }
        return new Double( total );
    }

    /**
     * 返回一个空的付款记录List
     */
    public static List createEmptyPaymentList(RentSaleOrder order) {
        // Builds cash, bank card, optionally stored-value card, then voucher entries, each with no
        // amount; the stored-value line appears only when a store member has been set on the
        // order.
        List payList = new ArrayList();
        PaymentRecord rec = new PaymentRecord();
        rec.setPaymentMethod( "现金" );
        payList.add( rec );

        rec = new PaymentRecord();
        rec.setPaymentMethod( "银行卡" );
        payList.add( rec );

        if (order.m_member != null) {
            rec = new PaymentRecord();
            rec.setPaymentMethod( "储值卡" );
            payList.add( rec );
        }

        rec = new PaymentRecord();
        rec.setPaymentMethod( "代金券" );
        payList.add( rec );
        return payList;
    }

    /**
     * 当租售单有储值卡付款时，保存订单后，同时生成一条账户修改记录
     */
    public AccountChangeRecord createAccountChangeRecord(boolean isTrash, String user) {
        // 非会员订单退出
        String paymentData = getPartnerName();
        // A null or blank partner name produces no record.
        if (paymentData == null || paymentData.trim().length() == 0) {
            return null;
        }
        // 会员,非储值卡付款的订单退出
        if (memberCardPayAmount == 0.0) {
            return null;
        }
        // Reaching this point needs a nonzero card total from loadMemberCardPayAmount and a member
        // set through setStoreMember, whose ID and name are copied below.
        AccountChangeRecord ace = new AccountChangeRecord();
        // 分支编号
        ace.setBranchID( this.getBranchID() );
        // 创建者
        ace.setDataCreator( user );
        // 关联单据编号
        ace.setReferOrderNumber( this.getOrderNumber() );
        // 业务类型
        ace.setBusinessType( "租书单" );

        ace.setMemberID( m_member.getClientID() );
        ace.setMemberName( m_member.getClientName() );

        // Trashing returns the card amount, while a sale deducts it: a card total of 30 gives +30
        // for a trashed order and -30 otherwise.
        if (isTrash) {
            ace.setActionType( "作废返值" );
            ace.setChangeAmount( new Double( memberCardPayAmount ) );
        } else {
            ace.setActionType( "租书消费" );
            ace.setChangeAmount( new Double( 0 - memberCardPayAmount ) );
        }

        return ace;
    }

    /**
     * 未付金额
     */
    private Double unpaid = null;

    /**
     * 未付金额对应的getter方法
     */
    public Double getUnpaid() {
        return unpaid;
    }

    /**
     * 未付金额对应的setter方法
     */
    public void setUnpaid(Double unpaid) {
        this.unpaid = unpaid;
    }
}
