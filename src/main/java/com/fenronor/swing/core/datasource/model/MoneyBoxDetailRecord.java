/*
 * Adds three nullable properties (a view ID, a real subtotal and a creation timestamp) to the
 * inherited order-item fields, each a plain field with a getter and setter and no validation.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.sql.Timestamp;

/**
 * 收款单明细按营业员 或者 客户汇总 的一些记录.
 */

public class MoneyBoxDetailRecord extends BusinessOrderItem {

	private static final long serialVersionUID = 1L;
        
        private String viewID = null;
                   public String getViewID() { return viewID; }
                   public void setViewID( String s ) { viewID = s; }
        
        /**
         * Boxed and null until set, so callers must check for null before unboxing it into
         * arithmetic.
         */
        private Double realSubTotal = null;
           public Double getRealSubTotal() { return realSubTotal; }
           public void setRealSubTotal( Double d ) { realSubTotal = d; }
           
           /**
            * The getter and setter pass the same Timestamp object through without copying, so
            * changing it elsewhere alters this record.
            */
           private Timestamp recordCreatedTime = null;
                   public Timestamp getRecordCreatedTime() { return recordCreatedTime; }
                   public void setRecordCreatedTime( Timestamp s ) { recordCreatedTime = s; }

}
