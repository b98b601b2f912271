package com.fenronor.swing.common.model;

import java.util.Map;

/**
 * Base model with empty mapping hooks; subclasses override them as needed.
 */
public class AbstractModel extends BasicPersistObject implements IModel
{
	private static final long serialVersionUID = 1L;
	/**
	 * 单位编号 -> 单位名称
	 */
	private static Map m_branchNameMap = null;
	public static void setBranchNameMap(Map branchNameMap)
	{
		m_branchNameMap = branchNameMap;
	}
	public String getPropMappingName(String prop)
    {
      // Null means this model has no mapped name for the property.
      return null;
    }
    public void populateMapping(IMappingPopulator mappingPopulator)
    {  
    }
}
