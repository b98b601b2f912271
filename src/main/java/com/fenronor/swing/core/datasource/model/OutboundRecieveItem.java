/*
 * Gives this order item its own property-name lookup. populateMapping first lets the superclass
 * load its mapping, then stores the map returned for "OutboundRecieveItem". getPropMappingName
 * checks that map before falling back to the superclass.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;

import java.util.Map;

public class OutboundRecieveItem extends CashFlowOrderItem
{
  public String getPropMappingName(String propName)
  {
    String result = null;
    if(this.m_propMap != null)
      result = (String)m_propMap.get(propName);
    if(result == null)
      result = super.getPropMappingName(propName);
    return result;
  }

  public void populateMapping(IMappingPopulator visitor)
  {
    super.populateMapping(visitor);
    m_propMap = visitor.getMapping("OutboundRecieveItem");
  }

  /**
   * Static, so one populateMapping call sets the lookup for every instance of this class; until
   * then, lookups go straight to the superclass.
   */
  private static Map m_propMap = null;

  public OutboundRecieveItem()
  {
  }
}
