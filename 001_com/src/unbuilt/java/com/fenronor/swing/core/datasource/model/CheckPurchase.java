/*
 * Purchase-side account check row that reports one amount as payable, paid, receivable or
 * received, depending on the business type string. It also derives the unpaid balance as payable
 * minus paid. Summary and group-by rows skip this logic and take every column from BasicCheck.
 * Column names resolve through the class-wide "CheckPurchase" mapping and then through the
 * superclass.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BasicCheck;

import java.math.BigDecimal;
import java.util.Map;

public class CheckPurchase extends BasicCheck {
    private static final long serialVersionUID = 1L;

    public CheckPurchase() {
        super();
    }
    /**
     * Class-wide and null until populateMapping stores the "CheckPurchase" mapping, so earlier
     * lookups use only the superclass names.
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
        m_propMap = visitor.getMapping("CheckPurchase");
    }
    
    /**
     * @return 返回 payable。
     */
    public Double getPayable(){
        if(isSumupRow() || isGroupByRow())return super.getPayable();
        // "进货单" and "其它支出单" count their full amount as payable. "采购退货单" counts as a negative
        // payable, so a return of 80 gives -80.0. Any other type has no payable.
        if("进货单".equalsIgnoreCase(this.getBusinessType())
        		|| "其它支出单".equalsIgnoreCase(this.getBusinessType()))return getAmount();
        else if("采购退货单".equalsIgnoreCase(this.getBusinessType())){
        	Double value = getAmount();
        	if(null != value)return new Double(-value.doubleValue());
        	else return null;
        }
    	else return null;
    }
    
    /**
     * @return 返回 paid。
     */
    public Double getPaid(){
        if(isSumupRow() || isGroupByRow())return super.getPaid();
        if("采购付款单".equalsIgnoreCase(this.getBusinessType()))return getAmount();
        else return null;
    }
   
    /**
     * @return 返回 recieveable。
     */
    public Double getRecieveable() {
        if(isSumupRow() || isGroupByRow())return super.getRecieveable();
        // A "采购退货单" appears here with its positive amount and, negated, in getPayable.
        if("采购退货单".equalsIgnoreCase(this.getBusinessType()))return getAmount();
        else return null;
    }
    /**
     * @return 返回 recieved。
     */
    public Double getRecieved() {
        if(isSumupRow() || isGroupByRow())return super.getRecieved();
        if("采购退货收款单".equalsIgnoreCase(this.getBusinessType()))return getAmount();
        else return null;
    }
    /**
     * @return 返回 payable - paid。
     */
    public Double getUnReceived(){
    	if(isSumupRow() || isGroupByRow()) return super.getUnReceived();
        // A missing payable or paid counts as zero. For a "采购退货单" of 80 with nothing paid, the
        // result is -80.0.
        Double receivable = null == getPayable()?new Double(0.0):getPayable();
        Double recieved = null == getPaid()?new Double(0.0):getPaid();
        
        // Subtracting BigDecimals built from the string forms keeps the decimal result exact. For
        // example, 0.3 minus 0.1 yields 0.2 here, where double subtraction gives
        // 0.19999999999999998.
        BigDecimal receivableDec = new BigDecimal(receivable.toString());
        BigDecimal recievedDec = new BigDecimal(recieved.toString());
        BigDecimal resultDec = receivableDec.subtract(recievedDec);
        return new Double(resultDec.toString());
    }
}
