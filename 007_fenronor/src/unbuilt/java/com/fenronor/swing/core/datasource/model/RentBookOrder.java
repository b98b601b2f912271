/*
 * Rental order type; all fields and behaviour come from BusinessOrder.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

public class RentBookOrder extends BusinessOrder {

   private static final long serialVersionUID = 1L;

}
