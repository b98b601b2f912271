/*
 * Names a CashFlowOrderItem subtype that adds no fields or behaviour of its own.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;

public class OutboundRecieveItem extends CashFlowOrderItem{

	private static final long serialVersionUID = 1L;

}
