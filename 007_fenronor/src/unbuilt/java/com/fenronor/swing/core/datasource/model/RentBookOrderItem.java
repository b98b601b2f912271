/*
 * Rental order line type, inheriting everything from BusinessOrderItem unchanged.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

public class RentBookOrderItem extends BusinessOrderItem {

}
