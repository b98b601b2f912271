/*
 * Subclass of CashFlowOrderItem that adds only a serialVersionUID, so all of its state and
 * behaviour are inherited.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;

public class InboundPaymentItem extends CashFlowOrderItem
{
	private static final long serialVersionUID = 1L;
}
