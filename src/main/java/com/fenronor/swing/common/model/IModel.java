package com.fenronor.swing.common.model;

/**
 * A model whose property names map to display names, filled from the resource mappings.
 */
public interface IModel {
    /**
     * Returns the display name of the property, or null when it has none.
     */
    public String getPropMappingName(String prop);

    /**
     * Fills this model's property-to-display-name mapping from the given populator.
     */
    public void populateMapping(IMappingPopulator mappingPopulator);
}
