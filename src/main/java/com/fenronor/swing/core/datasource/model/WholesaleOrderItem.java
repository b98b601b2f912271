/*
 * Wholesale sale line that reports false from causeIncrease and computes its cost and profit into
 * the two generic double fields, which the booking order sums before saving.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public  class WholesaleOrderItem extends BusinessOrderItem
{
    static final private long serialVersionUID = 1L;
    public WholesaleOrderItem(){}

    protected boolean causeIncrease(){return false;}

    /**
     * A missing price or amount sets both fields to 0. Otherwise doubleField1 is average buying
     * price times amount and doubleField2 is sales minus cost: buying price 6, price 10 and amount
     * 3 give 18 and 12.
     */
    public void calculateProfit(){
        if(null==getAvgBuyingPrice()||null==getUnitPrice()||null==getAmount())
        {
            setDoubleField1(new Double(0));
            setDoubleField2(new Double(0));
            return ;
        }
        double finalPrice = getUnitPrice().doubleValue();
        double cost = getAvgBuyingPrice().doubleValue()*getAmount().intValue();
        double sales = finalPrice*getAmount().intValue();
        setDoubleField1(new Double(cost));
        setDoubleField2(new Double(sales-cost));
    }


    public String getPropMappingName(String propName)
    {
        String result = null;
        if (null != m_propMap)result = (String) m_propMap.get(propName);
        if (null == result)result = super.getPropMappingName(propName);
        return result;
    }

    /**
     * Static, replaced on every populateMapping call.
     */
    static private Map m_propMap = null;

    public void populateMapping(IMappingPopulator visitor)
    {
      super.populateMapping(visitor);
      m_propMap = visitor.getMapping("WholesaleOrderItem");
    }

    private Integer amountInstock=null;

    public Integer getAmountInstock()
    {
        return amountInstock;
    }

    public void setAmountInstock(Integer amount)
    {
        amountInstock = amount;
    }
}
