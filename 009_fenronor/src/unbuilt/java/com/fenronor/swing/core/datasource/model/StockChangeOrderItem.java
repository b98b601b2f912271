/*
 * Order line type for stock change orders; it adds only a serial version ID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

public class StockChangeOrderItem extends BusinessOrderItem {
	private static final long serialVersionUID = 1L;
}
