/*
 * Wholesale booking order that starts with its business type and a normal status and always asks
 * for pay information to be refreshed. It takes its property mapping from the WholesaleOrder key.
 * Before saving it applies the order discount to the amount and item prices, then totals item cost
 * and profit.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.List;
import java.util.Map;

public  class WholesaleBookOrder  extends BusinessOrder
{
    static final private long serialVersionUID = 1L;
    public WholesaleBookOrder()
    {
        super();
        setBusinessType("销售定单");
        setStatusE("normal");
    }

    public boolean needRefreshPayInfo(){
        return true;
    }
    
    public String getPropMappingName(String propName)
    {
        String result = null;
        if (null != m_propMap)result = (String) m_propMap.get(propName);
        if (null == result)result = super.getPropMappingName(propName);
        return result;
    }

    static private Map m_propMap = null;

    public void populateMapping(IMappingPopulator visitor)
    {
    	super.populateMapping(visitor);
    	m_propMap = visitor.getMapping("WholesaleOrder");
    }

    /**
     * Each list entry must be a WholesaleOrderItem, and a null order discount counts as 1. With a
     * discount of 0.9, an amount of 200 becomes 180 and an item wholesale price of 10 gives a unit
     * price of 9.
     */
    public void needCallBeforeSave(java.util.List list)
    {
        super.needCallBeforeSave(list);

        double l_discount = 1;
        Double discount = this.getOrderDiscount();
        if(null==discount) discount = new Double(1);
        if(null!=discount)
        {
            l_discount = (double)discount.doubleValue();
            double l_amount = getAmount().doubleValue();
            setAmount(new Double(l_amount*l_discount));

            for(int i=0; i<list.size(); i++)
            {
                WholesaleOrderItem item = (WholesaleOrderItem)list.get(i);
                item.setUnitPrice(new Double(item.getWholeSalePrice().doubleValue()*l_discount));
                item.setUnitDiscount(new Double(item.getWholeSaleDiscount().doubleValue()*l_discount));
            }
        }

        double profit=0d;
        double cost=0d;
        for(int i=0; i<list.size(); i++)
        {
            WholesaleOrderItem item = (WholesaleOrderItem)list.get(i);
            item.calculateProfit();
            // An item whose cost or profit is null is skipped by the caught exception. The totals
            // go to doubleField1 (cost) and doubleField2 (profit).
            try{
                cost += item.getDoubleField1();
                profit += item.getDoubleField2();
            }catch(NullPointerException ignore){
            }
        }
        this.setDoubleField1(new Double(cost));
        this.setDoubleField2(new Double(profit));

    }

}
