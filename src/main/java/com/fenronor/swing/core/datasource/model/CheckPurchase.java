/*
 * Purchase-side payables record that turns each business type or order note into payable, paid or
 * receivable figures. Sum-up and group-by rows take the parent's values; other rows test notes and
 * types in a fixed order. getUnReceived derives its result from getPayable and getPaid.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BasicCheck;

import java.util.Map;

/**
 * <p>Title: 采购模块向应付帐款数据传递</p>
 * <p>Description: 向应付帐款数据传递</p>
 */

public class CheckPurchase
    extends BasicCheck {

    private static final long serialVersionUID = 1L;
    
 
    /**
     * Shared by all instances; populateMapping sets it, and it is null until then.
     */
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
        m_propMap = visitor.getMapping("CheckPurchase");
    }

    public Double getPayable() {
    	if (this.isSumupRow()|| this.isGroupByRow()) {
            return super.getPayable();
        }
        // The checks run in order, so a "进货结存" note wins over any business type, and a fee record
        // counts as payable before the "采购退货单" test is reached.
        if (this.getOrderNote() != null && "进货结存".equals(this.getOrderNote())) {
             return this.getAmount();
         }
         else if ("进货单".equalsIgnoreCase(this.getBusinessType())) {
             return this.getAmount();
         }
         else if(this.isFeeRecord()){
             return this.getAmount();
         }
        else if ("采购退货单".equalsIgnoreCase(this.getBusinessType())) {
            Double value = this.getAmount();
            if (value != null) {
                // A purchase return lowers what is owed: an amount of 100 yields a payable of
                // -100.
                return new Double( - value.doubleValue());
            }
            else {
                return null;
            }

        }
        else if(this.getOrderNote()!=null && "采购退货结存".equals(this.getOrderNote())){
        	// Reached only when none of the earlier cases matched; this note returns the amount
        	// unchanged.
        	return this.getAmount();
        }
       return null;
    }
    
    public Double getPaid() {
    	if (this.isSumupRow()|| this.isGroupByRow()) {
            return super.getPaid();
        }
        if ("采购付款单".equalsIgnoreCase(this.getBusinessType())) {
           return this.getAmount();
        }
        else if(this.getOrderNote()!=null && "采购付款结存".equals(this.getOrderNote())){
        	// Under the "采购付款结存" note the amount is negated, so 50 becomes a paid value of -50.
        	Double value = this.getAmount();
        	if(value!=null){
	        	return new Double(-value.doubleValue());
	        }else{
	        	return null;
	        }
        }
        return null;
    }
    public Double getRecieveable() {
    	if (this.isSumupRow()|| this.isGroupByRow()) {
            return super.getRecieveable();
        }
        // && binds tighter than ||, so this reads as (note is "采购退货结存") or (type is "采购退货单"); both
        // cases return the amount unsigned.
        if (this.getOrderNote() != null && "采购退货结存".equals(this.getOrderNote())
        		|| "采购退货单".equalsIgnoreCase(this.getBusinessType())) {
             return this.getAmount();
         }
        return null;
    }
    
    public Double getUnReceived() {
    	if (this.isSumupRow() || this.isGroupByRow()) {
            return super.getUnReceived();
        }
    	// Missing values count as zero, so a payable of 80 with no paid amount gives 80.
    	Double receivable = this.getPayable() == null ? new Double(0.0) : this.getPayable();
        Double recieved   = this.getPaid() == null ? new Double(0.0) : this.getPaid();
        // Going through Double.toString and BigDecimal subtracts the decimal digits exactly: 0.3
        // minus 0.1 gives 0.2 rather than 0.19999999999999998.
        java.math.BigDecimal receivableDec = new java.math.BigDecimal(receivable.toString());
        java.math.BigDecimal recievedDec   = new java.math.BigDecimal(recieved.toString());
        java.math.BigDecimal resultDec     = receivableDec.subtract(recievedDec);
        return new Double(resultDec.toString());

    }

}
