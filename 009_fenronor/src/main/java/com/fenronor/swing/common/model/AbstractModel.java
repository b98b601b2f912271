package com.fenronor.swing.common.model;

/**
 * Base model with empty mapping hooks; subclasses override them as needed.
 */
public class AbstractModel extends BasicPersistObject  
{
	private static final long serialVersionUID = 1L;
	public String getPropMappingName(String prop)
    {
      // Null means this model has no mapped name for the property.
      return null;
    }
    public void populateMapping(IMappingPopulator mappingPopulator)
    {  
    }
}
