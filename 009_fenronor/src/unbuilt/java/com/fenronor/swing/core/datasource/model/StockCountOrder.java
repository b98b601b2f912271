/*
 * Business order type for stock counts; it adds only a serial version ID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

public class StockCountOrder extends BusinessOrder {
	private static final long serialVersionUID = 1L;
}
