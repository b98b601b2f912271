/*
 * Stock change line whose direction and valuation differ from the base item. causeIncrease reads
 * the direction from integerField2, and the subtotal of an ordinary row is product price times
 * amount. Summary rows hand both subtotals to the parent, and property names resolve through a
 * class-wide map loaded under the StockChangeOrderItem key.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

public class StockChangeOrderItem extends BusinessOrderItem
{
	private static final long serialVersionUID = 1L;
	 private static Map m_propMap=null;
	    /**
	     * @see com.fenronor.swing.core.datasource.reuse.BusinessOrderItem#getPropMappingName(java.lang.String)
	     */
	    public String getPropMappingName(String propName)
	    {
	        String result=null;
	        if(m_propMap!=null)
	        {
	            result=(String)m_propMap.get(propName);
	        }
	        if(result==null)
	        {
	            result=super.getPropMappingName(propName);
	        }
	        return result;
	    }
	    /**
	     * @see com.fenronor.swing.common.model.AbstractModel#populateMapping(com.fenronor.swing.common.model.IMappingPopulator)
	     */
	    public void populateMapping(IMappingPopulator visitor)
	    {
	        super.populateMapping(visitor);
	        m_propMap=visitor.getMapping("StockChangeOrderItem");
	    }
	    //库存变动方向记在integerField2: 1 增加, -1 减少
	    protected boolean causeIncrease()
	    {
	        // A null direction or 0 also counts as an increase; only a negative value means a
	        // decrease.
	        return getIntegerField2()==null || getIntegerField2().intValue()>=0;
	    }
	    //计算子合计
	    public Double getRealSubTotal()
		{
			// Uses product price rather than unit price. For example, price 4.0 and amount 5 give
			// 20.0; a missing price or amount gives null.
			if(this.isSumupRow())
			{
				return super.getRealSubTotal();
			}
			else if(this.getProductPrice()!=null && this.getAmount()!=null)
			{
				double price=this.getProductPrice().doubleValue();
				int quantity=this.getAmount().intValue();
				return new Double(price*quantity);
			}
			else
			{
				return null;
			}
		}
	    public Double getSubTotal(){
	    	if(this.isSumupRow()){
	    		return super.getSubTotal();
	    		
	    	}else{
	    		return this.getRealSubTotal();
	    	}
	    }
}
