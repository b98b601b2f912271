/*
 * Opening-balance record for purchase payables that adds only its own property mapping, read under
 * "CheckPurchaseBal", on top of BasicCheckBal.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BasicCheckBal;

import java.util.Map;

/**
 * <p>Title: 采购模块与应付帐款期初模块数据传递</p>
 * <p>Description: 采购模块与应付帐款期初模块数据传递</p>
 */

public class CheckPurchaseBal
    extends BasicCheckBal {
    private static final long serialVersionUID = 1L;

    /**
     * Static and shared by all instances; while it is null or lacks a key, getPropMappingName
     * returns the parent's name.
     */
    private static Map m_propMap = null;

    public String getPropMappingName(String propName) {
        String result = null;
        if (m_propMap != null) {
            result = (String) m_propMap.get(propName);
        }
        if (result == null) {
            result = super.getPropMappingName(propName);
        }
        return result;
    }

    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("CheckPurchaseBal");
    }

    
}
