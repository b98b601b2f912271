/*
 * Static registry mapping string keys to string values and to a selection-type flag. register
 * stores both; getValue reads the value, and isSelectionType reads the flag, treating unknown keys
 * as selection types.
 */
package com.fenronor.swing.core.datasource.reuse;

import java.util.HashMap;
import java.util.Map;

public class GlobalMapping
{

    private static Map m_map = new HashMap();

    private static Map m_typeMap = new HashMap();

    static
    {
        // attribute7 is preset as not a selection type before any register call.
        m_typeMap.put("attribute7", new Boolean(false));

    }

    /**
     * A null key or value is ignored. A null selectionType is stored and later read as true, and
     * registering a key again overwrites both entries.
     */
    public static void register(String key, String value, Boolean selectionType)
    {
        if (key == null || value == null) return;

        m_map.put(key, value);
        m_typeMap.put(key, selectionType);
    }

    public static String getValue(String key)
    {
        if (key != null) return (String)m_map.get(key);
        return null;
    }

    /**
     * Missing keys and keys registered with a null flag both give true; only an explicit false
     * gives false.
     */
    public static boolean isSelectionType(String key)
    {
        Boolean selectionType = (Boolean)m_typeMap.get(key);
        if (selectionType != null) return selectionType.booleanValue();
        return true;
    }
}
