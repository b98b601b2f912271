/*
 * Business order type for stock changes; it adds only a serial version ID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

public class StockChangeOrder extends BusinessOrder {
	private static final long serialVersionUID = 1L;
}
