/*
 * Wholesale return line whose cost and profit come out negative, so summing it with sale lines
 * reduces their totals. It also keeps a selling quantity set by callers.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public  class WholesaleOrderReturnItem extends BusinessOrderItem
{
    static final private long serialVersionUID = 1L;
    public WholesaleOrderReturnItem()
    {
        super();
    }

    /**
     * Missing inputs set both fields to 0. With buying price 6, price 10 and amount 3,
     * doubleField1 becomes -18 and doubleField2 becomes 18-30 = -12, the sale figures negated.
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
        setDoubleField1(new Double(0-cost));
        setDoubleField2(new Double(cost-sales));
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
      m_propMap = visitor.getMapping("WholesaleOrderReturnItem");
    }
	/**
	 * Not used by calculateProfit, which reads the amount instead.
	 */
	private Integer sellingQuantity = null;
	
	public Integer getSellingQuantity() {
		return sellingQuantity;
	}
	public void setSellingQuantity(Integer sellingQuantity) {
		this.sellingQuantity = sellingQuantity;
	}

}
