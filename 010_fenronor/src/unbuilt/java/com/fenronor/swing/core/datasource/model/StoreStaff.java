/*
 * Staff record that reuses Client and only adds a property-name mapping: lookups check a staff
 * mapping shared by all instances and loaded once by populateMapping, and otherwise fall back to
 * the superclass.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.Client;

import java.util.Map;

public class StoreStaff extends Client
{
  static final private long serialVersionUID = 1L;
  public StoreStaff()
  {
  }


 public String getPropMappingName(String propName)
 {
  String result = null;
  if(null!=m_propMap)
  {
    result = (String)m_propMap.get(propName);
  }
  if(null==result) result = super.getPropMappingName(propName);
  return result;
  }

  static private Map m_propMap=null;
  public void populateMapping(IMappingPopulator visitor)
  {
    super.populateMapping(visitor);
    if(null==m_propMap)
    {
      m_propMap = visitor.getMapping("StoreStaff");
    }
  }



}
