/*
 * Describes one searchable order type for reporting as a bundle of model class, rule and table
 * config IDs, display name, order name, activation path and an optional partner filter. Static
 * factories fill these bundles in. createDefaultOptions collects them into the list of order types
 * and adds the wholesale ones only when ModuleConfigCore reports wholesale as enabled. From the
 * model class the option derives a simple class name, query strings of the form "from <Class> o"
 * for orders and their items, and a lazily created model instance. getPreCondition supplies a
 * partner condition on the same alias "o" that OrderQueryBuilder puts after its own "from".
 */
package com.fenronor.swing.plugin.report;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.core.datasource.model.BranchMoveIn2;
import com.fenronor.swing.core.datasource.model.BranchMoveOut2;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRev2;
import com.fenronor.swing.core.datasource.model.BranchMoveRequest2;
import com.fenronor.swing.core.datasource.model.InboundOrder2;
import com.fenronor.swing.core.datasource.model.InboundPayment2;
import com.fenronor.swing.core.datasource.model.MoneyFlowPayment2;
import com.fenronor.swing.core.datasource.model.OutboundOrder2;
import com.fenronor.swing.core.datasource.model.OutboundRecieve2;
import com.fenronor.swing.core.datasource.model.PurchaseOrder2;
import com.fenronor.swing.core.datasource.model.RetailBookOrder2;
import com.fenronor.swing.core.datasource.model.RetailOrder2;
import com.fenronor.swing.core.datasource.model.RetailOrderReturn2;
import com.fenronor.swing.core.datasource.model.StockChangeOrder2;
import com.fenronor.swing.core.datasource.model.StockCountOrder2;
import com.fenronor.swing.core.datasource.model.WarehouseTransOrder2;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrder2;
import com.fenronor.swing.core.datasource.model.WholesaleOrder2;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturn2;
import com.fenronor.swing.core.datasource.model.WholesaleRecieve2;
import com.fenronor.swing.core.datasource.model.WholesaleReturnPayment2;
import com.fenronor.swing.core.util.ICacheConstant;
import com.fenronor.swing.core.util.ModuleConfigCore;

import java.util.ArrayList;
import java.util.List;

public class OrderOption implements ICacheConstant {
    /**
     * Class of the order model. getClassName, getOrderQuery and getOrderItemQuery dereference it
     * without a null check, so it must be set before any of them is called.
     */
    private Class modelClass = null;

    private String ruleConfigID = null;

    private String tableConfigID = null;

    private String showName = null;

    /**
     * Cache filled on the first getModelInstance call. setModelClass does not clear it, so once an
     * instance exists it stays tied to the class that was set at that time.
     */
    private AbstractModel modelInstance = null;

    private String orderName = null;

    /**
     * Every factory in this class sets it as two segments joined by a semicolon.
     */
    private String activatePath = null;

    /**
     * Partner name, read only by getPreCondition; null means no partner condition is produced.
     */
    private String parterName = null;

    /**
     * @return Returns the orderName.
     */
    public String getOrderName() {
        return orderName;
    }

    /**
     * @param orderName
     *            The orderName to set.
     */
    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    /**
     * @return Returns the parterName.
     */
    public String getParterName() {
        return parterName;
    }

    /**
     * @param parterName
     *            The parterName to set.
     */
    public void setParterName(String parterName) {
        this.parterName = parterName;
    }

    /**
     * 获得前置条件
     * 
     * @return
     */
    public String getPreCondition() {
        // With no partner the result is null rather than an empty string; OrderQueryBuilder skips
        // both null and empty preconditions, so either way no clause is added.
        if (null == parterName) {
            return null;
        }

        // Single quotes are doubled so the name stays one string literal: a parterName of O'Neil
        // yields " o.partnerName='O''Neil'". The leading space and the alias o fit a query built
        // on "from <Class> o".
        StringBuffer buff = new StringBuffer();
        // 单引号转义，避免破坏查询语句
        buff.append(" o.partnerName='").append(parterName.replace("'", "''")).append("'");

        return buff.toString();
    }

    /**
     * @return Returns the activatePath.
     */
    public String getActivatePath() {
        return activatePath;
    }

    /**
     * @param activatePath
     *            The activatePath to set.
     */
    public void setActivatePath(String activatePath) {
        this.activatePath = activatePath;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Converting an option to a string yields its display name, which is null until
        // setShowName has been called.
        return showName;
    }

    /**
     * @return Returns the modelClass.
     */
    public Class getModelClass() {
        return modelClass;
    }

    /**
     * @param modelClass
     *            The modelClass to set.
     */
    public void setModelClass(Class modelClass) {
        this.modelClass = modelClass;
    }

    /**
     * @return Returns the ruleConfigID.
     */
    public String getRuleConfigID() {
        return ruleConfigID;
    }

    /**
     * @param ruleConfigID
     *            The ruleConfigID to set.
     */
    public void setRuleConfigID(String ruleConfigID) {
        this.ruleConfigID = ruleConfigID;
    }

    /**
     * @return Returns the tableConfigID.
     */
    public String getTableConfigID() {
        return tableConfigID;
    }

    /**
     * @param tableConfigID
     *            The tableConfigID to set.
     */
    public void setTableConfigID(String tableConfigID) {
        this.tableConfigID = tableConfigID;
    }

    /**
     * @return Returns the showName.
     */
    public String getShowName() {
        return showName;
    }

    /**
     * @param showName
     *            The showName to set.
     */
    public void setShowName(String showName) {
        this.showName = showName;
    }

    public AbstractModel getModelInstance() {
        // The instance is created once with Class.newInstance, which needs an accessible
        // no-argument constructor, and every later call returns that same object.
        if (null == modelInstance) {
            try {
                modelInstance = (AbstractModel) modelClass.newInstance();
            } catch (Exception e) {
            }
        }

        return modelInstance;
    }

    /**
     * 获得查询语句
     * 
     * @return
     */
    public String getOrderQuery() {
        StringBuffer buff = new StringBuffer();
        // Uses the simple class name without the package, so the option from createInbound yields
        // "from InboundOrder2 o".
        buff.append("from ").append(getClassName()).append(" o");

        return buff.toString();
    }

    /**
     * 获得明细表查询
     * 
     * @return
     */
    public String getOrderItemQuery() {
        StringBuffer buff = new StringBuffer();
        // Appends "Item" directly to the simple class name, keeping any trailing 2, so
        // InboundOrder2 gives "from InboundOrder2Item  o" with two spaces before the alias.
        buff.append("from ").append(getClassName()).append("Item ").append(
                " o");
        return buff.toString();
    }

    public String getClassName() {
        // Keeps only the text after the last dot:
        // com.fenronor.swing.core.datasource.model.RetailOrder2 becomes RetailOrder2. A class with
        // no dot in its name gives lastIndexOf -1, so the whole name is kept.
        String clzName = modelClass.getName();
        return clzName.substring(clzName.lastIndexOf('.') + 1);
    }

    /**
     * Each factory builds a new option, so callers may change the one they receive without
     * affecting other options or the lists built by createDefaultOptions.
     */
    public static OrderOption createInbound() {
        OrderOption inband = new OrderOption();
        // The inbound, outbound and purchase options all share this in/out rule and table config
        // pair and differ only in model class, names and path.
        inband.setRuleConfigID("REPORT-ORDER_SEARCH_RULES_INOUT_RESOURCE_ID");
        inband.setTableConfigID("REPORT-ORDER_SEARCH_TABLE_INOUT_RESOURCE_ID");
        inband.setModelClass(InboundOrder2.class);
        inband.setShowName("入仓单");
        inband.setOrderName("InboundOrder");
        inband.setActivatePath("采购业务;进货入仓");
        return inband;
    }

    public static OrderOption createOutbound() {
        OrderOption outband = new OrderOption();
        outband.setTableConfigID("REPORT-ORDER_SEARCH_TABLE_INOUT_RESOURCE_ID");
        outband.setRuleConfigID("REPORT-ORDER_SEARCH_RULES_INOUT_RESOURCE_ID");
        outband.setModelClass(OutboundOrder2.class);
        outband.setShowName("采购退货单");
        outband.setOrderName("OutboundOrder");
        outband.setActivatePath("采购业务;采购退货");
        return outband;
    }

    public static OrderOption createRetail() {
        OrderOption retail = new OrderOption();
        retail.setTableConfigID("REPORT-ORDER_SEARCH_TABLE_RETAIL_RESOURCE_ID");
        retail.setRuleConfigID("REPORT-ORDER_SEARCH_RULES_RETAIL_RESOURCE_ID");
        retail.setModelClass(RetailOrder2.class);
        retail.setShowName("零售单");
        retail.setOrderName("RetailOrder");
        retail.setActivatePath("销售业务;零售管理");

        return retail;

    }

    public static OrderOption createWholesale() {
        OrderOption wholerale = new OrderOption();
        wholerale.setTableConfigID("REPORT-ORDER_SEARCH_TABLE_WHOLESALE_RESOURCE_ID");
        wholerale.setRuleConfigID("REPORT-ORDER_SEARCH_RULES_WHOLESALE_RESOURCE_ID");
        wholerale.setModelClass(WholesaleOrder2.class);
        wholerale.setShowName("批发单");
        wholerale.setOrderName("WholesaleOrder");
        wholerale.setActivatePath("销售业务;批发业务");

        return wholerale;

    }

    public static OrderOption createWholesaleReturn() {
        OrderOption wholerale = new OrderOption();
        wholerale.setTableConfigID("REPORT-ORDER_SEARCH_TABLE_WHOLESALE_RETURN_RESOURCE_ID");
        wholerale.setRuleConfigID("REPORT-ORDER_SEARCH_RULES_WHOLESALE_RETURN_RESOURCE_ID");
        wholerale.setModelClass(WholesaleOrderReturn2.class);
        wholerale.setShowName("批发退货单");
        wholerale.setOrderName("WholesaleReturnOrder");
        wholerale.setActivatePath("销售业务;批发退货");

        return wholerale;

    }

    /**
     * Returns a new raw list in a fixed order. The three wholesale order options come right after
     * the retail return option, and the two wholesale payment options come at the end; both groups
     * are present only when wholesale is enabled. That gives 17 options without wholesale and 22
     * with it. Because every call builds fresh options, their cached model instances are never
     * shared between two lists.
     */
    public static List createDefaultOptions() {
        List arrReturn = new ArrayList();
        //入仓单
        arrReturn.add(createInbound());
        //采购单
        OrderOption purchase = new OrderOption();
        purchase.setTableConfigID("REPORT-ORDER_SEARCH_TABLE_INOUT_RESOURCE_ID");
        purchase.setRuleConfigID("REPORT-ORDER_SEARCH_RULES_INOUT_RESOURCE_ID");
        purchase.setModelClass(PurchaseOrder2.class);
        purchase.setShowName("采购单");
        purchase.setOrderName("PurchaseOrder");
        purchase.setActivatePath("采购业务;采购订货");
        arrReturn.add(purchase);

        //采购退货单
        arrReturn.add(createOutbound());
        //零售订单
        OrderOption retailBook = new OrderOption();
        retailBook
                .setTableConfigID("REPORT-ORDER_SEARCH_TABLE_RETAIL_RETURN_RESOURCE_ID");
        retailBook
                .setRuleConfigID("REPORT-ORDER_SEARCH_RULES_RETAIL_RETURN_RESOURCE_ID");
        retailBook.setModelClass(RetailBookOrder2.class);
        retailBook.setShowName("零售订单");
        retailBook.setOrderName("RetailBookOrder");
        retailBook.setActivatePath("销售业务;零售订货");
        arrReturn.add(retailBook);

        //零售单
        arrReturn.add(createRetail());

        //零售退货单
        OrderOption retailBack = new OrderOption();
        retailBack.setTableConfigID("REPORT-ORDER_SEARCH_TABLE_RETAIL_RETURN_RESOURCE_ID");
        retailBack.setRuleConfigID("REPORT-ORDER_SEARCH_RULES_RETAIL_RETURN_RESOURCE_ID");
        retailBack.setModelClass(RetailOrderReturn2.class);
        retailBack.setShowName("零售退货单");
        retailBack.setOrderName("RetailOrderReturn");
        retailBack.setActivatePath("销售业务;零售退货");
        arrReturn.add(retailBack);

        // Wholesale is checked here and again before the payment options, each time on a new
        // ModuleConfigCore; both blocks depend on the same setting.
        ModuleConfigCore core = new ModuleConfigCore();
        if (core.isWholesaleEnabled()) {

            //批发单
            arrReturn.add(createWholesale());
            //批发退货单
            arrReturn.add(createWholesaleReturn());
            //批发订单
            OrderOption wholesaleBook = new OrderOption();
            wholesaleBook
                    .setTableConfigID("REPORT-ORDER_SEARCH_TABLE_WHOLESALE_RETURN_RESOURCE_ID");
            wholesaleBook
                    .setRuleConfigID("REPORT-ORDER_SEARCH_RULES_WHOLESALE_RETURN_RESOURCE_ID");
            wholesaleBook.setModelClass(WholesaleBookOrder2.class);
            wholesaleBook.setShowName("批发订单");
            wholesaleBook.setOrderName("WholesaleBookOrder");
            wholesaleBook.setActivatePath("销售业务;批发订单");
            arrReturn.add(wholesaleBook);
        }

        // 库存变动单
        OrderOption stockStadjust = new OrderOption();
        // The stock change and warehouse transfer options share one warehouse config pair. The
        // four branch move options (request, move-out receipt, move in, move out) share another.
        stockStadjust.setTableConfigID("REPORT-ORDER_SEARCH_TABLE_WAREHOUSE_RESOURCE_ID");
        stockStadjust
                .setRuleConfigID("REPORT-ORDER_SEARCH_RULES_WAREHOUSE_RESOURCE_ID");
        stockStadjust.setModelClass(StockChangeOrder2.class);
        stockStadjust.setOrderName("StockAdjustOrder");
        stockStadjust.setShowName("库存变动单");
        stockStadjust.setActivatePath("库存管理;库存变动");
        arrReturn.add(stockStadjust);

        // 盘点单录入
        OrderOption stockCount = new OrderOption();
        // Setter order inside a factory does not matter, since each setter only stores its value.
        stockCount.setOrderName("StockCountOrder");
        stockCount
                .setTableConfigID("REPORT-ORDER_SEARCH_TABLE_WAREHOUSE_COUNT_RESOURCE_ID");
        stockCount
                .setRuleConfigID("REPORT-ORDER_SEARCH_RULES_WAREHOUSE_COUNT_RESOURCE_ID");
        stockCount.setModelClass(StockCountOrder2.class);
        stockCount.setShowName("库存盘点单");
        stockCount.setActivatePath("库存管理;盘点单录入");
        arrReturn.add(stockCount);

        // 调入申请单
        OrderOption branchMoveRequest = new OrderOption();
        branchMoveRequest.setOrderName("BranchMoveRequest");
        branchMoveRequest
                .setTableConfigID("REPORT-ORDER_SEARCH_TABLE_WAREHOUSE_MOVE_RESOURCE_ID");
        branchMoveRequest
                .setRuleConfigID("REPORT-ORDER_SEARCH_RULES_WAREHOUSE_MOVE_RESOURCE_ID");
        branchMoveRequest.setModelClass(BranchMoveRequest2.class);
        branchMoveRequest.setShowName("调入申请单");
        branchMoveRequest.setActivatePath("库存管理;调入申请单");
        arrReturn.add(branchMoveRequest);

        // 调出接单
        OrderOption branchMoveOutRev = new OrderOption();
        branchMoveOutRev
                .setTableConfigID("REPORT-ORDER_SEARCH_TABLE_WAREHOUSE_MOVE_RESOURCE_ID");
        branchMoveOutRev
                .setRuleConfigID("REPORT-ORDER_SEARCH_RULES_WAREHOUSE_MOVE_RESOURCE_ID");
        branchMoveOutRev.setModelClass(BranchMoveOutRev2.class);
        branchMoveOutRev.setShowName("调出接单");
        branchMoveOutRev.setOrderName("BranchMoveOutRev");
        branchMoveOutRev.setActivatePath("库存管理;调出接单");
        arrReturn.add(branchMoveOutRev);

        // 门店调入单
        OrderOption branchMoveIn = new OrderOption();
        branchMoveIn.setOrderName("BranchMoveIn");
        branchMoveIn
                .setTableConfigID("REPORT-ORDER_SEARCH_TABLE_WAREHOUSE_MOVE_RESOURCE_ID");
        branchMoveIn
                .setRuleConfigID("REPORT-ORDER_SEARCH_RULES_WAREHOUSE_MOVE_RESOURCE_ID");
        branchMoveIn.setModelClass(BranchMoveIn2.class);
        branchMoveIn.setShowName("门店调入单");
        branchMoveIn.setActivatePath("调拨管理;门店调入");
        arrReturn.add(branchMoveIn);

        // 门店调出单
        OrderOption branchMoveOut = new OrderOption();
        branchMoveOut.setOrderName("BranchMoveOut");
        branchMoveOut
                .setTableConfigID("REPORT-ORDER_SEARCH_TABLE_WAREHOUSE_MOVE_RESOURCE_ID");
        branchMoveOut
                .setRuleConfigID("REPORT-ORDER_SEARCH_RULES_WAREHOUSE_MOVE_RESOURCE_ID");
        branchMoveOut.setModelClass(BranchMoveOut2.class);
        branchMoveOut.setShowName("门店调出单");
        branchMoveOut.setActivatePath("调拨管理;门店调出");
        arrReturn.add(branchMoveOut);

        // 商品转仓单
        OrderOption trans = new OrderOption();
        trans.setOrderName("WarehouseTransOrder");
        trans
                .setTableConfigID("REPORT-ORDER_SEARCH_TABLE_WAREHOUSE_RESOURCE_ID");
        trans.setRuleConfigID("REPORT-ORDER_SEARCH_RULES_WAREHOUSE_RESOURCE_ID");
        trans.setModelClass(WarehouseTransOrder2.class);
        trans.setShowName("商品转仓单");
        trans.setActivatePath("库存管理;商品转仓");
        arrReturn.add(trans);

            //其他支出单
        OrderOption moneyPayment = new OrderOption();
        // Every cash flow option, including the two wholesale payment ones, uses this same table
        // and rule pair. The two MoneyFlowPayment2 options are told apart only by order name,
        // display name and path.
        moneyPayment.setTableConfigID("REPORT-ORDER_CASHFLOW_SEARCH_TABLE_RESOURCE_ID");
        moneyPayment
                .setRuleConfigID("REPORT-ORDER_CASHFLOW_SEARCH_RULES_RESOURCE_ID");
        moneyPayment.setModelClass(MoneyFlowPayment2.class);
        moneyPayment.setOrderName("MoneyFlowPayment");
        moneyPayment.setShowName("其它支出单");
        moneyPayment.setActivatePath("财务管理;其它支出");
        arrReturn.add(moneyPayment);

        //其它收入单
        OrderOption moneyInCome = new OrderOption();
        moneyInCome.setTableConfigID("REPORT-ORDER_CASHFLOW_SEARCH_TABLE_RESOURCE_ID");
        moneyInCome.setRuleConfigID("REPORT-ORDER_CASHFLOW_SEARCH_RULES_RESOURCE_ID");
        moneyInCome.setModelClass(MoneyFlowPayment2.class);
        moneyInCome.setOrderName("MoneyFlowRecieve");
        moneyInCome.setShowName("其它收入单");
        moneyInCome.setActivatePath("财务管理;其它收入");
        arrReturn.add(moneyInCome);

        //采购进货付款单
        OrderOption inboundPayment = new OrderOption();
        inboundPayment.setTableConfigID("REPORT-ORDER_CASHFLOW_SEARCH_TABLE_RESOURCE_ID");
        inboundPayment
                .setRuleConfigID("REPORT-ORDER_CASHFLOW_SEARCH_RULES_RESOURCE_ID");
        inboundPayment.setModelClass(InboundPayment2.class);
        inboundPayment.setOrderName("InboundPayment");
        inboundPayment.setShowName("采购进货付款单");
        inboundPayment.setActivatePath("财务管理;采购进货付款");
        arrReturn.add(inboundPayment);

        //采购退货收款单
        OrderOption outboundRecieve = new OrderOption();
        outboundRecieve.setTableConfigID("REPORT-ORDER_CASHFLOW_SEARCH_TABLE_RESOURCE_ID");
        outboundRecieve
                .setRuleConfigID("REPORT-ORDER_CASHFLOW_SEARCH_RULES_RESOURCE_ID");
        outboundRecieve.setModelClass(OutboundRecieve2.class);
        outboundRecieve.setOrderName("OutboundRecieve");
        outboundRecieve.setShowName("采购退货收款单");
        outboundRecieve.setActivatePath("财务管理;采购退货收款");
        arrReturn.add(outboundRecieve);

        if (new ModuleConfigCore().isWholesaleEnabled()) {
            //批发退货付款单
            OrderOption wholesaleReturnPayment = new OrderOption();
            wholesaleReturnPayment.setTableConfigID("REPORT-ORDER_CASHFLOW_SEARCH_TABLE_RESOURCE_ID");
            wholesaleReturnPayment
                    .setRuleConfigID("REPORT-ORDER_CASHFLOW_SEARCH_RULES_RESOURCE_ID");
            wholesaleReturnPayment.setModelClass(WholesaleReturnPayment2.class);
            wholesaleReturnPayment.setOrderName("WholesaleReturnPayment");
            wholesaleReturnPayment.setShowName("批发退货付款单");
            wholesaleReturnPayment.setActivatePath("财务管理;批发退货付款");
            arrReturn.add(wholesaleReturnPayment);

            //批发业务收款单
            OrderOption wholesaleRecieve = new OrderOption();
            wholesaleRecieve.setTableConfigID("REPORT-ORDER_CASHFLOW_SEARCH_TABLE_RESOURCE_ID");
            wholesaleRecieve
                    .setRuleConfigID("REPORT-ORDER_CASHFLOW_SEARCH_RULES_RESOURCE_ID");
            wholesaleRecieve.setModelClass(WholesaleRecieve2.class);
            wholesaleRecieve.setOrderName("WholesaleRecieve");
            wholesaleRecieve.setShowName("批发业务收款单");
            wholesaleRecieve.setActivatePath("财务管理;批发业务收款");
            arrReturn.add(wholesaleRecieve);
        }

        // Every element in the returned list is an OrderOption.
        return arrReturn;
    }
}
