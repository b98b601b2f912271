/*
 * Business order item subclass with only a version ID and a constructor calling the parent's.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

public class WholesaleOrderItem extends BusinessOrderItem {
    
    private static final long serialVersionUID = 1L;
    
    public WholesaleOrderItem() {
        super();
    }
    
}
