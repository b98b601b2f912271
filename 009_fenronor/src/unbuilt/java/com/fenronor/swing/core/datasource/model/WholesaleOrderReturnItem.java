/*
 * Business order item subclass adding only a serialization version ID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

public class WholesaleOrderReturnItem extends BusinessOrderItem {
    private static final long serialVersionUID = 1L;

}
