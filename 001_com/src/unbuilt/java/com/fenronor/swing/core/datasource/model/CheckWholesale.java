/*
 * Wholesale-side account check row that reports one amount as payable, paid, receivable or
 * received, depending on the business type string. It derives the uncollected balance as
 * receivable minus received. Summary and group-by rows skip this logic and take each column from
 * BasicCheck. Column names resolve through the class-wide "CheckWholesale" mapping, falling back
 * to the superclass.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BasicCheck;

import java.math.BigDecimal;
import java.util.Map;

public class CheckWholesale extends BasicCheck {
    private static final long serialVersionUID = 1L;

    public CheckWholesale() {
        super();
    }
    /**
     * Class-wide and null until populateMapping runs. Every instance reads the same map.
     */
    private static Map m_propMap = null;
    
    /**
     * 返回字段对应的映射名称
     * @param propName
     */
    public String getPropMappingName(String propName){
        String result = null;
        if(null != m_propMap){
            result = (String)m_propMap.get(propName);
        }
        if(null == result){
            result = super.getPropMappingName(propName);
        }
        return result;
    }
    
    
    
    /**
     * 初始化该类的字段映射关系
     * @param visitor
     */
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("CheckWholesale");
    }
    
    /**
     * @return 返回 payable。
     */
    public Double getPayable(){
        if(isSumupRow() || isGroupByRow())return super.getPayable();
        // Only a "批发退货单" has a payable, taken as its positive amount. getRecieveable reports the
        // same row as a negative receivable.
        if("批发退货单".equalsIgnoreCase(this.getBusinessType()))return getAmount();
        else return null;
    }
    
    /**
     * @return 返回 paid。
     */
    public Double getPaid(){
        if(isSumupRow() || isGroupByRow())return super.getPaid();
        // Only a "批发退货付款单" counts as paid.
        if("批发退货付款单".equalsIgnoreCase(this.getBusinessType()))return getAmount();
        else return null;
    }
   
    /**
     * @return 返回 recieveable。
     */
    public Double getRecieveable() {
        if(isSumupRow() || isGroupByRow())return super.getRecieveable();
        // "批发单" and "其它收入单" count their full amount as receivable. A "批发退货单" of 60 counts as
        // -60.0. Other types have none.
        if("批发单".equalsIgnoreCase(this.getBusinessType())
        		|| "其它收入单".equalsIgnoreCase(this.getBusinessType()))return getAmount();
        else if("批发退货单".equalsIgnoreCase(this.getBusinessType())){
        	Double value = getAmount();
        	if(null != value)return new Double(-value.doubleValue());
        	else return null;
        }
        else return null;
    }
    /**
     * @return 返回 recieved。
     */
    public Double getRecieved() {
        if(isSumupRow() || isGroupByRow())return super.getRecieved();
        // Only a "批发收款单" counts as received.
        if("批发收款单".equalsIgnoreCase(this.getBusinessType()))return getAmount();
        else return null;
    }
    /**
     * @return 返回 recieveable - recieved。
     */
    public Double getUnReceived(){
    	if(isSumupRow() || isGroupByRow()) return super.getUnReceived();
    	else{
	    	// A null receivable or received counts as zero. A "批发收款单" of 150 therefore gives 0 -
	    	// 150 = -150.0.
	    	Double receivable = null == getRecieveable()?new Double(0.0):getRecieveable();
	        Double recieved = null == getRecieved()?new Double(0.0):getRecieved();
	        
	        // The values go through their string forms into BigDecimal so the subtraction is exact
	        // in decimal, avoiding results like 0.19999999999999998 for 0.3 minus 0.1.
	        BigDecimal receivableDec = new BigDecimal(receivable.toString());
	        BigDecimal recievedDec = new BigDecimal(recieved.toString());
	        BigDecimal resultDec = receivableDec.subtract(recievedDec);
	        return new Double(resultDec.toString());
    	}
    }
}
