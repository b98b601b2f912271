/*
 * Warehouse transfer order: a BusinessOrder that sets its business type on construction and adds
 * its own property-name mapping with superclass fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

public  class WarehouseTransOrder extends BusinessOrder
{
   static final private long serialVersionUID = 1L;

  public WarehouseTransOrder()
  {
    super();
    setBusinessType("转仓单");
  }
  public String getPropMappingName(String propName)
  {
    String result = null;
    if (null != m_propMap)result = (String) m_propMap.get(propName);
    if (null == result)result = super.getPropMappingName(propName);
    return result;
  }

  static private Map m_propMap = null;

  public void populateMapping(IMappingPopulator visitor)
  {
    super.populateMapping(visitor);
    // Fetched on every call, replacing any earlier map for all instances.
    m_propMap = visitor.getMapping("WarehouseTransOrder");
  }
}
