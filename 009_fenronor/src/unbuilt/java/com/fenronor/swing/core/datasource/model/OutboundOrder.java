/*
 * Subclass of BusinessOrder that adds only a serialVersionUID, so all of its state and behaviour
 * are inherited.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

public class OutboundOrder extends BusinessOrder 
{
	private static final long serialVersionUID = 1L;
}
