/*
 * Business order subclass adding only a serialization version ID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

public class WholesaleBookOrder extends BusinessOrder {
	private static final long serialVersionUID = 1L;   
}
