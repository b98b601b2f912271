/*
 * Booking order line that produces no stock change records and keeps a stock quantity field. It
 * looks up property names in the WholesaleOrderItem mapping before the superclass.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.List;
import java.util.Map;

public  class WholesaleBookOrderItem extends BusinessOrderItem
{
    static final private long serialVersionUID = 1L;
    public WholesaleBookOrderItem()
    {
        super();
    }

    // booking items do not change stock, so no change records are produced
    public List getProductChangeRecord(boolean delete)
    {
        return null;
    }


    public String getPropMappingName(String propName)
    {
        String result = null;
        if (null != m_propMap)result = (String) m_propMap.get(propName);
        if (null == result)result = super.getPropMappingName(propName);
        return result;
    }

    /**
     * Static and separate from WholesaleOrderItem's map, even though both load the same key;
     * replaced on every populateMapping call.
     */
    static private Map m_propMap = null;

    public void populateMapping(IMappingPopulator visitor)
    {
      super.populateMapping(visitor);
      m_propMap = visitor.getMapping("WholesaleOrderItem");
    }

    /**
     * Set and read only by callers; nothing in this class computes it.
     */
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
