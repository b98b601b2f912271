/*
 * Subclass of CashFlowOrder that adds only a serialVersionUID, so all of its state and behaviour
 * are inherited.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

public class InboundPayment extends CashFlowOrder
{
	private static final long serialVersionUID = 1L;
}
