/*
 * Declares one call returning a Map for a given mapping name.
 */
package com.fenronor.swing.common.model;

import java.util.Map;

/**
 * 说明： 映射关系加载
 */

public interface IMappingPopulator {
    public Map getMapping(String mappingName);
}
