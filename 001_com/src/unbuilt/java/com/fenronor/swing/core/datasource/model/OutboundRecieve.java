/*
 * Names a CashFlowOrder subtype that adds no fields or behaviour.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

public class OutboundRecieve extends CashFlowOrder{

	private static final long serialVersionUID = 1L;

}
