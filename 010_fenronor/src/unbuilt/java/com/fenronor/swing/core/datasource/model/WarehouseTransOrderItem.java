/*
 * Line item of a warehouse transfer order, adding nothing to BusinessOrderItem.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

public  class WarehouseTransOrderItem extends BusinessOrderItem
{
   static final private long serialVersionUID = 1L;

  public WarehouseTransOrderItem()
  {
    super();
  }
}
