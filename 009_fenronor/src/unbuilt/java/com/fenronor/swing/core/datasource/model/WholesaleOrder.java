/*
 * Business order subclass with only a version ID and a constructor calling the parent's.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

public class WholesaleOrder extends BusinessOrder {
    private static final long serialVersionUID = 1L;

    public WholesaleOrder() {
        super();
    }
    
}
