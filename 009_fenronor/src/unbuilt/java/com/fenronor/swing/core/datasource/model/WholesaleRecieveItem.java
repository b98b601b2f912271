/*
 * Cash flow order item subclass with only a version ID and a parent-calling constructor.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;

public class WholesaleRecieveItem extends CashFlowOrderItem { 
	private static final long serialVersionUID = 1L;

public WholesaleRecieveItem() {
            super();
        }
}
