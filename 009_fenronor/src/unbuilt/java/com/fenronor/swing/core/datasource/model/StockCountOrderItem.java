/*
 * Stock count order line; it adds only a serial version ID to BusinessOrderItem.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

public class StockCountOrderItem extends BusinessOrderItem {
	private static final long serialVersionUID = 1L;
}
