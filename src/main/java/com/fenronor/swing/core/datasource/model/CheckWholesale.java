/*
 * Wholesale-side receivables record that turns each business type or order note into payable,
 * receivable or received figures. Sum-up and group-by rows take the parent's values; other rows
 * test notes and types in a fixed order. getUnReceived derives its result from getRecieveable and
 * getRecieved.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BasicCheck;

import java.util.Map;

/**
 * <p>Title: 批发模块向应收帐款数据传递</p>
 * <p>Description: 应收帐款模块取数据</p>
 */

public class CheckWholesale
    extends BasicCheck {
    private static final long serialVersionUID = 1L;
   
   
    private static Map m_propMap = null;

    public String getPropMappingName(String propName) {
        String result = null;
        if (m_propMap != null) {
            result = (String) m_propMap.get(propName);
        }
        if (result == null) {
            result = super.getPropMappingName(propName);
        }
        return result;
    }

    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("CheckWholesale");
    }

    public Double getPayable() {
    	if (this.isSumupRow()|| this.isGroupByRow()) {
            return super.getPayable();
        }
    	// Only wholesale returns count as payable here: the "批发退货结存" note or the "批发退货单" type
    	// returns the amount unsigned, and anything else gives null.
    	if (this.getOrderNote() != null && "批发退货结存".equals(this.getOrderNote())) {
             return this.getAmount();
         }
        else if ("批发退货单".equalsIgnoreCase(this.getBusinessType())) {
              return this.getAmount();
        }
        else {
             return null;
         }
    }
    
    public Double getRecieveable() {
    	if (this.isSumupRow()|| this.isGroupByRow()) {
            return super.getRecieveable();
        }
        // Order matters: the "批发结存" note, then the "批发单" type, then fee records return the amount
        // before the return type is tested.
        if (this.getOrderNote() != null && "批发结存".equals(this.getOrderNote())) {
             return this.getAmount();
         }
         else if ("批发单".equalsIgnoreCase(this.getBusinessType())) {
             return this.getAmount();
         }
         else if(this.isFeeRecord()){
             return this.getAmount();
         }
        else if ("批发退货单".equalsIgnoreCase(this.getBusinessType())) {
            Double value = this.getAmount();
            // A wholesale return reduces the receivable, so an amount of 200 yields -200, while
            // getPayable reports the same record as +200.
            if (value != null) {
                return new Double( - value.doubleValue());
            }
            else {
                return null;
            }

        }
        else if(this.getOrderNote()!=null && "批发退货结存".equals(this.getOrderNote())){
        	// Reached only when none of the earlier cases matched; the amount is returned
        	// unsigned.
        	return this.getAmount();
        }
       return null;
    }
    
    public Double getRecieved() {
    	if (this.isSumupRow()|| this.isGroupByRow()) {
            return super.getRecieved();
        }
        if ("批发收款单".equalsIgnoreCase(this.getBusinessType())) {
           return this.getAmount();
        }
        else if(this.getOrderNote()!=null && "批发收款结存".equals(this.getOrderNote())){
        	// Under the "批发收款结存" note the received value is the negated amount, so 30 becomes -30.
        	Double value = this.getAmount();
        	if(value!=null){
	        	return new Double(-value.doubleValue());
	        }else{
	        	return null;
	        }
        }
        return null;
    }
    
   public Double getUnReceived() {
   	if (this.isSumupRow() || this.isGroupByRow()) {
           return super.getUnReceived();
       }
   	// Missing values count as zero; a receivable of 120 with 20 received gives 100.
   	Double receivable = this.getRecieveable() == null ? new Double(0.0) : this.getRecieveable();
       Double recieved   = this.getRecieved() == null ? new Double(0.0) : this.getRecieved();
       // Converting through the decimal strings keeps the subtraction exact in decimal digits, so
       // 0.3 minus 0.1 gives 0.2.
       java.math.BigDecimal receivableDec = new java.math.BigDecimal(receivable.toString());
       java.math.BigDecimal recievedDec   = new java.math.BigDecimal(recieved.toString());
       java.math.BigDecimal resultDec     = receivableDec.subtract(recievedDec);
       return new Double(resultDec.toString());

   }
}
