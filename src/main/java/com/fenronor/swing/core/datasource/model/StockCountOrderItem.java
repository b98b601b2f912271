/*
 * Stock count line that turns a counted amount and a book amount into a quantity difference and
 * its value. recompute, also reached through calculateDifferene, writes those results to
 * integerField2 and doubleField1. The subtotals reuse integerField2, so they reflect the last
 * recompute. The line reports no product change records, and property names resolve through a
 * class-wide map loaded under the StockCountOrderItem key.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.List;
import java.util.Map;

public class StockCountOrderItem extends BusinessOrderItem
{
	private static final long serialVersionUID = 1L;

	public StockCountOrderItem()
    {
		//设置状态为"正常"
        setStatusE("normal");
    }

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
        m_propMap=visitor.getMapping("StockCountOrderItem");
    }
    
    public List getProductChangeRecord(boolean isAbort){
    	// Returns null whether or not the change is aborted.
    	return null;	
    }
    
    public void recompute(Object unused){ 
    	// Amount holds the counted quantity and integerField1 the book quantity; if either is
    	// missing, both results are cleared.
    	Integer real = this.getAmount();
    	Integer book = this.getIntegerField1();
    	if(real == null || book == null){
	    	this.setIntegerField2(null);
	    	this.setDoubleField1(null);	    		
    	}else{
	    	// For example, counted 8, book 10 and price 5.0 give a difference of -2 and a value of
	    	// -10.0; without a price the value stays 0.
	    	int diff = real.intValue() - book.intValue();
	    	double diffAmount = 0;
	    	if(this.getProductPrice() != null){
	    		diffAmount = this.getProductPrice().doubleValue() * diff;
	    	}
	    	this.setIntegerField2(new Integer(diff));
	    	this.setDoubleField1(new Double(diffAmount));
    	}
    }
    
    /**
     * 计算盈亏, as recompute: the stock count screen calls it after setting the counted and book
     * amounts.
     */
    public void calculateDifferene(){
    	recompute(null);
    }

	public Double getRealSubTotal()
	{
		// Summary and group-by rows use the parent's total. Other rows multiply price by the
		// difference, which matches doubleField1 after recompute.
		if(this.isSumupRow() || this.isGroupByRow())
		{
			return super.getRealSubTotal();
		}
		else if(this.getProductPrice()!=null && this.getIntegerField2()!=null)
		{
			double price=this.getProductPrice().doubleValue();
			int quantity=this.getIntegerField2().intValue();
			return new Double(price*quantity);
		}
		else
		{
			return null;
		}
	}
    
    public Double getSubTotal(){
    	if(this.isSumupRow() || this.isGroupByRow()){
    		return super.getSubTotal();
    	}else{
    		return this.getRealSubTotal();
    	}
    }
}
