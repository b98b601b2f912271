/*
 * Cash flow order subclass with only a version ID and a parent-calling constructor.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

public class WholesaleRecieve extends CashFlowOrder { 
	private static final long serialVersionUID = 1L;
	public WholesaleRecieve() {
		super();
	}
}
