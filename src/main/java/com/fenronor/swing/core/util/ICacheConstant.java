package com.fenronor.swing.core.util;

/**
 * Names of the cached lists (resource IDs) the panels look up.
 */
public interface ICacheConstant {
}
