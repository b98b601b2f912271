/*
 * Business logic for a wholesale order: it totals cost and profit from the order's items, and
 * builds or refreshes up to two linked documents. These are a receipt for the amount paid, and a
 * money-flow inflow document whose items mirror the order's expense map. createRelatedOrders
 * drives the work, calling createRelatedOrder for the receipt and loadMFOrder, which either loads
 * the stored money-flow order or builds one through createNewMoneyFlow. The status string picks
 * the path: "undrafting" creates fresh documents, "trashing" leaves a loaded money-flow order
 * unsynchronised, and other statuses rebuild its items from the expense map. Each linked document
 * is filled by passing an item list under "ODER_ITEMS" to its own logic's doSynchronizeOrder.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.MoneyFlowRecieve;
import com.fenronor.swing.core.datasource.model.MoneyFlowRecieveItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.model.WholesaleOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleRecieve;
import com.fenronor.swing.core.datasource.model.WholesaleRecieveItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;
import com.fenronor.swing.core.datasource.reuse.ExpensesBean;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 批发单的业务逻辑处理
 * 
 * 批发单会循环产生兩张关联单据: 
 *          批发收入单（若付款为0，则不产生关联的收入单）。根据批发单的付款，生产对应的收入单
 *          资金流入单(若没发生费用，则此单据为空) 根据费用录入，生产流入单 流入单项 根据费用项名称 |
 *          金额的对记录 
 * 
 */

public class WholesaleOrderLogic extends BusinessLogic
{

    /**
     * Construct
     */
    public WholesaleOrderLogic(BasicOrder order)
    {
        super(order);
    }

    /**
     * Tries to cache a money-flow order before editing: with none cached, loadMFOrder loads or
     * builds one. Always returns true, so this step never blocks the edit.
     */
    public boolean doBeforeEditOrder(Map params)
    {
        if (null == this.getCashOrder())
        {
            loadMFOrder();
        }
        return true;
    }

    //
    // Cache class object.
    //
    static Class moneyFlowRecieveClass;

    /**
     * Override by Sub-class To provide the Specific class of Money flow
     * document. And currently the default implemntion is the
     * MoneyFlowRecieve.class
     * 
     * @return moneyFlowRecieveClass.getName()
     * @see MoneyFlowRecieve
     */
    protected String getMoneyFlowType()
    {
        // Resolves the money-flow class once and keeps it in the static field, so later calls skip
        // the reflective lookup; a missing class surfaces as NoClassDefFoundError from
        // classForName.
        return (moneyFlowRecieveClass == null) ? (moneyFlowRecieveClass = classForName("com.fenronor.swing.core.datasource.model.MoneyFlowRecieve"))
                .getName()
                : moneyFlowRecieveClass.getName();
    }

    /**
     * Create related orders if there needs to create relate orders.
     * @return 返回批发对应的两个关联单据，收入单与资金流入单
     */
    protected List createRelatedOrders()
    {
        // Capacity 2 matches the most documents returned: the receipt first, then the money-flow
        // order.
        List list = new ArrayList(2);
        // Null unless the order is in "undrafting" and has a paid amount above zero.
        BasicOrder border = createRelatedOrder();
        if (null != border)
        {
            list.add(border);
        }

        // Also caches the result with setCashOrder, except in "undrafting" with an empty expense
        // map, where it returns null without caching.
        BasicOrder cashOrder = loadMFOrder();
        if (null != cashOrder)
        {
            list.add(cashOrder);
            //如果状态为拟定时
            if (m_order.getStatusE().equals("undrafting"))
            {
                // In "undrafting" the money-flow order was just built from the expense map, so its
                // items are synchronised unchanged; the list is copied so synchronisation does not
                // work on the order's own collection.
                List list2 = new ArrayList(cashOrder.getOrderItems());
                Map data = new HashMap(2);
                data.put("ODER_ITEMS", list2);
                cashOrder.getLogic().doSynchronizeOrder(data);
            }
            else if (!m_order.getStatusE().equals("trashing"))
            {
                // Any status other than "undrafting" and "trashing": stored items that still match
                // an expense entry are reused with refreshed payments.
                WholesaleOrder wholesaleOrder = (WholesaleOrder) m_order;
                List ogMFList = new ArrayList(cashOrder.getOrderItems());
                if (null == ogMFList || ogMFList.isEmpty())
                {
                    return list;
                }
                // Indexes the stored items by refer order number; a duplicate number keeps only
                // the last item. creatOrderItemsByMFMap looks these keys up against the expense
                // map keys.
                Map dmfMap = new HashMap(ogMFList.size());
                for (int i = 0; i < ogMFList.size(); i++)
                {
                    MoneyFlowRecieveItem item = (MoneyFlowRecieveItem) ogMFList
                            .get(i);
                    String referOrderNum = item.getReferOrderNum();
                    dmfMap.put(referOrderNum, item);
                }
                // Stored items whose key is no longer in the expense map are left out of newList,
                // so synchronising with it drops them.
                List newList = creatOrderItemsByMFMap(wholesaleOrder, dmfMap);
                Map data = new HashMap(2);
                data.put("ODER_ITEMS", newList);
                cashOrder.getLogic().doSynchronizeOrder(data);
            }
        }
        else
        {
            // Reached with no money-flow order. With a null or empty expense map there is nothing
            // to record, and only the receipt, if any, is returned.
            WholesaleOrder wholesaleOrder = (WholesaleOrder) m_order;
            Map mfMap = wholesaleOrder.getMoneyFlowMap();
            if (null == mfMap || mfMap.isEmpty())
            {
                return list;
            }
            // createNewMoneyFlow also caches the new order with setCashOrder.
            CashFlowOrder cfo = createNewMoneyFlow();
            if (null != cfo)
            {
                Map data = new HashMap(2);
                data.put("ODER_ITEMS", new ArrayList(cfo
                        .getOrderItems()));
                cfo.getLogic().doSynchronizeOrder(data);
                list.add(cfo);
            }
        }
        return list;
    }

    /**
     * @see com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic#adjustOrderItems(java.util.List)
     */
    protected void adjustOrderItems(List list)
    {
        // After the base adjustment, recomputes each item's profit and stores the sums on the
        // order. doubleField1 totals item cost and doubleField2 totals item profit; for example,
        // items with doubleField1 3.0 and 5.0 give an order doubleField1 of 8.0.
        WholesaleOrder wholesaleOrder = (WholesaleOrder) m_order;
        super.adjustOrderItems(list);
        List itemsList = new ArrayList(m_order.getOrderItems());
        double profit = 0;
        double cost = 0;
        for (int i = 0; i < itemsList.size(); i++)
        {
            WholesaleOrderItem item = (WholesaleOrderItem) itemsList.get(i);
            item.calculateProfit();
            cost += item.getDoubleField1().doubleValue();
            profit += item.getDoubleField2().doubleValue();
        }
        wholesaleOrder.setDoubleField1(new Double(cost));
        wholesaleOrder.setDoubleField2(new Double(profit));
    }

    /**
     * 批发单产生收入单
     */
    private BasicOrder createRelatedOrder()
    {
        WholesaleOrder wholesaleOrder = (WholesaleOrder) m_order;
        Double paid = wholesaleOrder.getPaid();
        if (null == paid || paid.doubleValue() <= 0 // 没有付款
                // 不是拟定状态
                || !wholesaleOrder.getStatusE().equals("undrafting"))
        {
            return null;
        }
        WholesaleRecieve wholesaleRecieve = new WholesaleRecieve();
        wholesaleRecieve.setOrderNumber(OrderNumberGenerator
                .getRecieveOrderNumber());
        wholesaleRecieve.setBranchID(wholesaleOrder.getBranchID());
        wholesaleRecieve.setOrderDate(new Date());
        wholesaleRecieve
                .setCreator(DataSourceFactory.getCurrentUser().getUserName());
        wholesaleRecieve.setPartnerName(wholesaleOrder.getPartnerName());
        wholesaleRecieve.setPartnerID(wholesaleOrder.getPartnerID());

        // 业务员和批发单业务员一样
        wholesaleRecieve.setHandlePerson(wholesaleOrder.getHandlePerson());

        // prevBalance stays 0 when the order has no previous balance; otherwise it is the order
        // amount plus that balance. For example, amount 100 and previous balance 50 give 150, and
        // a null amount counts as 0.
        double prevBalance = 0.0;
        double amount = 0.0;
        if (null != wholesaleOrder.getAmount())
        {
            amount = wholesaleOrder.getAmount().doubleValue();
        }
        // 回写前结欠：批发单前结欠+所欠货款
        if (null != wholesaleOrder.getPrevBalance())
        {
            prevBalance = amount + wholesaleOrder.getPrevBalance().doubleValue();
        }
        wholesaleRecieve.setPrevBalance(new Double(prevBalance));

        // The single item refers back to this order: the full amount is unpaid with nothing paid
        // yet, and the order's paid value becomes this receipt's payment.
        WholesaleRecieveItem wholesaleRecieveItem = new WholesaleRecieveItem();
        wholesaleRecieveItem.setReferOrderDate(wholesaleOrder.getOrderDate());
        wholesaleRecieveItem.setReferOrderNum(wholesaleOrder.getOrderNumber());
        wholesaleRecieveItem.setAmount(wholesaleOrder.getAmount());
        wholesaleRecieveItem.setPaid(new Double(0.0));
        wholesaleRecieveItem.setUnpaid(wholesaleOrder.getAmount());
        wholesaleRecieveItem.setPayment(paid);

        List itemList = new ArrayList();

        itemList.add(wholesaleRecieveItem);
        Map data = new HashMap(2);
        data.put("ODER_ITEMS", itemList);
        // 通过商品明细的方式，完成两边数据的同步
        wholesaleRecieve.getLogic().doSynchronizeOrder(data);
        return wholesaleRecieve;
    }

    /**
     * 产生费用收入单
     */
    private MoneyFlowRecieve createNewMoneyFlow()
    {
        // Returns null without caching anything when the expense map is null or empty.
        WholesaleOrder wholesaleOrder = (WholesaleOrder) m_order;
        Map mfMap = wholesaleOrder.getMoneyFlowMap();
        if (null == mfMap || mfMap.isEmpty())
        {
            return null;
        }

        MoneyFlowRecieve mfr = new MoneyFlowRecieve();
        mfr.setReferOrderNumber(wholesaleOrder.getOrderNumber());
        // Uses the same receipt-number generator as the wholesale receipt, and takes its branch
        // from the local unit code rather than from the order.
        mfr.setOrderNumber(OrderNumberGenerator.getRecieveOrderNumber());
        mfr.setOrderDate(wholesaleOrder.getOrderDate());
        mfr.setBranchID(UnitInfoUtil.getThisUnitCode());
        mfr.setCreator(wholesaleOrder.getCreator());
        mfr.setDataOwner(m_order.getDataOwner());
        // The partner name goes into the customer field while partnerName itself is set to null;
        // the partner ID is still copied.
        mfr.setCustomer(wholesaleOrder.getPartnerName());
        mfr.setPartnerID(wholesaleOrder.getPartnerID());
        mfr.setPartnerName(null);
        mfr.setHandlePerson(m_order.getHandlePerson());
        // An empty lookup map makes every expense entry a new item.
        List itemList = creatOrderItemsByMFMap(wholesaleOrder, new HashMap());
        // The items are both appended to getOrderItems and passed to setOrderItemsList; the
        // synchronisation in createRelatedOrders reads getOrderItems.
        mfr.getOrderItems().addAll(itemList);
        mfr.setOrderItemsList(itemList);
        this.setCashOrder(mfr);
        return mfr;
    }

    /**
     * 加载资金流入单
     */
    private CashFlowOrder loadMFOrder()
    {
        // Outside "undrafting" the stored money-flow order is loaded and cached even when it is
        // null; in "undrafting" a new one is built from the expense map.
        if (!m_order.getStatusE().equals("undrafting"))
        {
            CashFlowOrder cfo = this.getOrderMoneyFlow();
            this.setCashOrder(cfo);
            return cfo;
        }
        return createNewMoneyFlow();
    }

    /**
     * 根据费用Map，产生关联单据的明细项
     * 
     * @param order
     * @param ogMFList
     */
    private List creatOrderItemsByMFMap(BusinessOrder order, Map ogMFList)
    {
        // Builds one item per expense entry, in the map's iteration order. An item found under the
        // same key in ogMFList is reused and changed in place; otherwise a new item takes the
        // order date and the expense show name as refer number. Either way its payment is set to
        // the expense money.
        Map mfMap = order.getMoneyFlowMap();
        Set set = mfMap.entrySet();
        List itemList = new ArrayList(mfMap.size());
        for (Iterator it = set.iterator(); it.hasNext();)
        {
            MoneyFlowRecieveItem item = null;
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            ExpensesBean bean = (ExpensesBean) entry.getValue();
            if (ogMFList.containsKey(key))
            {
                // 对于原费用单中已经记录的项，修改对应的金额
                item = (MoneyFlowRecieveItem) ogMFList.get(key);
            }
            else
            {
                item = new MoneyFlowRecieveItem();
                item.setReferOrderDate(order.getOrderDate());
                item.setReferOrderNum(bean.getShowName());
            }
            item.setPayment(bean.getMoney());
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * Adds EXPENSES_AMOUNT and TOTAL_EXPENSES_ARREARS to the base print map, falling back to
     * TOTAL_AMOUNT and TOTAL_ARREARS when there is no money-flow order or its amount is null or 0.
     */
    public Map getOrderPrintInfo()
    {
        Map map = super.getOrderPrintInfo();
        Double accountBal = m_order.getAccountBal();
        Double orderAmount = m_order.getAmount();
        BasicOrder flowOrder = this.getOrderMoneyFlow();
        if (null != flowOrder)
        {
            
            Double value = flowOrder.getAmount();
            // With order amount 200 and flow amount 30, EXPENSES_AMOUNT is 230; a null order
            // amount gives just 30.
            if (null != value && 0.0 != value)
            {
                double expensesVal = 0;
                if (null == orderAmount)
                    expensesVal = value.doubleValue();
                else
                    expensesVal = orderAmount.doubleValue() + value.doubleValue();

                map.put("EXPENSES_AMOUNT", convertCurrencyDouble(new Double(
                        expensesVal)));//本单含费用
                // The account balance is negated before the flow amount is added; for example, a
                // balance of -80 with flow amount 30 gives 110.
                if (null != accountBal && 0.0 != accountBal)
                {
                    //本单含费用欠款=本单欠款+费用款
                    double totalExpensesVal = -accountBal.doubleValue()
                            + value.doubleValue();
                    map.put("TOTAL_EXPENSES_ARREARS", convertCurrencyDouble(new Double(
                            totalExpensesVal)));
                }
                else
                {
                    //本单含费用欠款=本单欠款（没算费用值）
                    map.put("TOTAL_EXPENSES_ARREARS", map
                            .get("TOTAL_ARREARS"));
                }
            }
            else
            {
                map.put("EXPENSES_AMOUNT", map.get("TOTAL_AMOUNT"));
                map.put("TOTAL_EXPENSES_ARREARS", map.get("TOTAL_ARREARS"));
            }
        }
        else
        {
            map.put("EXPENSES_AMOUNT", map.get("TOTAL_AMOUNT"));
            map.put("TOTAL_EXPENSES_ARREARS", map.get("TOTAL_ARREARS"));
        }
            
        return map;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so getMoneyFlowType can
     * call this inside an expression; only the message is kept.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
